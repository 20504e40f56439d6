// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), whose QQ app is not on
// this machine: hears how a QQ call ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
