package com.qc.singing.activity;

import com.qc.singing.MainApplication;
import com.qc.singing.utils.UserUtil;

class AppStartActivity$1 implements Runnable {
    AppStartActivity$1(AppStartActivity activity) {
      this.activity = activity;
    }
    @Override public void run() {
      // Removes any other queued copy of this task. It can be posted more than once, for example
      // when both the load and download permissions are refused.
      if (activity.appStartImage != null) {
                activity.appStartImage.removeCallbacks(this);
            }
      if (!activity.skipAutoForward) {
                if (MainApplication.getInstance().getUserBean() != null) {
                    String rej = activity.getIntent().getStringExtra("com.qc.singing");
                    // No start page is passed because the user did not tap one.
                    UserUtil.enterApp(activity, null, rej);
                } else {
                    LoginActivity.start(activity);
                }
                activity.finish();
            }
    }
    final AppStartActivity activity;
  }
