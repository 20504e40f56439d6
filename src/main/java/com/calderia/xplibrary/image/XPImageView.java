/*
 * Image view that adds nothing to SimpleDraweeView. Each of its four constructors passes its
 * arguments unchanged to the matching superclass constructor.
 */
package com.calderia.xplibrary.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class XPImageView extends SimpleDraweeView {

    public XPImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public XPImageView(Context context) {
        super(context);
    }

    public XPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
