/*
 * Keeps the crop frame as a rectangle in view coordinates and redraws it on each change. Every
 * touch method first calls begin, which snapshots the frame when a new down point appears. It then
 * builds a candidate from that snapshot plus the finger's total offset, so repeated move events
 * with the same down point never accumulate drift. A move shifts the whole snapshot and pulls it
 * back inside; edge and corner drags go through drag, which clamps each moved edge. bounds is
 * recomputed on each call from the view size and the picture rectangle, and every result is stored
 * through apply.
 */
package com.qc.singing.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame drawn over the picture in ClipNewLayout: the outside is dimmed, the frame has a
 * white border with corner marks. ClipNewLayout moves and resizes it from its touch handling;
 * every drag is measured from the frame as it was when the finger went down. The frame stays
 * inside the view and, once setImageRect has been called, inside the picture.
 */
public class ClipNewView extends View {
    private RectF clipRect = new RectF();
    /**
     * The frame at the start of the current gesture; every drag offset is applied to this, not to
     * clipRect.
     */
    private RectF startRect = new RectF();
    private RectF imageRect;
    /**
     * Starts as NaN, which compares unequal to every value, so the first gesture always takes a
     * snapshot.
     */
    private PointF lastDown = new PointF(Float.NaN, Float.NaN);
    private int clipWidth, clipHeight;
    private boolean keepRatio;
    private float ratio = 1f;
    private float minSize;
    /**
     * False until the frame has been centered for the current view size and clip size.
     */
    private boolean placed;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipNewView(Context context) {
        this(context, null);
    }

