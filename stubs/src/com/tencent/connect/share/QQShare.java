// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), whose QQ app is not on
// this machine: the QQ friend share entry, made for the app's token.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QQShare {
    final QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }
}
