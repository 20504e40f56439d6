package com.qc.singing.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.qc.singing.bean.CheckBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

/**
 * Callback for the change-phone code request. It parses the "resp" object into a CheckBean.
 */
class ChangePhoneActivity$1 extends QcHttpCallback<CheckBean> {
    final ChangePhoneActivity activity;

    ChangePhoneActivity$1(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public CheckBean parseResponse(NetworkResponse response, String rawJson, Class clazz) {
        JSONObject jsonObject = JSON.parseObject(rawJson);
        return JsonObjectModule.parseObject(jsonObject.getJSONObject("resp"), CheckBean.class);
    }

    @Override
    public void onSuccess(CheckBean checkBean) {
        // Runs only when a CheckBean was parsed. With null, nothing here happens, not even
        // dismissing the loading dialog.
        if (checkBean != null) {
            UiShowUtil.getInstance().dismissLoading();
            activity.handler.post(activity.countdownTask);
            ToastUtil.show(activity, "发送成功！");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        UiShowUtil.getInstance().dismissLoading();
        UiShowUtil.getInstance().showMessage(activity, errorMsg);
    }
}
