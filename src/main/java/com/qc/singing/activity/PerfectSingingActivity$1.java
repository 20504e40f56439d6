package com.qc.singing.activity;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.UiShowUtil;

class PerfectSingingActivity$1 extends QcHttpCallback<Boolean> {
    final PerfectSingingActivity activity;

    PerfectSingingActivity$1(PerfectSingingActivity activity) {
        this.activity = activity;
    }

    /**
     * The price was saved on the server, so the cached user gets the same price before the singer
     * role is requested.
     */
    @Override
    public void onSuccess(Boolean result) {
        UiShowUtil.getInstance().dismissLoading();
        UserBean userBean = MainApplication.getInstance().getUserBean();
        userBean.price = this.activity.price;
        MainApplication.getInstance().saveUser(userBean);
        this.activity.submitInfo();
    }

    @Override
    public Boolean parseBody(NetworkResponse response, String s, Class<Boolean> valueType) {
        return Boolean.valueOf(true);
    }

    @Override
    public void onError(int code, String errorMsg) {
        UiShowUtil.getInstance().dismissLoading();
        UiShowUtil.getInstance().showMessage(this.activity, errorMsg);
    }
}
