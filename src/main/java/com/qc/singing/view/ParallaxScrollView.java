package com.qc.singing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position in pixels, so a screen can fade its title bar
 * in as the header scrolls away.
 */
public class ParallaxScrollView extends ScrollView {
    private OnTranslateListener translateListener;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTranslateListener(OnTranslateListener translateListener) {
        this.translateListener = translateListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (translateListener != null) {
            translateListener.onTranslate(t);
        }
    }

    public interface OnTranslateListener {
        void onTranslate(int y);
    }
}
