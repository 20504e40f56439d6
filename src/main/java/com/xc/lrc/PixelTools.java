/*
 * Static screen and unit helpers for Android. Screen size and width come from the default
 * display's metrics, view sizes come from measuring with unconstrained specs, and dp/px
 * conversions scale by the display density. getScreenSize and getScreenWidth share one lazily
 * created DisplayMetrics that each call refills.
 */
package com.xc.lrc;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class PixelTools {
    public static int cachedWidth = 0;
    static DisplayMetrics displayMetrics = null;

    public static void getScreenSize(Activity activity, int[] outSize) {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        // outSize must hold at least two entries; index 0 receives the height and index 1 the
        // width, in that order.
        outSize[0] = displayMetrics.heightPixels;
        outSize[1] = displayMetrics.widthPixels;
    }

    public static int getScreenWidth(Activity activity) {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    public static int getViewHeight(View view) {
        int viewHeight = 0;
        if (view != null) {
            // Measuring with UNSPECIFIED specs gives the view's natural height rather than its
            // laid-out height; a null view gives 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            viewHeight = view.getMeasuredHeight();
        }
        return viewHeight;
    }

    public static int getViewWidth(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Same unconstrained measurement for width; the view must not be null here.
        v.measure(w, h);
        return v.getMeasuredWidth();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        int pxValue;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds positive values to the nearest integer. Example: 7
            // dp at density 1.5 is 10.5, giving 11.
            pxValue = (int) (scale * dpValue + 0.5f);
        } catch (Exception e) {
            // If the density lookup throws, a density of 1.5 is assumed and the result is
            // truncated.
            pxValue = (int) (dpValue * 1.5);
        }
        return pxValue;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 45 px at density 2 is 22.5, rounded to 23.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDpRounded(Context context, float pxValue) {
        // Same computation as pxToDp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPxRounded(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dpToPx but without its fallback, so lookup exceptions propagate to the
        // caller.
        return (int) (scale * dpValue + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dpToPxFloat(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Returns the exact value without rounding. Example: 16dp
        // at density 2 gives 32.
        return scale * dpValue;
    }
}
