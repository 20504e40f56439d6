package com.qc.singing.utils;

import android.content.Context;

import com.calderia.xplibrary.utils.UiUtil;

/**
 * Screen metrics, as UiUtil measures them.
 */
public class ScreenUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return UiUtil.getScreenWidth(context);
    }
}
