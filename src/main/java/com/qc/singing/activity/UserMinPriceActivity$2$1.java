package com.qc.singing.activity;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.UiShowUtil;

/**
 * Any response that reaches parsing counts as success; the body is not read.
 */
class UserMinPriceActivity$2$1 extends QcHttpCallback<Boolean> {
    final UserMinPriceActivity$2 listener;

    UserMinPriceActivity$2$1(UserMinPriceActivity$2 listener) {
        this.listener = listener;
    }

    @Override
    public Boolean parseResponse(NetworkResponse networkResponse, String s, Class<Boolean> clazz) {
        return true;
    }

    @Override
    public void onSuccess(Boolean success) {
        UiShowUtil.getInstance().dismissLoading();
        // The server returns no user, so the cached user is updated locally with the price kept on
        // the activity.
        UiShowUtil.getInstance().showMessage(this.listener.activity, "设置成功");

        //修改个人信息
        UserBean bean = MainApplication.getInstance().getUserBean();
        bean.price = this.listener.activity.price;
        MainApplication.getInstance().saveUser(bean);
        this.listener.activity.finish();
    }

    @Override
    public void onError(int errorNo, String strMsg) {
        UiShowUtil.getInstance().dismissLoading();
        UiShowUtil.getInstance().showMessage(this.listener.activity, strMsg);
    }
}
