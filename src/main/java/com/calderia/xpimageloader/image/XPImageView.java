/*
 * A Fresco drawee view that adds no behaviour. Each constructor passes its arguments to
 * SimpleDraweeView, so it can be declared in layouts and loaded through
 * FrescoConfigConstants.loadImage.
 */
package com.calderia.xpimageloader.image;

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
