/*
 * Stores, reads back and wipes an Oauth2AccessToken in one SharedPreferences file, using the keys
 * uid, access_token and expires_in. saveAccessToken and readAccessToken use the same file name and
 * keys, so a read after a save returns the saved values. Before any save, or after
 * clearAccessToken, a read returns a token filled with the defaults.
 */
package com.qc.singing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * Does nothing when either argument is null. commit() writes synchronously, so a
     * readAccessToken call right after this one sees the new values.
     */
    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.c());
        editor.putString(KEY_ACCESS_TOKEN, token.d());
        editor.putLong(KEY_EXPIRES_IN, token.f());
        editor.commit();
    }


    /**
     * Returns null only for a null context. Otherwise it builds a new token each time, filled with
     * "" and 0 for any key that was never saved.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        token.b(pref.getString(KEY_UID, ""));
        token.c(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.a(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }


    /**
     * clear() removes every key in this preferences file, not only the three token keys.
     */
    public static void clearAccessToken(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
