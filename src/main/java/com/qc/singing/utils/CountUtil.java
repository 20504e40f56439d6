package com.qc.singing.utils;

import android.app.Activity;
import android.content.Context;

import com.qc.singing.MainApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Usage analytics (umeng): sessions, pages, events and caught errors.
 */
public class CountUtil {

    /**
     * Pages are reported by name from the screens and fragments themselves, so the SDK's own
     * per-activity page tracking is off.
     */
    public static void initAnalytics(Context context) {
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    /**
     * Saves what is collected so far, e.g. before the user logs out.
     */
    public static void flushAnalytics() {
        MobclickAgent.onKillProcess(MainApplication.getInstance());
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void reportError(Context context, Exception e) {
        MobclickAgent.reportError(context, e);
    }

    public static void onActivityResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onPageStart(Context context, String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * The text set for key in the analytics console, else the resource. This SDK version serves
     * no online parameters, so the resource text is what the screens show.
     */
    public static String getConfigOrResource(String key, int resId) {
        return MainApplication.getInstance().getString(resId);
    }
}
