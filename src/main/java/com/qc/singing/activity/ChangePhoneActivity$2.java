package com.qc.singing.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

/**
 * Callback for the phone-change submission. parseResponse returns null, so the Boolean argument is
 * not read.
 */
class ChangePhoneActivity$2 extends QcHttpCallback<Boolean> {
    final ChangePhoneActivity activity;
    final String phone;

    ChangePhoneActivity$2(ChangePhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public Boolean parseResponse(NetworkResponse response, String rawJson, Class clazz) {
        return null;
    }

    @Override
    public void onSuccess(Boolean success) {
        UiShowUtil.getInstance().dismissLoading();
        ToastUtil.show(activity, "手机号更换成功！");
        Intent intent = new Intent(activity, CheckPhoneActivity.class);
        // RESULT_OK tells the caller the number changed. The intent carries no extras.
        activity.setResult(Activity.RESULT_OK, intent);
        // The cached user's phone is replaced with the submitted number and saved, so the stored
        // user matches the new number.
        UserBean bean = MainApplication.getInstance().getUserBean();
        bean.phone = phone;
        MainApplication.getInstance().saveUser(bean);
        activity.finish();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        UiShowUtil.getInstance().dismissLoading();
        UiShowUtil.getInstance().showMessage(activity, errorMsg);
    }
}
