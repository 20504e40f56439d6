/*
 * Runs the sign-up screen. The user asks for a verification code, then enters phone, code,
 * password and an invite code that is not checked, and submits. Clicks from the views wired by the
 * ButterKnife binder all reach onClick, which validates input before calling requestVerifyCode or
 * register. Both send through HttpConnomRealization and hand the reply to a static callback class
 * that holds the activity. A confirmed code send starts CountdownTask on countdownHandler, which
 * relabels the code button once a second and resets countdownSeconds to 60 at the end; onDestroy
 * removes any pending tick. A successful registration passes the parsed UserBean to
 * UserUtil.loginSuccess.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.LoadBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 注册界面
 */
public class LoginRegisteredActivity extends QCBaseActivity implements View.OnClickListener {
    /**
     * Returned by getPageName as the page name.
     */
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
    Handler loginHandler = new CodeToastHandler(this);

    // 验证码倒计时
    int countdownSeconds = 60;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity;
     * CountdownTask touches views through it.
     */
    Handler countdownHandler = new Handler();
    /**
     * One shared task instance, so onDestroy and CountdownTask itself can remove it with
     * removeCallbacks.
     */
    Runnable countdownRunnable = new CountdownTask(this);

    /**
     * Launches this screen from any Context, passing no extras.
     */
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
        // Keeps the banner at the 1242:500 ratio with integer division: for screenWidth 1080,
        // 1080*500/1242 = 434 (434.78 truncated).
        lp.height = screenWidth * 500 / 1242;
        lp.width = screenWidth;
        loginRegisterImg.setLayoutParams(lp);
        loginRegisterImg.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onStatusIconClick(int type) {

    }

    /**
     * The case on v.getId() decides the action, because every bound view shares this one handler.
     */
    @Override
    @OnClick({R.id.login_registeren_tx_registeren, R.id.login_registeren_tx_code, R.id.login_registeren_tx_agreement, R.id.close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.login_registeren_tx_registeren://注册
                // Checks run in order and stop at the first failure with its own toast: phone
                // empty, phone malformed, code empty, password length.
                if (StringUtils.isEmpty(loginRegisterenEtName.getText().toString().trim())) {
                    UiShowUtil.getInstance().showToast(this, "请输入手机号");
                } else if (!StringUtils.isPhoneNumber(loginRegisterenEtName.getText().toString().trim())) {
                    UiShowUtil.getInstance().showToast(this, "请输入正确的手机号");
                } else if (StringUtils.isEmpty(loginRegisterenEtCode.getText())) {
                    UiShowUtil.getInstance().showToast(this, "请输入验证码");
                } else if (StringUtils.isEmpty(loginRegisterenEtPwd.getText().toString().trim()) ||
                        loginRegisterenEtPwd.getText().toString().trim().length() < 6 ||
                        loginRegisterenEtPwd.getText().toString().trim().length() > 16) {
                    // The trimmed password must be 6 to 16 characters inclusive; for example
                    // "12345" (5) is rejected and a 16-character password passes.
                    UiShowUtil.getInstance().showToast(this, "请输入6-16位密码");
                } else {
                    CountUtil.onEvent(this, "注册页－注册", "");
                    register();
                }
                break;
            // Only an analytics event is sent here; requestVerifyCode does its own phone checks
            // and countdown guard.
            case R.id.login_registeren_tx_code://获取验证码
                CountUtil.onEvent(this, "注册页－获取验证码", "");
                requestVerifyCode();
                break;
            case R.id.login_registeren_tx_agreement://声明
                H5Activity.launchWithShare(this, Constants.DECLARE_URL, false);
                break;
        }

    }

    /**
     * Reads all four fields at call time and sends the analytics channel from AnalyticsConfig
     * along with them.
     */
    private void register() {
        UiShowUtil.getInstance().showLoading(this, false);
        // The password goes through StringUtils.md5, never as typed. The reply is
        // handled in RegisterCallback.
        HttpConnomRealization.register(
                loginRegisterenEtName.getText().toString().trim(),
                loginRegisterenEtCode.getText().toString().trim(),
                StringUtils.md5(loginRegisterenEtPwd.getText().toString().trim()),
                loginRegisterenEtInviteCode.getText().toString().trim(),
                AnalyticsConfig.getChannel(this),
                this, new RegisterCallback(this));
    }

