package com.qc.singing.activity;

import android.graphics.Color;

class ChangePhoneActivity$3 implements Runnable {
    final ChangePhoneActivity activity;

    ChangePhoneActivity$3(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing once the activity is finishing: no view is touched and no further tick is
     * posted.
     */
    public void run() {
        if (!activity.isFinishing()) {
            // Counts 60 down to 0 in one-second steps, then restores the idle colour and label and
            // resets to 60.
            if (activity.countdown > 60 || activity.countdown <= 0) {
                activity.changePhoneTxCode.setAllColor(Color.parseColor("#419BF9"));
                activity.changePhoneTxCode.setText("获取验证码");
                activity.handler.removeCallbacks(this);
                activity.countdown = 60;
            } else {
                activity.countdown--;
                activity.changePhoneTxCode.setAllColor(Color.parseColor("#a5a5a5"));
                activity.changePhoneTxCode.setText(String.format("已发送(%ds)", activity.countdown));
                activity.handler.postDelayed(this, 1000);
            }
        }
    }
}
