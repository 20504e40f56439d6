/*
 * Zooms by changing the view's own scale and pivot properties, so the whole view grows while the
 * image inside it is left alone. onTouchEvent passes every event to the Drawee superclass and to a
 * GestureDetector, and always consumes it, so the detector sees complete gestures. The detector's
 * callbacks report single taps to the listener and toggle the zoom on double taps.
 * getBaseControllerListener returns a listener that undoes the zoom whenever a new image is set.
 */
package com.calderia.xpimageloader.photoView;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Drawee view for full-screen photos: a single tap goes to the OnPhotoTapListener, a double tap
 * toggles a 2x zoom around the tapped point.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    /**
     * Scale applied on both axes when a double tap zooms in.
     */
    private static final float ZOOM_SCALE = 2f;

    private OnPhotoTapListener onPhotoTapListener;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Divides by the view size to get fractions: a tap at x 540 on a 1080-pixel-wide
                // view reports 0.5.
                if (onPhotoTapListener != null) {
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                // GestureDetector fires this only after the double-tap window has passed, so the
                // first tap of a double tap is not reported.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 counts as zoomed, so the next double tap always returns to 1x.
                if (getScaleX() > 1f) {
                    resetZoom();
                } else {
                    // With the pivot at the tap point, that point stays in place while the view
                    // scales.
                    setPivotX(e.getX());
                    setPivotY(e.getY());
                    setScaleX(ZOOM_SCALE);
                    setScaleY(ZOOM_SCALE);
                }
                return true;
            }
        });
    }

    private void resetZoom() {
        setScaleX(1f);
        setScaleY(1f);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    /**
     * Listener for this view's controller: each newly set image starts unzoomed.
     */
    public ControllerListener<ImageInfo> getBaseControllerListener() {
        return new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                resetZoom();
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The controller still gets the event (tap to retry), and the gestures are always tracked.
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so later move and up events also reach the
        // detector.
        return true;
    }
}
