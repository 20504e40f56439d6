// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: a Weibo access token. Static a(bundle) reads one from sign-in values (uid,
// access_token, expires_in seconds); b/c/a(long) set uid, token and expiry time (ms); c(), d(),
// f() read them.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken a(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.b(values.getString("uid", ""));
            accessToken.c(values.getString("access_token", ""));
            String expiresIn = values.getString("expires_in");
            if (expiresIn != null && expiresIn.length() > 0) {
                try {
                    accessToken.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
                } catch (NumberFormatException e) {
                    // no expiry
                }
            }
        }
        return accessToken;
    }

    public void b(String uid) {
        this.uid = uid;
    }

    public void c(String token) {
        this.token = token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String c() {
        return uid;
    }

    public String d() {
        return token;
    }

    public long f() {
        return expiresTime;
    }
}
