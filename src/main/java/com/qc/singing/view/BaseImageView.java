/*
 * Draws its drawable through a mask supplied by the subclass's getBitmap(), so only pixels where
 * the mask is opaque stay visible. onDraw renders the drawable into a view-sized bitmap and
 * applies the mask with DST_IN. It keeps the result in a weak reference for later frames.
 * invalidate() drops that cache and recycles the mask, so both are rebuilt on the next draw.
 */
package com.qc.singing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

	private static final String TAG = BaseImageView.class.getSimpleName();
	private static final Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	protected Context context;
	private Bitmap maskBitmap;
	private Paint paint;
	/**
	 * Weak, so the garbage collector may reclaim the masked image; onDraw then rebuilds it.
	 */
	private WeakReference<Bitmap> cachedBitmap;
	
	public abstract Bitmap getBitmap();

	public BaseImageView(Context ctx) {
		super(ctx);
		init(ctx);
	}

	public BaseImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	public BaseImageView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init(ctx);
	}
	
	private void init(Context ctx) {
		context = ctx;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	@Override
	public void invalidate() {
		cachedBitmap = null;
		if (maskBitmap != null ) maskBitmap.recycle();
		super.invalidate();
	}
	
	@SuppressLint("DrawAllocation") 
	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
		} else {
			// Draws go into an offscreen layer; restoreToCount in finally runs even after the
			// early return or an error.
			int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap bitmap = cachedBitmap != null ? cachedBitmap.get() : null;
				if (bitmap == null || bitmap.isRecycled()) {
					Drawable drawable = getDrawable();
					if (drawable != null) {
						bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
						Canvas izCanvas = new Canvas(bitmap);
						// The drawable is stretched to the full view size here, without regard to
						// scale type.
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(izCanvas);

						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = getBitmap();
						}
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setXfermode(dstInXfermode);
						izCanvas.drawBitmap(maskBitmap, 0, 0, paint);
						cachedBitmap = new WeakReference<Bitmap>(bitmap);
					}
				}

				if (bitmap == null) {
					return;
				}
				// The paint still holds DST_IN after a rebuild; clearing it makes the final copy
				// draw normally.
				paint.setXfermode(null);
				canvas.drawBitmap(bitmap, 0, 0, paint);

			} catch (Exception e) {
				// Also reached when createBitmap is asked for a zero width or height, as before
				// the view is laid out.
				System.gc();
				Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));
			} finally {
				canvas.restoreToCount(sc);
			}
		}
	}
}
