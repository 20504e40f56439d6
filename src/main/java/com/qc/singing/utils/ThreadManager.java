package com.qc.singing.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler of the main thread, for work the share SDKs must do there.
 */
public class ThreadManager {

    private static Handler handler;

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
