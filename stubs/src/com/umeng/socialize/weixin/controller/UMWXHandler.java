// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the WeChat handler; d(true) makes it share to moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    final String appId;
    final String appSecret;
    boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void d(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
