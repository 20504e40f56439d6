/*
 * Screen for setting the user's minimum price. initView puts a MinPriceFragment into the
 * min_price_content container. initData wires the header back and confirm buttons and shows the
 * cached user's current price with two decimals plus the unit. Confirm asks the fragment to submit
 * and keeps the price it returns. When the request succeeds, the callback writes that price into
 * the cached user, saves it and closes the screen.
 */
package com.qc.singing.activity;

import android.view.View;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.MinPriceFragment;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringToNumber;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.CircleAngleTitleView;

import java.io.File;

public class UserMinPriceActivity extends QCBaseActivity {

    private static final String TAG = UserMinPriceActivity.class.getSimpleName();

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_min_price);
        fragment = new MinPriceFragment();
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.min_price_content, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        findViewById(R.id.head_back).setOnClickListener(new BackClickListener(this));

        findViewById(R.id.head_success).setOnClickListener(new SubmitClickListener(this));

        ((CircleAngleTitleView) findViewById(R.id.user_min_price_show)).setText(String.format("%s元", StringToNumber.formatTwoDecimals("" + MainApplication.getInstance().getUserBean().price)));
    }

    /**
     * Set in initView; the confirm listener checks it for null before use.
     */
    MinPriceFragment fragment;

    @Override
    public File getCacheDir() {
        return null;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int position) {

    }
    /**
     * Written by SubmitClickListener from submitPrice's return value and read later by
     * SubmitPriceCallback, so the response must be handled after that assignment.
     */
    double price;

    static class BackClickListener implements View.OnClickListener {
        final UserMinPriceActivity activity;

        BackClickListener(UserMinPriceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.onBackPressed();
        }
    }

    static class SubmitClickListener implements View.OnClickListener {
        final UserMinPriceActivity activity;

        SubmitClickListener(UserMinPriceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (this.activity.fragment != null)
                this.activity.price = this.activity.fragment.submitPrice(new SubmitPriceCallback(this));
        }
    }

    static class SubmitPriceCallback extends QcHttpCallback<Boolean> {
        final SubmitClickListener listener;

        SubmitPriceCallback(SubmitClickListener listener) {
            this.listener = listener;
        }

        @Override
        public Boolean parseResponse(NetworkResponse networkResponse, String s, Class<Boolean> clazz) {
            // The body is ignored; any response that reaches parsing counts as success.
            return true;
        }

        @Override
        public void onSuccess(Boolean success) {
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showMessage(this.listener.activity, "设置成功");

            //修改个人信息
            UserBean bean = MainApplication.getInstance().getUserBean();
            // The cached user gets the price stored at click time, not a value from the server
            // response.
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
}
