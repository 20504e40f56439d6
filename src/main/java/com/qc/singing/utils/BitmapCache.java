package com.qc.singing.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Loads the small pictures of the local album grid off the main thread and keeps them in memory,
 * keyed by the picture's path.
 */
public class BitmapCache {

    /**
     * Receives a loaded picture; params[0] is the path of the picture it stands for.
     */
    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    private static final int THUMB_SIZE = 256;
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    private final Activity activity;

    public BitmapCache(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the picture at sourcePath in imageView through callback: its MediaStore thumbnail at
     * thumbPath when there is one, else the picture itself scaled down.
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath, final ImageCallback callback) {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }
        Bitmap cached = cache.get(sourcePath);
        if (cached != null) {
            callback.imageLoad(imageView, cached, sourcePath);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbPath)) {
                    bitmap = BitmapFactory.decodeFile(thumbPath);
                }
                if (bitmap == null) {
                    bitmap = Images.loadBitmap(sourcePath, THUMB_SIZE, false);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    cache.put(sourcePath, bitmap);
                }
                if (!activity.isFinishing()) {
                    callback.imageLoad(imageView, bitmap, sourcePath);
                }
            }
        }.execute();
    }
}
