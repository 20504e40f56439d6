/*
 * Static helpers that read the given context's display metrics. dip2px and its three aliases
 * convert dp to pixels, and getScreenWidth returns the width in pixels.
 */
package com.calderia.xplibrary.utils;

import android.content.Context;

/**
 * Screen size and dp conversions.
 */
public class UiUtil {

    /**
     * dp to pixels, rounded: 60dp at density 3 gives 180.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds halves up for positive values: 10dp at density 1.75
        // gives 17.5 + 0.5, which becomes 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
