package com.qc.singing.activity;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.UiShowUtil;

/**
 * Callback for the change-password request. parseResponse always returns null, which is what
 * onSuccess receives.
 */
class ChangePasswordActivity$4 extends QcHttpCallback<UserBean> {
    final ChangePasswordActivity activity;

    ChangePasswordActivity$4(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public UserBean parseResponse(NetworkResponse response, String rawJson, Class clazz) {
        return null;
    }

    @Override
    public void onSuccess(UserBean userBean) {
        UiShowUtil.getInstance().dismissLoading();
        // Forgot-password mode (type 0) just closes. The other mode first passes the callback's
        // argument to saveUser when it is not null.
        if (activity.type == 0) {
            activity.finish();
        } else {
            if (userBean != null) {
                MainApplication.getInstance().saveUser(userBean);
            }
            activity.finish();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        UiShowUtil.getInstance().dismissLoading();
        UiShowUtil.getInstance().showMessage(activity, errorMsg);
    }
}
