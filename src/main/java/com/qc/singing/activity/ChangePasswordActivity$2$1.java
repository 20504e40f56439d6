package com.qc.singing.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.bean.LoadBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

/**
 * Callback for the verification-code request. It starts the resend countdown only on success.
 */
class ChangePasswordActivity$2$1 extends QcHttpCallback<LoadBean> {
    final ChangePasswordActivity$2 owner;

    ChangePasswordActivity$2$1(ChangePasswordActivity$2 owner) {
        this.owner = owner;
    }

    @Override
    public LoadBean parseResponse(NetworkResponse response, String rawJson, Class clazz) {
        // The returned vcode is written to the warning log only when environmentIndex is 1.
        // Nothing is parsed into a bean.
        if (HttpConnomRealization.environmentIndex == 1) {
            JSONObject jsonObject = JSON.parseObject(rawJson);
            String vcode = jsonObject.getJSONObject("resp").getString("vcode");
            XPLog.logWarn("找回密码验证码%s", vcode);
        }
        // Always null, so onSuccess receives null and does not read its argument.
        return null;
    }

    @Override
    public void onSuccess(LoadBean loadBean) {
        UiShowUtil.getInstance().dismissLoading();
        // The tick starts here rather than on click, so the button stays idle if sending fails.
        owner.activity.handler.post(owner.activity.countdownTask);
        ToastUtil.show(owner.activity, "发送成功！");
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        UiShowUtil.getInstance().dismissLoading();
        UiShowUtil.getInstance().showMessage(owner.activity, errorMsg);
    }
}
