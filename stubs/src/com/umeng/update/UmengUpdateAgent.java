// Stand-in for the Umeng update SDK (com.umeng.update), whose service is not on this machine.
// Names as the app calls them: c(context) checks for an update, b(context) checks even when the
// settings would skip it, a(listener) sets who hears the result, c(onlyWifi) and d(autoPopup) set
// options, a(context, response) shows the update a response carries. The check always finds no
// update; it answers on the main thread, after the calling code has run.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;
    private static boolean onlyWifi = true;
    private static boolean autoPopup = true;

    private UmengUpdateAgent() {
    }

    public static void a(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void c(boolean updateOnlyWifi) {
        onlyWifi = updateOnlyWifi;
    }

    public static void d(boolean updateAutoPopup) {
        autoPopup = updateAutoPopup;
    }

    public static void c(Context context) {
        check();
    }

    public static void b(Context context) {
        check();
    }

    /** Only a response with an update has anything to show; none has here. */
    public static void a(Context context, UpdateResponse response) {
    }

    private static void check() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(STATUS_NO_UPDATE, new UpdateResponse(false));
                }
            }
        });
    }
}
