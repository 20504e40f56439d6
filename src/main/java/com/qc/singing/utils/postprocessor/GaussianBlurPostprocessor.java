/*
 * Fresco postprocessor that shrinks each decoded bitmap to 60% of its width and height, then blurs
 * the smaller copy with FastBlur at radius 50. process wraps the blurred bitmap in a
 * CloseableReference that releases it through SimpleBitmapReleaser. It logs the source size, the
 * result size and the elapsed time, then hands back a clone of that reference.
 */
package com.qc.singing.utils.postprocessor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.utils.FastBlur;

/**
 * Fresco postprocessor that scales the image down and applies a Gaussian blur to it.
 */
public class GaussianBlurPostprocessor extends BasePostprocessor {
    @Override
    public String getName() {
        return GaussianBlurPostprocessor.class.getSimpleName();
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        long time = System.currentTimeMillis();
        Bitmap blur = null;
        CloseableReference<Bitmap> reference = null;
        try {
            blur = blur(sourceBitmap);
            reference = CloseableReference.of(blur, SimpleBitmapReleaser.getInstance());
            XPLog.logWarn("sourceBitmap Width:" + sourceBitmap.getWidth() + " sourceBitmap Height:" + sourceBitmap.getHeight()
                    + "blur Width:" + blur.getWidth() + " blur Height:" + blur.getHeight() + "   time:" + (System.currentTimeMillis() - time) + "ms", new Object[0]);
            // The clone gives the caller its own reference, and the finally block closes the local
            // one, so the caller ends up owning the bitmap. If blur throws, reference is still
            // null and nothing is closed.
            return CloseableReference.cloneOrNull(reference);
        } finally {
            if (null != reference) {
                CloseableReference.closeSafely(reference);
            }
        }
    }

    private Bitmap blur(Bitmap sourceBitmap) {
        int blurRadius = 50;
        // Scaling happens before blurring, so the blur runs on fewer pixels. For example, 1000x800
        // becomes 600x480.
        sourceBitmap = scaleDown(sourceBitmap);
        return FastBlur.blur(sourceBitmap, blurRadius, true);
    }

    /**
     * Scale down a {@link Bitmap} by a factor of 0.6.
     *
     * @param sourceBitmap The initial bitmap to be scaled down.
     * @return The scaled down bitmap.
     */
    private static Bitmap scaleDown(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.6f, 0.6f);
        // The full source rectangle is drawn through the scale matrix, and filter=true smooths the
        // downscaled pixels.
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }
}
