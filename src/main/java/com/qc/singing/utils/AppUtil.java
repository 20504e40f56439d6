/*
 * Reads this app's version name and version code from PackageManager and keeps each in a static
 * cache after the first read. getProcessName finds the name of the current process by matching its
 * pid against the running app processes.
 */
package com.qc.singing.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qc.singing.MainApplication;

import java.util.Iterator;
import java.util.List;

public class AppUtil {
    private static String cachedVersionName;
    // -1 until the version code has been read
    private static int cachedVersionCode = -1;

    /**
     * Reads the version name on the first call and returns the cached value after that.
     */
    public static String getVersionName() {
        if (cachedVersionName == null) {
            cachedVersionName = getPackageInfo().versionName;
        }
        return cachedVersionName;
    }

    /**
     * Looks up the app's own package through MainApplication. Returns null when the name is
     * reported as not found.
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            MainApplication application = MainApplication
                    .getInstance();
            PackageManager pm = application.getPackageManager();
            pi = pm.getPackageInfo(application.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }

    /**
     * Reads the version code on the first call, then reuses the cached value.
     */
    public static int getVersionCode() {
        if (cachedVersionCode == -1) {
            cachedVersionCode = getPackageInfo().versionCode;
        }
        return cachedVersionCode;
    }

    /**
     * Walks the running app processes and returns the name of the one whose pid equals this
     * process's pid. Returns null when none matches.
     */
    public static String getProcessName(Context context) {
        ActivityManager activityManager = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List applicationProcesses = activityManager.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        Iterator iter = applicationProcesses.iterator();
        while (iter.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iter
                    .next();
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
