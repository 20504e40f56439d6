package com.qc.singing.activity;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.PrefManager;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

class PerfectSingingActivity$2 extends QcHttpCallback<Boolean> {
    final PerfectSingingActivity activity;

    PerfectSingingActivity$2(PerfectSingingActivity activity) {
        this.activity = activity;
    }

    /**
     * Marks the user as a first-time singer with status 2, persists the user, then closes the
     * wizard.
     */
    @Override
    public void onSuccess(Boolean result) {
        UiShowUtil.getInstance().dismissLoading();
        PrefManager.getInstance().putBoolean(this.activity, "isFirstSinger", true);
        UserBean userBean = MainApplication.getInstance().getUserBean();
        userBean.status = 2;
        userBean.isSinger = true;
        MainApplication.getInstance().saveUser(userBean);
        this.activity.finish();
    }

    @Override
    public Boolean parseBody(NetworkResponse response, String s, Class<Boolean> valueType) {
        // The result is unused, because onSuccess does not read it.
        return null;
    }

    @Override
    public void onError(int code, String errorMsg) {
        UiShowUtil.getInstance().dismissLoading();
        // Code 20000 closes the dialog without a toast. Every other code shows a generic failure
        // message.
        if (code != 20000) {
            ToastUtil.show(this.activity, "请求失败");
        }
    }
}
