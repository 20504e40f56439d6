package com.qc.singing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text label drawn as a pill: a filled round-ended background with a 1dp border. With no
 * colors set it draws only the border, in the text color.
 */
public class CircleAngleTitleView extends TextView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int bgColor = 0;
    private int borderColor = 0;
    private boolean colorsSet = false;

    public CircleAngleTitleView(Context context) {
        super(context);
    }

    public CircleAngleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAngleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Outline look: border and text in one color over no fill.
     */
    public void setAllColor(int color) {
        setColors(0, color, color);
    }

    /**
     * Sets the fill and the border; the text color stays as it is.
     */
    public void setColors(int bgColor, int borderColor) {
        this.bgColor = bgColor;
        this.borderColor = borderColor;
        colorsSet = true;
        invalidate();
    }

    /**
     * Sets fill, border and text color at once.
     */
    public void setColors(int bgColor, int borderColor, int textColor) {
        setTextColor(textColor);
        setColors(bgColor, borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density;
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        float radius = rect.height() / 2;
        if (colorsSet && bgColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(colorsSet ? borderColor : getCurrentTextColor());
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
