/*
 * Resets the login password from a phone number, a texted verification code and a new password, in
 * two modes chosen by the "type" extra. The send-code listener checks the number, asks the server
 * for a code and, on success, starts CountdownTask, which ticks once a second on the shared
 * Handler and locks the code button through the countdown field. The submit listener copies the
 * trimmed inputs into the phone, code and password fields, validates them and calls
 * requestChangePassword, whose ResetPasswordCallback closes the screen. onDestroy removes any
 * pending tick.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.LoadBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.FilletBtView;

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
     * Read again by ResetPasswordCallback.onSuccess after the request returns.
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
        // A missing extra reads as 0, so the screen opens in forgot-password mode by default.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initViews() {
        // Only the title differs between the two modes here; the submit button reads "确定" in both.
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


    /**
     * Each listener is a static nested class holding the activity, and reads or writes its
     * package-private fields directly.
     */
    private void setListeners() {
        //返回键
        titleLeft.setOnClickListener(new BackClickListener(this));

        //获取验证码
        changePasswordTxCode.setOnClickListener(new SendCodeClickListener(this));

        //提交修改
        changePasswordTxRegisteren.setOnClickListener(new SubmitClickListener(this));

    }
    /**
     * http 基本请求
     */
    final void requestChangePassword() {
        // 请求接口
        UiShowUtil.getInstance().showLoading(this, false);
        // The password goes through StringUtils.md5 before sending. Phone and code were
        // already trimmed by the submit listener.
        HttpConnomRealization.resetPassword(phone, code, StringUtils.md5(password), this, new ResetPasswordCallback(this));
    }

    /**
     * The Handler binds to the thread that builds the activity and runs every CountdownTask tick,
     * so onDestroy can cancel the chain through it.
     */
    Handler handler = new Handler();
    /**
     * One task instance is reposted for every tick, so removeCallbacks(countdownTask) cancels
     * whichever tick is pending.
     */
    Runnable countdownTask = new CountdownTask(this);

    @Override
    protected void onDestroy() {
        // Removing the callback stops the once-a-second repost, so no tick touches the views after
        // the activity is destroyed.
        if(handler != null && countdownTask !=null) {
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }

    static class BackClickListener implements View.OnClickListener {
        final ChangePasswordActivity activity;

        BackClickListener(ChangePasswordActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.finish();
        }
    }

    static class SendCodeClickListener implements View.OnClickListener {
        final ChangePasswordActivity activity;

        SendCodeClickListener(ChangePasswordActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.phone = activity.changePasswordEtName.getText().toString().trim();
            // Clicks are ignored while a countdown runs (0 to 59). 60 is idle, and 0 is the last tick
            // before the reset.
            if (activity.countdown >= 60) {
                // Only a number accepted by StringUtils.isPhoneNumber reaches the server;
                // otherwise a format-error message is shown and countdown stays 60.
                if (StringUtils.isPhoneNumber(activity.phone)) {
                    activity.countdown = 60;
                    UiShowUtil.getInstance().showLoading(activity, true);
                    // The callback holds this listener rather than the activity and reaches the
                    // activity through owner.activity.
                    HttpConnomRealization.requestVerifyCode(activity.phone, 1, activity, new SendCodeCallback(this));
                } else {
                    UiShowUtil.getInstance().showMessage(activity, "手机号码格式错误,请重新输入");
                }
            }
        }
    }

    static class SendCodeCallback extends QcHttpCallback<LoadBean> {
        final SendCodeClickListener owner;

        SendCodeCallback(SendCodeClickListener owner) {
            this.owner = owner;
        }

        @Override
        public LoadBean parseResponse(NetworkResponse response, String rawJson, Class clazz) {
            // When environmentIndex is 1, the code in the reply's resp.vcode is written to the log
            // as a warning; in any other environment the body is not read. Both cases return null.
            if (HttpConnomRealization.environmentIndex == 1) {
                JSONObject jsonObject = JSON.parseObject(rawJson);
                String vcode = jsonObject.getJSONObject("resp").getString("vcode");
                XPLog.logWarn("找回密码验证码%s", vcode);
            }
            return null;
        }

        @Override
        public void onSuccess(LoadBean loadBean) {
            UiShowUtil.getInstance().dismissLoading();
            // Posting with no delay runs the first tick at once: countdown goes from 60 to 59 and
            // the button shows "已发送(59s)".
            owner.activity.handler.post(owner.activity.countdownTask);
            ToastUtil.show(owner.activity, "发送成功！");
        }

        /**
         * Both failure paths here dismiss the loading indicator before showing the server's
         * message, so no spinner is left on screen.
         */
        @Override
        public void onFailure(int errorCode, String errorMsg) {
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showMessage(owner.activity, errorMsg);
        }
    }

    static class SubmitClickListener implements View.OnClickListener {
        final ChangePasswordActivity activity;

        SubmitClickListener(ChangePasswordActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.phone = activity.changePasswordEtName.getText().toString().trim();
            activity.code = activity.changePasswordEtCode.getText().toString().trim();
            activity.password = activity.changePasswordEtPwd.getText().toString().trim();
            // The first check catches empty fields and any phone length other than 11, such as a
            // 10-digit number; only then is the password length tested, so "abc12" (5 characters)
            // gets the 6-16 message. On this path the phone is checked by length only, not by
            // isPhoneNumber.
            if (activity.code.length() < 1 || activity.phone.length() != 11 || activity.password.length() < 1) {
                ToastUtil.show(activity, "请完善修改登录密码信息");
            } else if (activity.password.length() < 6 || activity.password.length() > 16) {
                ToastUtil.show(activity, "请输入6-16位密码");
            } else {
                activity.requestChangePassword();
            }
        }
    }

    static class ResetPasswordCallback extends QcHttpCallback<UserBean> {
        final ChangePasswordActivity activity;

        ResetPasswordCallback(ChangePasswordActivity activity) {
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

    /**
     * Each run lowers countdown by one and reposts itself after 1000 ms, so from 60 the button
     * shows 59s down to 0s. The run that finds 0 restores the button and resets countdown to 60,
     * which lets SendCodeClickListener accept clicks again.
     */
    static class CountdownTask implements Runnable {
        final ChangePasswordActivity activity;

        CountdownTask(ChangePasswordActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // A value outside 1..60 ends the countdown: the button gets its idle background and
            // text back and the task is not reposted.
            if (activity.countdown > 60 || activity.countdown <= 0) {
                activity.changePasswordTxCode.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.umeng_common_gradient_orange));
                activity.changePasswordTxCode.setText("获取验证码");
                // This also clears any other pending run of the same task before the reset.
                activity.handler.removeCallbacks(this);
                activity.countdown = 60;
                return;
            }
            activity.countdown--;
            activity.changePasswordTxCode.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_conrners_grey_selector));
            activity.changePasswordTxCode.setText("已发送" + "(" + activity.countdown + "s" + ")");
            activity.handler.postDelayed(this, 1000);
        }
    }
}
