package com.qc.singing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calderia.xpimageloader.image.XPImageView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * The app's image view. It is a Fresco drawee, so ImageShow and FrescoConfigConstants load into
 * it directly.
 */
public class QCImageView extends XPImageView {
    public QCImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public QCImageView(Context context) {
        super(context);
    }

    public QCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QCImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
