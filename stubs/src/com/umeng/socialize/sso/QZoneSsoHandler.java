// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the QQ zone sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    final String appId;
    final String appKey;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
