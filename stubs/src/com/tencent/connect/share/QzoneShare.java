// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), whose QQ app is not on
// this machine: the QQ zone share entry, made for the app's token.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QzoneShare {
    final QQToken token;

    public QzoneShare(Context context, QQToken token) {
        this.token = token;
    }
}
