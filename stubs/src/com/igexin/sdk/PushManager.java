// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), a push service that is not on
// this machine. initialize() gives this device a client id (kept in the app's preferences) and
// hands it to the app's push receiver as the service does: a broadcast with action
// "com.igexin.sdk.action.<appid>" (appid from the manifest meta-data PUSH_APPID, else
// GETUI_APPID) carrying the extras action=10002 and clientid. bindAlias / unBindAlias keep the
// alias; no push arrives unless a run sends one.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {
    public static final int ACTION_GET_CLIENT_ID = 10002;

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFERENCES_NAME = "getui_push";

    private String clientId;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).commit();
        }
        Intent intent = new Intent("com.igexin.sdk.action." + appId(app));
        intent.setPackage(app.getPackageName());
        Bundle extras = new Bundle();
        extras.putInt("action", ACTION_GET_CLIENT_ID);
        extras.putString("clientid", clientId);
        intent.putExtras(extras);
        app.sendBroadcast(intent);
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        if (clientId == null || alias == null || alias.length() == 0) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /** Drops the alias if it is the bound one. */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    /** Accepts the receipt report for a delivered message. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("PUSH_APPID") != null) {
                return info.metaData.getString("PUSH_APPID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the default
        }
        return "GETUI_APPID";
    }
}
