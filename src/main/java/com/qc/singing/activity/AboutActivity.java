/*
 * Shows the about screen with the app's version name and a link that opens the protocol page. The
 * layout is set directly in initContentView, while getContentViewId returns 0. initViews
 * dereferences the bound title and version views, so it must run after binding. onClick handles
 * back and protocol taps by view id.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.utils.AppUtil;
import com.qc.singing.utils.Constants;

public class AboutActivity extends QCBaseActivity {
    private static final String simpleName = AboutActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.about_version)
    TextView aboutVersion;

    /**
     * Works from any Context, but a non-activity context would need a NEW_TASK flag, which is not
     * set here.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, AboutActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initContentView() {
        this.setContentView(R.layout.activity_about);
    }

    @Override
    public String getPageName() {
        return simpleName;
    }

    /**
     * No status icons are handled on this screen.
     */
    @Override
    public void onStatusIconClick(int iconId) {

    }

    @Override
    protected void initViews() {
        titleTxt.setText("关于买唱");
        aboutVersion.setText("买唱 " + AppUtil.getVersionName());
    }

    @OnClick({R.id.title_left, R.id.protocol})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            // Opens the declaration URL in H5Activity, passing false as its flag argument.
            case R.id.protocol:
                H5Activity.launchWithShare(this, Constants.DECLARE_URL, false);
                break;
        }
    }
}
