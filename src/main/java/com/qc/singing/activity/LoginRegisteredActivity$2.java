package com.qc.singing.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.qc.singing.bean.LoadBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.UiShowUtil;

/**
 * Handles the verification-code reply. Success only starts the countdown, and the parsed result is
 * not used.
 */
class LoginRegisteredActivity$2 extends QcHttpCallback {
  final LoginRegisteredActivity activity;

  LoginRegisteredActivity$2(LoginRegisteredActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public Object parseNetworkResponse(NetworkResponse response, String s, Class clazz) {
    return parseLoadBean(response, s, clazz);
  }
  
  @Override
  public void onSuccess(Object o) {
    handleCodeSent((LoadBean) o);
  }

  public void handleCodeSent(LoadBean result) {
    UiShowUtil.getInstance().dismissLoading();
    // The first tick runs at once and moves the counter from 60 to 59.
    this.activity.countdownHandler.post(this.activity.countdownRunnable);
  }
  
  @Override
  public void onFailure(int errCode, String errMsg) {
    UiShowUtil.getInstance().dismissLoading();
    UiShowUtil.getInstance().showToast(this.activity, errMsg);
  }

  public LoadBean parseLoadBean(NetworkResponse response, String s, Class clazz) {
    // 测试环境下直接提示返回的验证码
    if (HttpConnomRealization.environmentIndex == 1) {
      // loginHandler was created along with the activity, so the toast shows on that thread rather
      // than on the one parsing the reply.
      String vcode = JSON.parseObject(s).getJSONObject("resp").getString("vcode");
      Message message = new Message();
      message.obj = vcode;
      this.activity.loginHandler.sendMessage(message);
    }
    // Always returns null, and onSuccess does not read the result.
    return null;
  }
}
