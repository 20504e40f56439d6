/*
 * Reads locale codes, manifest meta-data, package version data and a device identifier through
 * Android system services. Each lookup sits in a try block, so a failure is logged through
 * XPLog.logVerbose or swallowed, and a fallback value is returned instead of an exception. The
 * class holds no state. getUMChannel builds on getMetaData, and getDeviceId falls back to the md5
 * hex string of the Wi-Fi MAC address when no telephony identifier is available.
 */
package com.calderia.xplibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class ConfigUtils {

    public static final String TAG = "ConfigUtils";

    /**
     * The private constructor blocks instantiation, so only the static members are used.
     */
    private ConfigUtils() {

    }

    /**
     * Returns the default locale's language code, or null if reading it throws.
     */
    public static String getLanguage2() {
        String strLanguage = null;
        try {
            strLanguage = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            XPLog.logVerbose(TAG, "getLanguage", e);
        }
        return strLanguage;
    }

    /**
     * Returns the default locale's country code, or null if reading it throws.
     */
    public static String getCountry2() {
        String strCountry = null;
        try {
            strCountry = Locale.getDefault().getCountry();
        } catch (Exception e) {
            XPLog.logVerbose(TAG, "getCountry", e);
        }
        return strCountry;
    }

    /**
     * Delegates to getMetaData for the UMENG_CHANNEL key, so it inherits that method's null and
     * "null" results.
     */
    public static String getUMChannel(Context mActivity) {
        String strChanel = null;
        try {
            strChanel = getMetaData(mActivity, "UMENG_CHANNEL");
        } catch (Exception e) {
            XPLog.logVerbose(TAG, "getUMChannel", e);
        }
        return strChanel;
    }

    /**
     * Looks the key up in this package's manifest meta-data Bundle and returns the value as text.
     */
    public static String getMetaData(Context mActivity, String strName) {
        Object objMetaData = null;
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            objMetaData = appInfo.metaData.get(strName);
            // String.valueOf turns a missing key (a null value) into the literal "null". Real null
            // comes back only when an earlier step throws, for example when the application has no
            // metaData Bundle at all.
            objMetaData = String.valueOf(objMetaData);
        } catch (Exception e) {
            XPLog.logVerbose(TAG, "getMetaData", e);
        }
        return (String) objMetaData;
    }

    /**
     * Returns 0 when the package lookup fails, so 0 cannot be told apart from a failure.
     */
    public static int getVersionCode(Context mActivity) {
        int versionCode = 0;
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo app = pm.getPackageInfo(mActivity.getApplicationContext()
                    .getPackageName(), 0);
            versionCode = app.versionCode;
        } catch (Exception e) {
            XPLog.logVerbose(TAG, "getVersionCode", e);
        }
        return versionCode;
    }

    /**
     * "none" is returned only when the lookup throws.
     */
    public static String getVersionName(Context mActivity) {
        String versionName = "none";
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo app = pm.getPackageInfo(mActivity.getApplicationContext()
                    .getPackageName(), 0);
            versionName = app.versionName;
        } catch (Exception e) {
            XPLog.logVerbose(TAG, "getVersionName", e);
        }
        return versionName;
    }

    public static String getDeviceId(Context mActivity) {
        String deviceId = null;
        TelephonyManager mTelephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A thrown exception, such as a missing phone permission, is printed and turned into
            // an empty string so the fallback below runs.
            deviceId = mTelephonyMgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        // 取不到设备号时改用MAC地址的摘要
        if (deviceId == null || deviceId.length() == 0) {
            // Starting from "" means a failure anywhere in the Wi-Fi lookup leaves an empty string
            // rather than null.
            deviceId = "";
            try {
                WifiManager wifiManage = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiinfo = wifiManage.getConnectionInfo();
                deviceId = md5(wifiinfo.getMacAddress());
            } catch (Exception e) {

            }
        }
        return deviceId;
    }

    /**
     * Hashes the platform-default bytes of the input and returns uppercase hex. Any exception,
     * including a null argument, gives "".
     */
    public static String md5(String password) {
        String hexString = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            // BigInteger with signum 1 reads the digest as unsigned, and toString(16) drops
            // leading zero nibbles. A digest that starts with byte 0x0A therefore begins "A", not
            // "0A", so the result can be shorter than two characters per byte.
            hexString = new BigInteger(1, messageDigest.digest(password.getBytes())).toString(16).toUpperCase();
        } catch (Exception e) {

        }
        return hexString;
    }
}
