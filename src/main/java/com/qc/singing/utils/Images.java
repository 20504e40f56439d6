package com.qc.singing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Local pictures: loading scaled down and compressing before upload.
 */
public class Images {

    private static final int UPLOAD_MAX_SIZE = 1280;
    private static final int UPLOAD_QUALITY = 80;

    /**
     * Decodes the picture at path so that its longer side is at most maxSize (by powers of two);
     * with rotate, turned upright as its EXIF orientation says. null when it cannot be read.
     */
    public static Bitmap loadBitmap(String path, int maxSize, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (maxSize > 0 && longer / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !rotate) {
            return bitmap;
        }
        int degrees = getRotation(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int getRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes an upright copy of the picture at most 1280 pixels on its longer side as a JPEG in
     * the image cache and returns its path. With minSize > 0 a picture whose shorter side is below
     * minSize pixels is too unclear to use and gives null.
     */
    public static String compressImage(String path, int minSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || (minSize > 0 && Math.min(options.outWidth, options.outHeight) < minSize)) {
            return null;
        }
        Bitmap bitmap = loadBitmap(path, UPLOAD_MAX_SIZE, true);
        if (bitmap == null) {
            return null;
        }
        new File(Constants.IMAGE_CACHE_DIR).mkdirs();
        File out = new File(Constants.IMAGE_CACHE_DIR, "upload_" + System.currentTimeMillis() + "_" + new File(path).getName().hashCode() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