    private void requestVerifyCode() {
        // This blocks repeat requests while the countdown runs. Only 60 counts as idle; at 0 the
        // last tick is still queued.
        if (countdownSeconds < 60) {
            return;
        }
        if (StringUtils.isEmpty(loginRegisterenEtName.getText().toString().trim())) {
            UiShowUtil.getInstance().showToast(this, "请输入手机号");
            return;
        }

        if (!StringUtils.isPhoneNumber(loginRegisterenEtName.getText().toString().trim())) {
            UiShowUtil.getInstance().showToast(this, "手机号码格式错误,请重新输入");
            return;
        }
        // The countdown itself starts only after the server confirms the send, in
        // VerifyCodeCallback.
        countdownSeconds = 60;
        // The loading indicator is dismissed by VerifyCodeCallback on success and on failure.
        UiShowUtil.getInstance().showLoading(this, true);

        HttpConnomRealization.requestVerifyCode(
                loginRegisterenEtName.getText().toString().trim(),
                0,
                this, new VerifyCodeCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Removes a queued tick so CountdownTask does not run against this activity's views after
        // it is destroyed.
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields and attaches the click listeners through the generated binder;
        // the views are used only after this call.
        ButterKnife.bind(this);

    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    /**
     * Holds the activity directly; its results are shown by a toast on failure or by login on
     * success.
     */
    static class RegisterCallback extends QcHttpCallback {
        final LoginRegisteredActivity activity;

        RegisterCallback(LoginRegisteredActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public Object parseNetworkResponse(NetworkResponse response, String s, Class clazz) {
            return parseUserBean(response, s, clazz);
        }

        @Override
        public void onSuccess(Object o) {
            handleLoginSuccess((UserBean) o);
        }

        public void handleLoginSuccess(UserBean result) {
            UiShowUtil.getInstance().dismissLoading();
            UserUtil.loginSuccess(result, this.activity);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showToast(this.activity, errMsg);
        }

        /**
         * Reads resp.entity as a UserBean and copies resp.token onto it. Any exception is printed
         * and whatever was built so far is returned: null if the entity step did not finish, or a
         * bean without a token if only the token step failed.
         */
        public UserBean parseUserBean(NetworkResponse response, String s, Class clazz) {
            UserBean userbean = null;
            try {
                JSONObject entity = JSON.parseObject(s).getJSONObject("resp");
                userbean = JsonObjectModule.parseObject(entity, "entity", UserBean.class);
                String token = JSON.parseObject(s).getJSONObject("resp").getString("token");
                userbean.token = token;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userbean;
        }
    }

    /**
     * Its success result is never used for data; success only means the code was sent and the
     * countdown may start.
     */
    static class VerifyCodeCallback extends QcHttpCallback {
        final LoginRegisteredActivity activity;

        VerifyCodeCallback(LoginRegisteredActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public Object parseNetworkResponse(NetworkResponse response, String s, Class clazz) {
            return parseLoadBean(response, s, clazz);
        }

        @Override
        public void onSuccess(Object o) {
            handleCodeSent((LoadBean) o);
        }

        public void handleCodeSent(LoadBean result) {
            UiShowUtil.getInstance().dismissLoading();
            // countdownSeconds was reset to 60 in requestVerifyCode, so the first run shows 59s.
            this.activity.countdownHandler.post(this.activity.countdownRunnable);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showToast(this.activity, errMsg);
        }

        public LoadBean parseLoadBean(NetworkResponse response, String s, Class clazz) {
            // 测试环境下直接提示返回的验证码
            if (HttpConnomRealization.environmentIndex == 1) {
                // Reads resp.vcode from the raw reply and sends it to loginHandler, which shows it
                // as a toast.
                String vcode = JSON.parseObject(s).getJSONObject("resp").getString("vcode");
                Message message = new Message();
                message.obj = vcode;
                this.activity.loginHandler.sendMessage(message);
            }
            // Always null; handleCodeSent ignores its argument.
            return null;
        }
    }

    static class CodeToastHandler extends Handler {
        final LoginRegisteredActivity activity;

        CodeToastHandler(LoginRegisteredActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Concatenating with "" turns a null obj into the text "null" instead of throwing.
            UiShowUtil.getInstance().showToast(this.activity, message.obj + "");
        }
    }

    static class CountdownTask implements Runnable {
        final LoginRegisteredActivity activity;

        CountdownTask(LoginRegisteredActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Trace from 60: each run decrements and shows the new value, giving 59s down to 0s
            // one second apart. The run that finds 0 falls through to restore the button, so the
            // label returns about 61 seconds after the first post.
            if ((this.activity.countdownSeconds <= 60) && (this.activity.countdownSeconds > 0)) {
                this.activity.countdownSeconds--;
                this.activity.loginRegisterenTxCode.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.common_conrners_grey_selector));
                this.activity.loginRegisterenTxCode.setText("已发送(" + this.activity.countdownSeconds + "s)");
                this.activity.countdownHandler.postDelayed(this, 1000L);
                return;
            }
            this.activity.loginRegisterenTxCode.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.umeng_common_gradient_orange));
            this.activity.loginRegisterenTxCode.setText("获取验证码");
            // Removes any copy of this task still queued, then restores 60 so requestVerifyCode
            // accepts a new request.
            this.activity.countdownHandler.removeCallbacks(this);
            this.activity.countdownSeconds = 60;
        }
    }
}
