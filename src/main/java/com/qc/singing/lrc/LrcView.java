/*
 * Draws timed lyric rows stacked down the view and keeps the row for the current play time on the
 * center line, in a highlight color. updateTime picks the last row not later than the position and
 * moves scrollOffset there, at once or through a ValueAnimator. onDraw then places every row
 * relative to that offset.
 */
package com.qc.singing.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Lyrics, one row per line, with the row being sung centered and highlighted. updateTime moves
 * to the row for the player's position: with a smooth scroll, or at once when a redraw is asked
 * for (for example while the user drags the seek bar).
 */
public class LrcView extends View implements ILrcView {
    /**
     * Base size in sp. applyTextSize multiplies it by scaledDensity and the scaling factor, e.g.
     * 16 × 3.0 × 1 = 48 px text and 96 px rows.
     */
    private static final float TEXT_SIZE_SP = 16;
    private static final int SCROLL_DURATION = 300;

    private List<LrcRow> rows;
    private int currentRow = -1;
    /**
     * Pixels the rows are moved up. Row i is drawn at centerY + i × rowHeight − scrollOffset, so
     * an offset of row × rowHeight puts that row on the center line.
     */
    private float scrollOffset;
    private float scalingFactor = 1f;
    private ValueAnimator animator;
    private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalPaint.setColor(Color.parseColor("#aaaaaa"));
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.parseColor("#ff9933"));
        currentPaint.setTextAlign(Paint.Align.CENTER);
        applyTextSize();
    }

    @Override
    public void setLrcRows(List<LrcRow> rows) {
        this.rows = rows;
        reset();
    }

    @Override
    public void reset() {
        // Cancelling first keeps a running scroll from writing its values over the offset reset
        // below.
        if (animator != null) {
            animator.cancel();
        }
        currentRow = -1;
        scrollOffset = 0;
        invalidate();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    /**
     * time is the play position in ms. needSeek false only redraws; needRedraw true jumps to the
     * row instead of scrolling to it.
     */
    @Override
    public void updateTime(int time, boolean needSeek, boolean needRedraw) {
        if (rows == null || rows.isEmpty()) {
            return;
        }
        // Expects rows in ascending time, since the loop stops at the first later row. With times
        // 0, 5000 and 9000 at time 7000, the result is row 1; a time before the first row still
        // gives row 0.
        int row = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getTime() <= time) {
                row = i;
            } else {
                break;
            }
        }
        // With needSeek false, currentRow and the offset stay unchanged, so only a redraw happens.
        if (row == currentRow || !needSeek) {
            invalidate();
            return;
        }
        currentRow = row;
        float target = row * getRowHeight();
        if (animator != null) {
            animator.cancel();
        }
        if (needRedraw) {
            scrollOffset = target;
            invalidate();
        } else {
            // Starting from the current offset lets a scroll cut off by a newer row continue from
            // where it stopped.
            animator = ValueAnimator.ofFloat(scrollOffset, target);
            animator.setDuration(SCROLL_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
    }

    @Override
    public void setLrcScalingFactor(float lrcScalingFactor) {
        this.scalingFactor = lrcScalingFactor;
        applyTextSize();
        // The row height changed with the text size, so the offset is recomputed to keep the
        // current row centered. At factor 1.5, 48 px text becomes 72 px with 144 px rows, putting
        // row 3 at 432.
        if (currentRow >= 0) {
            scrollOffset = currentRow * getRowHeight();
        }
        invalidate();
    }

    private void applyTextSize() {
        float size = TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity * scalingFactor;
        normalPaint.setTextSize(size);
        currentPaint.setTextSize(size);
    }

    private float getRowHeight() {
        return normalPaint.getTextSize() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (rows == null || rows.isEmpty()) {
            canvas.drawText("暂无歌词", centerX, centerY, normalPaint);
            return;
        }
        float rowHeight = getRowHeight();
        for (int i = 0; i < rows.size(); i++) {
            float y = centerY + i * rowHeight - scrollOffset;
            // Skips rows more than one row height above or below the view; y is the text baseline.
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            String content = rows.get(i).getContent();
            canvas.drawText(content == null ? "" : content, centerX, y, i == currentRow ? currentPaint : normalPaint);
        }
    }
}
