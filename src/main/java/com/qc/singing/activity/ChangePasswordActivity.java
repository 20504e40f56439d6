package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.FilletBtView;

/**
 * Screen for resetting or changing the login password with an SMS verification code. The "type"
 * extra picks the mode.
 */
public class ChangePasswordActivity extends QCBaseActivity {

    /**
     * type 0 opens forgot-password mode. Any other value opens change-login-password mode, which
     * also saves a user that the reply carries.
     */
    public static void start(Context context,int type) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 标记
     */
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    ImageButton titleRight;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.change_password_et_name)
    EditText changePasswordEtName;
    @Bind(R.id.change_password_et_code)
    EditText changePasswordEtCode;
    @Bind(R.id.change_password_tx_code)
    TextView changePasswordTxCode;
    @Bind(R.id.change_password_et_pwd)
    EditText changePasswordEtPwd;
    @Bind(R.id.change_password_tx_registeren)
    FilletBtView changePasswordTxRegisteren;
    /**
     * Read once in initContentView. It is 0 when the extra is absent, which means forgot-password
     * mode.
     */
    int type;
    /**
     * 手机号码
     */
    String phone = "";
    /**
     * 验证码
     */
    String code = "";
    /**
     * 密码
     */
    String password = "";
    /**
     * 验证码获取间隔
     */
    int countdown = 60;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_change_password);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initViews() {
        if(type == 0){
            titleTxt.setText("忘记密码");
        }else{
            titleTxt.setText("修改登录密码");
        }
        changePasswordTxRegisteren.setText("确定");
        setListeners();
    }

    public int getPageFlag() {
        return 0;
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    public void onEnvironmentChanged(int environmentIndex) {

    }


    private void setListeners() {
        //返回键
        titleLeft.setOnClickListener(new ChangePasswordActivity$1(this));

        //获取验证码
        changePasswordTxCode.setOnClickListener(new ChangePasswordActivity$2(this));

        //提交修改
        changePasswordTxRegisteren.setOnClickListener(new ChangePasswordActivity$3(this));

    }
    /**
     * http 基本请求
     */
    final void requestChangePassword() {
        // 请求接口
        UiShowUtil.getInstance().showLoading(this, false);
        // The password goes through StringUtils.md5 before sending. Phone and code were
        // already trimmed by the submit listener.
        HttpConnomRealization.resetPassword(phone, code, StringUtils.md5(password), this, new ChangePasswordActivity$4(this));
    }

    /**
     * Countdown ticks run on this Handler. countdown is 60 when idle and 1 to 59 while a resend is
     * blocked.
     */
    Handler handler = new Handler();
    Runnable countdownTask = new ChangePasswordActivity$5(this);

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick so it cannot update views after the screen is destroyed.
        if(handler != null && countdownTask !=null) {
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }
}
