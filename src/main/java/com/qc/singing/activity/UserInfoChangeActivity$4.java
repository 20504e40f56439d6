package com.qc.singing.activity;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

/**
 * Callback for the nickname update request.
 */
class UserInfoChangeActivity$4 extends QcHttpCallback<UserBean> {
    final UserInfoChangeActivity activity;

    UserInfoChangeActivity$4(UserInfoChangeActivity activity) {
        this.activity = activity;
    }

    /**
     * A missing "resp" or "user" key, or a body that is not valid JSON, gives null. onSuccess then
     * reports this as a failed change, not onError.
     */
    @Override
    public UserBean parseResponse(NetworkResponse networkResponse, String s, Class<UserBean> clazz) {
        UserBean bean;
        try {
            bean = JsonObjectModule.parseObject(JSON.parseObject(s).getJSONObject("resp"), "user", UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    @Override
    public void onSuccess(UserBean user) {
        UiShowUtil.getInstance().dismissLoading();
        if (user != null) {
            // The saved user is stored before the screen closes, so the new nickname is in the
            // cached user afterwards.
            MainApplication.getInstance().saveUser(user);
            ToastUtil.show(this.activity, "昵称修改成功！");
            this.activity.finish();//修改成功退出
        } else {
            ToastUtil.show(this.activity, "昵称修改失败！");
        }
    }

    @Override
    public void onError(int errorNo, String strMsg) {
        UiShowUtil.getInstance().dismissLoading();
        UiShowUtil.getInstance().showMessage(this.activity, strMsg);
    }
}
