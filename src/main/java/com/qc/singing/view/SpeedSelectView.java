/*
 * Paints a row of step circles with numbers and titles, entirely in onDraw from two inputs: the
 * titles set by setData and the step set by setSpeedProgress. Each step gets an equal share of the
 * width, and the connecting lines are drawn first so the circles paint over their ends.
 */
package com.qc.singing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A step indicator: one numbered circle per step with its title below it, joined by a line.
 * Steps up to the current one (counted from 1) are drawn in the highlight color.
 */
public class SpeedSelectView extends View {
    private String[] titles = new String[0];
    /**
     * 0 leaves every step in the inactive color.
     */
    private int progress = 0;
    private int activeColor = Color.parseColor("#ff9933");
    private int inactiveColor = Color.parseColor("#cccccc");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public SpeedSelectView(Context context) {
        this(context, null);
    }

    public SpeedSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        invalidate();
    }

    /**
     * progress is the current step, 1 for the first.
     */
    public void setSpeedProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width the parent offers and asks for 48 dp of height unless the parent limits
        // it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titles.length;
        if (count == 0) {
            return;
        }
        float cellWidth = (float) getWidth() / count;
        // Circles sit at a third of the height, leaving room below them for the titles.
        float cy = getHeight() / 3f;
        float r = 9 * density;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < count - 1; i++) {
            paint.setColor(i + 1 < progress ? activeColor : inactiveColor);
            // Each line stops one radius short of both centers, so it meets the circles' edges.
            canvas.drawLine(cellWidth * (i + 0.5f) + r, cy, cellWidth * (i + 1.5f) - r, cy, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float cx = cellWidth * (i + 0.5f);
            int color = i < progress ? activeColor : inactiveColor;
            paint.setColor(color);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(11 * density);
            // Shifting by half of ascent plus descent centers the number vertically in the circle.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            paint.setColor(color);
            paint.setTextSize(12 * density);
            canvas.drawText(titles[i] == null ? "" : titles[i], cx, cy + r + 14 * density, paint);
        }
    }
}
