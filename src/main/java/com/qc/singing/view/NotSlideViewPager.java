/*
 * Both touch hooks return false, so the pager neither intercepts touches meant for its pages nor
 * handles drags itself, while taps inside page content still reach those views.
 */
package com.qc.singing.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager the user cannot swipe. Pages change only through setCurrentItem.
 */
public class NotSlideViewPager extends ViewPager {
    public NotSlideViewPager(Context context) {
        super(context);
    }

    public NotSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
