/*
 * Draws a vertical track line down the centre of the view in backgroundLineColor, then barCount
 * markers in selectedColor. Each marker is as wide as the view and as tall as it is wide.
 * initAttrs reads the colours, line width, marker count and five segment lengths from the
 * CircleLineView styleable. onDraw places each marker at the offset computeBarOffset derives from
 * those segment lengths.
 */
package com.qc.singing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qc.singing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形线条
 */
public class CircleLineView extends View {

    /**选中线条颜色*/
    private int selectedColor;
    /**背景线条颜色*/
    private int backgroundLineColor;
    /**线条宽度*/
    private float lineWidth;
    /**圈数*/
    private int barCount;

    /**每个阶段长度*/
    private List<Float> segmentLengths;

    public CircleLineView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public CircleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }

    public CircleLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, defStyle);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleLineView, defStyle, 0);

        selectedColor = a.getColor(R.styleable.CircleLineView_selectedColor, getResources().getColor(R.color.blue_3eabfe));
        backgroundLineColor = a.getColor(R.styleable.CircleLineView_bgLineColor, getResources().getColor(R.color.gray_dddddd));

        // The list always holds exactly five entries, segment1 to segment5, each defaulting to 50
        // px. computeBarOffset indexes it by marker number.
        segmentLengths = new ArrayList<Float>();

        segmentLengths.add(a.getDimension(R.styleable.CircleLineView_segment1, 50));
        segmentLengths.add(a.getDimension(R.styleable.CircleLineView_segment2, 50));
        segmentLengths.add(a.getDimension(R.styleable.CircleLineView_segment3, 50));
        segmentLengths.add(a.getDimension(R.styleable.CircleLineView_segment4, 50));
        segmentLengths.add(a.getDimension(R.styleable.CircleLineView_segment5, 50));

        lineWidth = a.getDimension(R.styleable.CircleLineView_lineWidth, 5);
        barCount = a.getInteger(R.styleable.CircleLineView_barCount, 2);

        a.recycle();

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(backgroundLineColor);
        paint.setStyle(Paint.Style.FILL);
        // The track is lineWidth wide and centred horizontally. For width 40 and lineWidth 5 it
        // spans x 17.5 to 22.5 over the full height.
        canvas.drawRect(getWidth() / 2 - lineWidth / 2, 0, getWidth() / 2 + lineWidth / 2, getHeight(), paint);

        paint.setColor(selectedColor);
        for (int i = 0; i < barCount; i++) {
            float beginX = 0;
            float endX = beginX + getWidth();
            // Each marker is a width-by-width square with a corner radius of half the width, so it
            // renders as a circle.
            float beginY = computeBarOffset(i);
            float endY = beginY + getWidth();

            canvas.drawRoundRect(new RectF(beginX, beginY, endX, endY), (float) (getWidth() / 2), (float) (getWidth()/ 2), paint);
        }

        super.onDraw(canvas);
    }

    /**
     * The offset of marker i is the sum of segments 0 through i, plus one view width when i > 0.
     * With 50 px segments and width 20, marker 0 starts at 50 and marker 1 at 50 + 50 + 20 = 120.
     * For i outside the five-entry list, only the width term applies.
     */
    private float computeBarOffset(int i) {
        float beginY = 0;

        if (i >= 0 && i < segmentLengths.size()) {
            for (int j = 0; j <= i; j++) {
                beginY += segmentLengths.get(j);
            }
        }
        if(i>0){
            beginY+=getWidth();
        }
        return beginY;
    }


}
