/*
 * onMeasure and onLayout repeat the same line-breaking walk over the children, skipping GONE ones.
 * onMeasure sums line heights and the widest line to size the group. onLayout then places each
 * child using the sizes measured before, breaking lines against the group's real bounds.
 */
package com.qc.singing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child no longer fits, with
 * an 8dp gap between children and between lines. setMaxLine limits the number of lines; children
 * that would start a further line are not shown.
 */
public class MyViewGroupForWrap extends ViewGroup {
    /**
     * 8dp in pixels, for example 16 at density 2; the same gap is used between children in a line
     * and between lines.
     */
    private int spacing;
    /**
     * MAX_VALUE means no limit; 0 makes both passes stop before the first child, giving zero
     * content height.
     */
    private int maxLine = Integer.MAX_VALUE;

    public MyViewGroupForWrap(Context context) {
        this(context, null);
    }

    public MyViewGroupForWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewGroupForWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width nothing ever wraps, so every child lands on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0, lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first visible child always opens line one; a later child wraps only when the
            // line is non-empty and gap plus its width overflows, so a single over-wide child
            // still gets a line to itself.
            if (lines == 0 || (lineWidth > 0 && lineWidth + spacing + w > maxWidth)) {
                if (lines == maxLine) {
                    break;
                }
                height += lines == 0 ? 0 : lineHeight + spacing;
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += spacing + w;
                lineHeight = Math.max(lineHeight, h);
            }
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last line, which no wrap has counted yet; with no visible children this stays
        // 0.
        height += lineHeight;
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x greater than the left padding stands for a non-empty line, since x starts there
            // for each new line.
            if (full || lines == 0 || (x > getPaddingLeft() && x + w > maxRight)) {
                if (full || lines == maxLine) {
                    // Past the last allowed line: laid out empty so nothing is drawn.
                    full = true;
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                if (lines > 0) {
                    y += lineHeight + spacing;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // x runs one gap past the child just placed, which is why the wrap test adds only w to
            // it.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
