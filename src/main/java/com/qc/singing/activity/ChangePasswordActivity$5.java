package com.qc.singing.activity;

import com.qc.singing.R;

class ChangePasswordActivity$5 implements Runnable {
    final ChangePasswordActivity activity;

    ChangePasswordActivity$5(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * One tick per second. The first run turns 60 into 59, and after the tick showing 0s the next
     * run restores the label and resets to 60, about 61 seconds in all.
     */
    public void run() {
        if (activity.countdown > 60 || activity.countdown <= 0) {
            activity.changePasswordTxCode.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.umeng_common_gradient_orange));
            activity.changePasswordTxCode.setText("获取验证码");
            // No repost happens on this path, so this only makes sure no tick stays queued.
            activity.handler.removeCallbacks(this);
            activity.countdown = 60;
            return;
        }
        activity.countdown--;
        activity.changePasswordTxCode.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_conrners_grey_selector));
        activity.changePasswordTxCode.setText("已发送" + "(" + activity.countdown + "s" + ")");
        activity.handler.postDelayed(this, 1000);
    }
}