    public ClipNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Smallest frame side, 48 scaled by density, e.g. 144 px at density 3.0.
        minSize = 48 * getResources().getDisplayMetrics().density;
    }

    /**
     * A copy of the frame, in this view's coordinates.
     */
    public RectF getClipRect() {
        // Returns a copy, so callers cannot move the frame by editing the result.
        return new RectF(clipRect);
    }

    /**
     * Sets the frame size and centers the frame (once the view has a size).
     */
    public void setClipSize(int width, int height) {
        clipWidth = width;
        clipHeight = height;
        placed = false;
        placeClip();
    }

    /**
     * ratio is width / height, kept on corner drags when keepRatio is true.
     */
    public void setRatio(boolean keepRatio, float ratio) {
        this.keepRatio = keepRatio;
        // Zero, negative, infinite and NaN ratios (e.g. 0/0 from an unset size) are ignored, and
        // the previous ratio is kept.
        if (ratio > 0 && !Float.isInfinite(ratio)) {
            this.ratio = ratio;
        }
    }

    /**
     * The picture's bounds; the frame is pulled back inside them.
     */
    public void setImageRect(RectF rect) {
        imageRect = rect == null ? null : new RectF(rect);
        fitInBounds(clipRect);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size re-centers the frame, dropping any move the user made.
        placed = false;
        placeClip();
    }

    private void placeClip() {
        if (placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The clip size is capped to the view and then centered; e.g. a 600 x 600 clip in a 1080 x
        // 1500 view gives 240, 450, 840, 1050.
        float w = Math.min(clipWidth, getWidth());
        float h = Math.min(clipHeight, getHeight());
        clipRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        placed = true;
        invalidate();
    }

    private RectF bounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // intersect shrinks bounds to the overlap with the picture; with an empty picture
        // rectangle or no overlap, the whole view is used.
        if (imageRect != null && !imageRect.isEmpty() && !bounds.intersect(imageRect)) {
            bounds.set(0, 0, getWidth(), getHeight());
        }
        return bounds;
    }

    private void fitInBounds(RectF rect) {
        RectF b = bounds();
        // A rectangle wider or taller than the bounds is first snapped to their size on that axis.
        if (rect.width() > b.width()) {
            rect.left = b.left;
            rect.right = b.right;
        }
        if (rect.height() > b.height()) {
            rect.top = b.top;
            rect.bottom = b.bottom;
        }
        // Shifts the rectangle back inside by its overshoot on each side; e.g. bounds 0 to 1000
        // and a rectangle at 900 to 1100 give an offset of -100, so 800 to 1000.
        rect.offset(Math.max(0, b.left - rect.left) - Math.max(0, rect.right - b.right),
                Math.max(0, b.top - rect.top) - Math.max(0, rect.bottom - b.bottom));
    }

    /**
     * Takes a new starting frame when a new gesture (a new down point) begins.
     */
    private void begin(PointF down) {
        // The same down point means the same gesture, so the snapshot is kept.
        if (down.x != lastDown.x || down.y != lastDown.y) {
            lastDown.set(down.x, down.y);
            startRect.set(clipRect);
        }
    }

    public void moveClip(float x, float y, PointF down) {
        begin(down);
        RectF rect = new RectF(startRect);
        // The size is kept and only the position changes; fitInBounds then stops the frame at the
        // edges.
        rect.offset(x - down.x, y - down.y);
        fitInBounds(rect);
        apply(rect);
    }

    public void dragLeft(float x, float y, PointF down) {
        begin(down);
        drag(x - down.x, 0, true, false, false, false, false);
    }

    public void dragRight(float x, float y, PointF down) {
        begin(down);
        drag(x - down.x, 0, false, false, true, false, false);
    }

    public void dragTop(float x, float y, PointF down) {
        begin(down);
        drag(0, y - down.y, false, true, false, false, false);
    }

    public void dragBottom(float x, float y, PointF down) {
        begin(down);
        drag(0, y - down.y, false, false, false, true, false);
    }

    public void dragTopLeft(float x, float y, PointF down, boolean keepRatio) {
        begin(down);
        drag(x - down.x, y - down.y, true, true, false, false, keepRatio);
    }

    public void dragTopRight(float x, float y, PointF down, boolean keepRatio) {
        begin(down);
        drag(x - down.x, y - down.y, false, true, true, false, keepRatio);
    }

    public void dragBottomLeft(float x, float y, PointF down, boolean keepRatio) {
        begin(down);
        drag(x - down.x, y - down.y, true, false, false, true, keepRatio);
    }

    public void dragBottomRight(float x, float y, PointF down, boolean keepRatio) {
        begin(down);
        drag(x - down.x, y - down.y, false, false, true, true, keepRatio);
    }

    /**
     * Moves the chosen edges of the starting frame by dx / dy, keeping the opposite edges fixed,
     * at least minSize wide and high and inside the bounds. With keepRatio the height follows the
     * width.
     */
    private void drag(float dx, float dy, boolean left, boolean top, boolean right, boolean bottom, boolean keepRatio) {
        RectF b = bounds();
        RectF rect = new RectF(startRect);
        if (left) {
            // The left edge moves at most to minSize short of the fixed right edge and never past
            // the bounds; e.g. a start of 100 to 400, minSize 144 and dx 250 give min(350, 256) =
            // 256.
            rect.left = Math.max(b.left, Math.min(startRect.left + dx, startRect.right - minSize));
        }
        if (right) {
            rect.right = Math.min(b.right, Math.max(startRect.right + dx, startRect.left + minSize));
        }
        if (top) {
            rect.top = Math.max(b.top, Math.min(startRect.top + dy, startRect.bottom - minSize));
        }
        if (bottom) {
            rect.bottom = Math.min(b.bottom, Math.max(startRect.bottom + dy, startRect.top + minSize));
        }
        // The ratio is kept only when the corner call asks for it and setRatio enabled it.
        if (keepRatio && this.keepRatio) {
            float height = rect.width() / ratio;
            // Room for the height on the side that moves: up to the bounds' top when the top edge
            // is dragged, else down to the bounds' bottom.
            float maxHeight = top ? rect.bottom - b.top : b.bottom - rect.top;
            // When the height would leave the bounds, it is capped and the width shrunk from the
            // dragged side to match; e.g. ratio 2 and width 600 need 300, so with 200 of room the
            // frame becomes 400 x 200.
            if (height > maxHeight) {
                height = maxHeight;
                float width = height * ratio;
                if (left) {
                    rect.left = rect.right - width;
                } else {
                    rect.right = rect.left + width;
                }
            }
            // The edge opposite the dragged one stays fixed while the height is set.
            if (top) {
                rect.top = rect.bottom - height;
            } else {
                rect.bottom = rect.top + height;
            }
        }
        apply(rect);
    }

    private void apply(RectF rect) {
        clipRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands (top, bottom, left, right) cover the rest of the view around the frame
        // without overlapping.
        canvas.drawRect(0, 0, getWidth(), clipRect.top, paint);
        canvas.drawRect(0, clipRect.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, paint);
        canvas.drawRect(clipRect.right, clipRect.top, getWidth(), clipRect.bottom, paint);

        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
        canvas.drawRect(clipRect, paint);

        // The corner marks are 16 density-scaled units long and 3 units thick, drawn over the
        // 1-unit border.
        float mark = 16 * density;
        paint.setStrokeWidth(3 * density);
        float l = clipRect.left, t = clipRect.top, r = clipRect.right, b = clipRect.bottom;
        canvas.drawLine(l, t, l + mark, t, paint);
        canvas.drawLine(l, t, l, t + mark, paint);
        canvas.drawLine(r, t, r - mark, t, paint);
        canvas.drawLine(r, t, r, t + mark, paint);
        canvas.drawLine(l, b, l + mark, b, paint);
        canvas.drawLine(l, b, l, b - mark, paint);
        canvas.drawLine(r, b, r - mark, b, paint);
        canvas.drawLine(r, b, r, b - mark, paint);
    }
}
