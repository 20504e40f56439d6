// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), whose QQ app is not on
// this machine: the app's QQ credentials.
package com.tencent.connect.auth;

public class QQToken {
    final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
