package com.qc.singing.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is a frame animation (an animation-list drawable), started and
 * stopped by the caller, for example while a song plays. Stopping returns to the first frame.
 */
public class ImageViewAnimList extends ImageView {
    public ImageViewAnimList(Context context) {
        super(context);
    }

    public ImageViewAnimList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewAnimList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnim() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void stopAnim() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            ((AnimationDrawable) drawable).selectDrawable(0);
        }
    }
}
