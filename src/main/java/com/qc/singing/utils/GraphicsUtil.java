/*
 * Converts between dp and px with the system display density, casts a drawable to its bitmap or
 * wraps a bitmap as a drawable, and fetches a bitmap over HTTP on the calling thread.
 */
package com.qc.singing.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphicsUtil {

  final static float density = Resources.getSystem().getDisplayMetrics().density;

  public static int dpToPx(int dp) {
    // Adding 0.5 before truncating rounds positive values to the nearest integer: 3 dp at density
    // 2.75 gives 8.25 + 0.5 = 8.75, stored as 8.
    return (int) (dp * density + 0.5f);
  }

  public static int pxToDp(int px) {
    return (int) (px / density + 0.5f);
  }

  public static Bitmap toBitmap(Drawable drawable) {
    // Throws ClassCastException for any drawable that is not a BitmapDrawable.
    return ((BitmapDrawable) drawable).getBitmap();
  }

  public static Drawable toDrawable(Bitmap bitmap) {
    return new BitmapDrawable(bitmap);
  }

  /**
   * 根据给出的路径下载Bitmap
   */
  public static Bitmap downloadBitmap(String url) throws IOException {
    // 从URL下载图片到InputStream
    HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
    urlConn.setDoInput(true);
    urlConn.connect();
    InputStream is = urlConn.getInputStream();
    // 利用BitmapFactory从输入流中创建Bitmap
    Bitmap bitmap = BitmapFactory.decodeStream(is);
    is.close();
    // Null when decodeStream could not decode the received data.
    return bitmap;
  }
}
