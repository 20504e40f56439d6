/*
 * Every toast helper here ends in show, which skips null or empty text and shows a short toast.
 */
package com.qc.singing.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; an empty text shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            // The application context keeps the toast from holding on to the calling screen.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void toastShort(Context context, String text) {
        show(context, text);
    }
}
