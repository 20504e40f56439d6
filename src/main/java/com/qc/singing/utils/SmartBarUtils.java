package com.qc.singing.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Meizu's SmartBar, the bottom bar of some Meizu phones (their android.os.Build has a static
 * hasSmartBar()).
 */
public class SmartBarUtils {

    public static boolean hasSmartBar() {
        try {
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides the SmartBar: the screens have their own bottom bars.
     */
    public static void applySmartBar(Activity activity, Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
