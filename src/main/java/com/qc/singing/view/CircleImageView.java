/*
 * Image view that draws its superclass content and, when borderColor is non-zero, a thin ring in
 * that colour on top. The colour comes from the CircleImageView styleable. getBitmap returns an
 * opaque black oval the size of the view, built by the static createCircleBitmap.
 */
package com.qc.singing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.qc.singing.R;

/**
 * 圆形图片
 */
public class CircleImageView extends BaseImageView {

    /**边框颜色，为0时不绘制边框*/
    private int borderColor = 0;

    public CircleImageView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public CircleImageView(Context context, AttributeSet set) {
        super(context, set);
        initAttrs(set, 0);
    }

    public CircleImageView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initAttrs(set, defStyle);
    }

    /**
     * All three constructors route here. The code-only constructor passes null attrs, so
     * borderColor keeps its default of 0 and no ring is drawn.
     */
    private void initAttrs(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        if (a == null) return;

        borderColor = a.getColor(R.styleable.CircleImageView_borderColor, borderColor);

        a.recycle();
    }

    /**创建圆形图片*/
    public static Bitmap createCircleBitmap(int width, int height) {
        // ARGB_8888 has an alpha channel, so pixels outside the oval stay transparent and only the
        // inscribed oval is black. width and height must be positive or createBitmap throws.
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        canvas.drawOval(new RectF(0, 0, width, height), paint);

        return target;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass content is drawn first so the ring lands on top of it.
        super.onDraw(canvas);

        if (borderColor != 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE); //描边
            paint.setColor(borderColor);
            // The stroke is one density-independent pixel, for example 3 px on a density-3 screen.
            paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1);

            int padding = 1;
            // The centre and radius come from the width only. A 100 px wide view gets a circle
            // centred at (50, 50) with radius 49.
            int radius = getWidth() / 2;

            canvas.drawCircle(radius, radius, radius - padding, paint);
        }

    }

    @Override
    public Bitmap getBitmap() {
        return createCircleBitmap(getWidth(), getHeight());
    }

}
