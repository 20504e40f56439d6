// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: hears how a Weibo sign-in ended: a(values) signed in, a(exception) failed, a()
// cancelled.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void a(Bundle values);

    void a(WeiboException exception);

    void a();
}
