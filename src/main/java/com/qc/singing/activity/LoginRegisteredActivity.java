package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 注册界面
 */
public class LoginRegisteredActivity extends QCBaseActivity implements View.OnClickListener {
    private static final String TAG = LoginRegisteredActivity.class.getSimpleName();
    @Bind(R.id.login_register_img)
    ImageView loginRegisterImg;
    @Bind(R.id.login_registeren_et_name)
    EditText loginRegisterenEtName;
    @Bind(R.id.login_registeren_et_code)
    EditText loginRegisterenEtCode;
    @Bind(R.id.login_registeren_tx_code)
    TextView loginRegisterenTxCode;
    @Bind(R.id.login_registeren_et_pwd)
    EditText loginRegisterenEtPwd;
    @Bind(R.id.login_registeren_et_inviteCode)
    EditText loginRegisterenEtInviteCode;

    // 提示测试环境返回的验证码
    Handler loginHandler = new LoginRegisteredActivity$3(this);

    // 验证码倒计时
    int countdownSeconds = 60;
    /**
     * countdownSeconds is 60 when idle. Values from 1 to 59 mean a countdown is running, and new
     * code requests are ignored while it runs.
     */
    Handler countdownHandler = new Handler();
    Runnable countdownRunnable = new LoginRegisteredActivity$4(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginRegisteredActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initLoginImage() {
        ViewGroup.LayoutParams lp = loginRegisterImg.getLayoutParams();
        // This keeps the banner at a 1242:500 aspect ratio. With screenWidth 1080, the height is
        // 1080*500/1242 = 434 after integer division.
        lp.height = screenWidth * 500 / 1242;
        lp.width = screenWidth;
        loginRegisterImg.setLayoutParams(lp);
        loginRegisterImg.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onStatusIconClick(int type) {

    }

    @Override
    @OnClick({R.id.login_registeren_tx_registeren, R.id.login_registeren_tx_code, R.id.login_registeren_tx_agreement, R.id.close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            // Fields are checked in screen order, and only the first failure is shown. The
            // password must be 6 to 16 characters after trimming.
            case R.id.login_registeren_tx_registeren://注册
                if (StringUtils.isEmpty((Object) loginRegisterenEtName.getText().toString().trim())) {
                    UiShowUtil.getInstance().showToast(this, "请输入手机号");
                } else if (!StringUtils.isPhoneNumber(loginRegisterenEtName.getText().toString().trim())) {
                    UiShowUtil.getInstance().showToast(this, "请输入正确的手机号");
                } else if (StringUtils.isEmpty(loginRegisterenEtCode.getText())) {
                    UiShowUtil.getInstance().showToast(this, "请输入验证码");
                } else if (StringUtils.isEmpty((Object) loginRegisterenEtPwd.getText().toString().trim()) ||
                        loginRegisterenEtPwd.getText().toString().trim().length() < 6 ||
                        loginRegisterenEtPwd.getText().toString().trim().length() > 16) {
                    UiShowUtil.getInstance().showToast(this, "请输入6-16位密码");
                } else {
                    CountUtil.onEvent(this, "注册页－注册", "");
                    register();
                }
                break;
            case R.id.login_registeren_tx_code://获取验证码
                CountUtil.onEvent(this, "注册页－获取验证码", "");
                requestVerifyCode();
                break;
            case R.id.login_registeren_tx_agreement://声明
                H5Activity.launchWithShare(this, Constants.DECLARE_URL, false);
                break;
        }

    }

    private void register() {
        UiShowUtil.getInstance().showLoading(this, false);
        // The password goes through StringUtils.md5, never as typed. The reply is
        // handled in LoginRegisteredActivity$1.
        HttpConnomRealization.register(
                loginRegisterenEtName.getText().toString().trim(),
                loginRegisterenEtCode.getText().toString().trim(),
                StringUtils.md5(loginRegisterenEtPwd.getText().toString().trim()),
                loginRegisterenEtInviteCode.getText().toString().trim(),
                AnalyticsConfig.getChannel(this),
                this, new LoginRegisteredActivity$1(this));
    }

    private void requestVerifyCode() {
        // This blocks repeat requests while the countdown runs. Both 60 and 0 count as idle.
        if (countdownSeconds < 60 && countdownSeconds > 0) {
            return;
        }
        if (StringUtils.isEmpty((Object) loginRegisterenEtName.getText().toString().trim())) {
            UiShowUtil.getInstance().showToast(this, "请输入手机号");
            return;
        }

        if (!StringUtils.isPhoneNumber(loginRegisterenEtName.getText().toString().trim())) {
            UiShowUtil.getInstance().showToast(this, "手机号码格式错误,请重新输入");
            return;
        }
        // The countdown itself starts only after the server confirms the send, in
        // LoginRegisteredActivity$2.
        countdownSeconds = 60;
        UiShowUtil.getInstance().showLoading(this, true);

        HttpConnomRealization.requestVerifyCode(
                loginRegisterenEtName.getText().toString().trim(),
                0,
                this, new LoginRegisteredActivity$2(this));
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick so it cannot update views after the activity is
        // destroyed.
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every bound id is required, so the layout set on the activity must contain each of them
        // or binding fails.
        ButterKnife.bind(this);

    }

    @Override
    public int getContentViewId() {
        return 0;
    }
}
