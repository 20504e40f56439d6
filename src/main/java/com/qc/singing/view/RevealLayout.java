package com.qc.singing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stacked full-size pictures. startReveal opens a growing circular hole in the top picture at the
 * touched point, showing the picture below; when the circle covers the view the top picture moves
 * to the bottom of the stack, so repeated touches cycle through the pictures.
 */
public class RevealLayout extends FrameLayout {
    private Path clipPath = new Path();
    private float centerX, centerY, radius;
    private View revealingChild;
    private ValueAnimator animator;

    public RevealLayout(Context context) {
        super(context);
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * x and y are in this layout's coordinates; duration is in milliseconds. A touch while a
     * reveal is running is ignored.
     */
    public void startReveal(int x, int y, int duration) {
        if (getChildCount() < 2 || (animator != null && animator.isRunning())) {
            return;
        }
        centerX = x;
        centerY = y;
        revealingChild = getChildAt(getChildCount() - 1);
        float maxX = Math.max(x, getWidth() - x);
        float maxY = Math.max(y, getHeight() - y);
        animator = ValueAnimator.ofFloat(0, (float) Math.hypot(maxX, maxY));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View top = revealingChild;
                revealingChild = null;
                radius = 0;
                removeView(top);
                addView(top, 0);
            }
        });
        animator.start();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != revealingChild || radius <= 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int save = canvas.save();
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(clipPath);
        } else {
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }
}
