package com.qc.singing.activity;

import android.os.Handler;
import android.os.Message;

import com.qc.singing.utils.UiShowUtil;

class LoginRegisteredActivity$3 extends Handler {
  final LoginRegisteredActivity activity;

  LoginRegisteredActivity$3(LoginRegisteredActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    // message.obj becomes text by concatenation, so a null code shows as "null".
    UiShowUtil.getInstance().showToast(this.activity, message.obj + "");
  }
}
