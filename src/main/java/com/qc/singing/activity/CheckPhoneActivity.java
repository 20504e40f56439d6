/*
 * Confirms the logged-in user's phone number before it can be changed. initView shows the stored
 * number with its middle digits masked. The code button asks the server to send a verification
 * code and then runs a 60-second countdown on the button, using countdown, handler and
 * countdownTask as shared state. The OK button sends a 4-character code for checking and, on
 * success, opens ChangePhoneActivity for a result. Any result returned under REQUEST_CODE finishes
 * this screen. onDestroy removes pending countdown ticks.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.CheckBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.CircleAngleTitleView;

import java.io.File;

/**
 * 校验手机号码
 */

public class CheckPhoneActivity extends QCBaseActivity {

    private static final String TAG = CheckPhoneActivity.class.getSimpleName();

    public static void start(Context context) {
        context.startActivity(new Intent(context, CheckPhoneActivity.class));
    }

    /**
     * Used both to start ChangePhoneActivity and to recognise its result in onActivityResult.
     */
    public static int REQUEST_CODE = 1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_check_phone);
    }

    @Bind(R.id.title_left)
    ImageButton titleLeft;

    @Bind(R.id.title_txt)
    TextView titleTxt;

    @Bind(R.id.check_phone_et_name)
    EditText checkPhoneEtName;

    @Bind(R.id.check_phone_et_code)
    EditText checkPhoneEtCode;

    @Bind(R.id.check_phone_tx_code)
    CircleAngleTitleView checkPhoneTxCode;

    /**
     * Holds the full, unmasked number from the stored UserBean; requestVerifyCode sends this
     * value, not the masked text in the field.
     */
    String phone = "";

    @Override
    protected void initView() {
        titleTxt.setText("校验手机号码");
        phone = MainApplication.getInstance().getUserBean().phone;
        // 中间四位用*隐藏
        String back = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        checkPhoneEtName.setText(back);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void onStatusIconClick(int code) {

    }

    @OnClick({R.id.title_left, R.id.check_phone_tx_code, R.id.check_phone_tx_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.check_phone_tx_code:
                requestVerifyCode();
                break;
            case R.id.check_phone_tx_ok:
                submitVerifyCode();
                break;
        }
    }

    private void requestVerifyCode() {
        // countdown is exactly 60 only when no countdown is running, so taps during the 59..0
        // ticks are ignored silently.
        if (countdown >= 60) {
            // Validates the stored number, not anything typed, and shows a message if its format
            // is rejected.
            if (StringUtils.isPhoneNumber(phone)) {
                countdown = 60;
                UiShowUtil.getInstance().showLoading(this, true);
                HttpConnomRealization.requestVerifyCode(phone, 2, this, new QcHttpCallback() {

                    @Override
                    public Object parseResponse(NetworkResponse response, String json, Class clazz) {
                        return parseCheckBean(response, json, clazz);
                    }

                    public CheckBean parseCheckBean(NetworkResponse response, String json, Class clazz) {
                        // Maps the JSON object under "resp" into a CheckBean; onSendSuccess treats
                        // a null bean as a failed send.
                        return JsonObjectModule.parseObject(JSON.parseObject(json).getJSONObject("resp"), CheckBean.class);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        onSendSuccess((CheckBean) result);
                    }

                    public void onSendSuccess(CheckBean result) {
                        UiShowUtil.getInstance().dismissLoading();
                        // The countdown starts only after a non-null result, so a failed send
                        // leaves the button ready for another try.
                        if (result != null) {
                            handler.post(countdownTask);
                            ToastUtil.show(CheckPhoneActivity.this, "发送成功！");
                        } else {
                            ToastUtil.show(CheckPhoneActivity.this, "发送失败！");
                        }
                    }

                    @Override
                    public void onFailure(int messageCode, String message) {
                        UiShowUtil.getInstance().dismissLoading();
                        UiShowUtil.getInstance().showMessage(CheckPhoneActivity.this, message);
                    }
                });
            } else {
                UiShowUtil.getInstance().showMessage(this, "手机号码格式错误,请重新输入");
            }
        }
    }

    private void submitVerifyCode() {
        // Trimmed, then it must be non-empty and exactly 4 characters: "123" or "12345" are
        // rejected locally, with no request made.
        String phoneCode = checkPhoneEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtil.show(CheckPhoneActivity.this, "验证码不能为空！");
        } else if (phoneCode.length() != 4) {
            ToastUtil.show(CheckPhoneActivity.this, "验证码错误！");
        } else {
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.checkPhoneChangeCode(phoneCode, this, new QcHttpCallback() {

                @Override
                public Object parseResponse(NetworkResponse response, String json, Class clazz) {
                    return parseBoolean(response, json, clazz);
                }

                // Always returns null, and onCheckSuccess ignores its argument, so any successful
                // response opens ChangePhoneActivity.
                public Boolean parseBoolean(NetworkResponse response, String json, Class clazz) {
                    return null;
                }

                @Override
                public void onSuccess(Object result) {
                    onCheckSuccess((Boolean) result);
                }

                public void onCheckSuccess(Boolean sendCode) {
                    UiShowUtil.getInstance().dismissLoading();
                    Intent Intent = new Intent(CheckPhoneActivity.this, ChangePhoneActivity.class);
                    startActivityForResult(Intent, REQUEST_CODE);
                }

                @Override
                public void onFailure(int messageCode, String message) {
                    UiShowUtil.getInstance().dismissLoading();
                    UiShowUtil.getInstance().showMessage(CheckPhoneActivity.this, message);
                }
            });
        }
    }

    @Override
    public File getCacheDir() {
        return null;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on a matching request code whatever resultCode is, so backing out of
        // ChangePhoneActivity also closes this screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    /**
     * 60 means idle and ready to send; 0..59 means a countdown is running and new requests are
     * blocked.
     */
    int countdown = 60;

    /**
     * Created with the activity on the main thread, so countdownTask runs on the main looper and
     * may update views directly.
     */
    Handler handler = new Handler();

    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (!isFinishing()) {
                if (countdown <= 60 && countdown > 0) {
                    countdown--;
                    checkPhoneTxCode.setAllColor(Color.parseColor("#a5a5a5"));
                    checkPhoneTxCode.setText(String.format("已发送(%ds)", countdown));
                    handler.postDelayed(this, 1000);
                } else {
                    checkPhoneTxCode.setAllColor(Color.parseColor("#419BF9"));
                    checkPhoneTxCode.setText("获取验证码");
                    // Drops any queued copy; since this branch does not repost, the loop stops
                    // here.
                    handler.removeCallbacks(this);
                    countdown = 60;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && countdownTask != null) {
            // Stops queued ticks from running on a destroyed activity's views.
            handler.removeCallbacks(countdownTask);
        }
    }
}
