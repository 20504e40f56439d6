package com.qc.singing.activity;

import com.qc.singing.R;

class LoginRegisteredActivity$4 implements Runnable {
  final LoginRegisteredActivity activity;

  LoginRegisteredActivity$4(LoginRegisteredActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    // One tick per second. The label counts from 59 down to 0 over about 60 seconds, then the next
    // tick restores the button and resets the counter to 60, which re-enables requests.
    if ((this.activity.countdownSeconds <= 60) && (this.activity.countdownSeconds > 0)) {
      this.activity.countdownSeconds--;
      this.activity.loginRegisterenTxCode.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.common_conrners_grey_selector));
      this.activity.loginRegisterenTxCode.setText("已发送(" + this.activity.countdownSeconds + "s)");
      this.activity.countdownHandler.postDelayed(this, 1000L);
      return;
    }
    this.activity.loginRegisterenTxCode.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.umeng_common_gradient_orange));
    this.activity.loginRegisterenTxCode.setText("获取验证码");
    // Clears any extra queued ticks, for example from a second post.
    this.activity.countdownHandler.removeCallbacks(this);
    this.activity.countdownSeconds = 60;
  }
}
