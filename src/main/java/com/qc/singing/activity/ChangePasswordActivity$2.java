package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

class ChangePasswordActivity$2 implements View.OnClickListener {
    final ChangePasswordActivity activity;

    ChangePasswordActivity$2(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.phone = activity.changePasswordEtName.getText().toString().trim();
        // Clicks are ignored while a countdown runs (0 to 59). 60 is idle, and 0 is the last tick
        // before the reset.
        if (activity.countdown >= 60) {
            if (StringUtils.isPhoneNumber(activity.phone)) {
                // Set to 60 so the first tick shows 59.
                activity.countdown = 60;
                UiShowUtil.getInstance().showLoading(activity, true);
                HttpConnomRealization.requestVerifyCode(activity.phone, 1, activity, new ChangePasswordActivity$2$1(this));
            } else {
                UiShowUtil.getInstance().showMessage(activity, "手机号码格式错误,请重新输入");
            }
        }
    }
}
