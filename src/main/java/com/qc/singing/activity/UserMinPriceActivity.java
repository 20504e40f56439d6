package com.qc.singing.activity;

import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.fragment.MinPriceFragment;
import com.qc.singing.utils.StringToNumber;
import com.qc.singing.view.CircleAngleTitleView;

import java.io.File;

/**
 * Hosts MinPriceFragment and shows the current minimum price above it.
 */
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
        // Allowing state loss avoids an exception if state was already saved, but the transaction
        // can then be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.min_price_content, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        findViewById(R.id.head_back).setOnClickListener(new UserMinPriceActivity$1(this));

        findViewById(R.id.head_success).setOnClickListener(new UserMinPriceActivity$2(this));

        ((CircleAngleTitleView) findViewById(R.id.user_min_price_show)).setText(String.format("%s元", StringToNumber.formatTwoDecimals("" + MainApplication.getInstance().getUserBean().price)));
    }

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
     * Set from submitPrice's return value and written into the cached user when the request
     * succeeds.
     */
    double price;
}
