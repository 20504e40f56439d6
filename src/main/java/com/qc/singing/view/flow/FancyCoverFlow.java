/*
 * Extends Gallery so each child's alpha, scale and Y-axis turn depend on how far its center is
 * from the gallery's center. init enables both hooks Gallery otherwise ignores:
 * getChildStaticTransformation computes the effect per child on each draw, and
 * getChildDrawingOrder puts the selected child on top.
 */
package com.qc.singing.view.flow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: a Gallery whose centered item is shown full size while the others shrink, fade
 * and turn away the further they are from the center.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    private static final float UNSELECTED_SCALE = 0.7f;
    private static final float UNSELECTED_ALPHA = 0.5f;
    private static final int MAX_ROTATION = 30;

    private Camera camera = new Camera();

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without these flags the framework would call neither override.
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The selected child is drawn last, so it overlaps its neighbours.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        // If the selected item is not among the attached children, the default order is kept.
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        // Example: five children with the selected at 2 are drawn in the order 0, 1, 3, 4, 2.
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // Offset is the distance between centers in child widths, clamped to the range -1 to 1; a
        // child one full width to the right gets 1, so alpha 0.5, scale 0.7 and a 30 degree turn.
        float offset = child.getWidth() == 0 ? 0
                : Math.max(-1f, Math.min(1f, (float) (childCenter - center) / child.getWidth()));
        float effect = Math.abs(offset);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - UNSELECTED_ALPHA) * effect);

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(-offset * MAX_ROTATION);
        camera.getMatrix(matrix);
        camera.restore();
        float scale = 1f - (1f - UNSELECTED_SCALE) * effect;
        int halfWidth = child.getWidth() / 2;
        int halfHeight = child.getHeight() / 2;
        // Moving the center to the origin first makes the scale shrink the child about its own
        // center.
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postScale(scale, scale);
        matrix.postTranslate(halfWidth, halfHeight);
        return true;
    }
}
