/*
 * Draws a filled rounded rectangle behind a TextView's text, using its own stored color and corner
 * radius.
 */
package com.qc.singing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qc.singing.R;

public class CircleAngleBgView extends TextView
{

    private Paint paint;

    private int cornerRadius = 0;
    /**
     * setBackgroundColor stores its value here rather than passing it to the standard background.
     * A value of 0 makes onDraw use a fixed fallback color.
     */
    private int bgColor =  getResources().getColor(R.color.main_color);

    public CircleAngleBgView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleAngleBgView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setRadiusOfCorner(int radius) {
        // The radius is given in dp and stored in pixels; for example, 4 at density 3 becomes 12.
        if (getResources() != null) cornerRadius = (int) (radius * getResources().getDisplayMetrics().density);
        else cornerRadius = radius;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getHeight();
        int h = getWidth();
        // w holds the height and h the width, so the rect covers the whole view.
        RectF rectf = new RectF(0, 0, h, w);
        paint = new Paint();
        if (bgColor != 0) {
            paint.setColor(bgColor);
        } else {
            paint.setColor(Color.parseColor("#ffba34"));
        }

        paint.setStyle(Paint.Style.FILL);

        if(cornerRadius > 0) {
            canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
        } else {
            // With no radius set, the corners use half the height, which gives fully rounded ends;
            // for example, 30 for a view 60 px tall.
            canvas.drawRoundRect(rectf, w/2, w/2, paint);
        }
        // The text is drawn after the shape so it sits on top.
        super.onDraw(canvas);
    }
}
