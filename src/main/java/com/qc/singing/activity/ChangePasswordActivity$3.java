package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.utils.ToastUtil;

class ChangePasswordActivity$3 implements View.OnClickListener {
    final ChangePasswordActivity activity;

    ChangePasswordActivity$3(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Fields are trimmed, so surrounding spaces do not count toward any length.
     */
    public void onClick(View v) {
        activity.phone = activity.changePasswordEtName.getText().toString().trim();
        activity.code = activity.changePasswordEtCode.getText().toString().trim();
        activity.password = activity.changePasswordEtPwd.getText().toString().trim();
        // Completeness is checked first: phone must be exactly 11 characters, and code and
        // password must be non-empty. Only then does the 6-16 rule apply, e.g. "abc12" gets the
        // length message.
        if (activity.code.length() < 1 || activity.phone.length() != 11 || activity.password.length() < 1) {
            ToastUtil.show(activity, "请完善修改登录密码信息");
        } else if (activity.password.length() < 6 || activity.password.length() > 16) {
            ToastUtil.show(activity, "请输入6-16位密码");
        } else {
            activity.requestChangePassword();
        }
    }
}
