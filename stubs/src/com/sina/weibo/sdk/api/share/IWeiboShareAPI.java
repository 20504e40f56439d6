// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: the share API. a() whether the Weibo app is installed, d() registers the app,
// a(intent, handler) hands a Weibo answer in an intent to the handler, a(activity, request) and
// a(activity, request, authInfo, token, listener) share.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean a();

    boolean d();

    boolean a(Intent intent, IWeiboHandler.Response handler);

    boolean a(Activity activity, SendMultiMessageToWeiboRequest request);

    boolean a(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
              WeiboAuthListener listener);
}
