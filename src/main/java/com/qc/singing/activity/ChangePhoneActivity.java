/*
 * Moves the user's account to a new phone number after checking it with a texted code. onClick
 * sends each of the three bound buttons to finish, requestCode or submitPhoneChange by view id.
 * requestCode asks the server for a code and, when VerifyCodeCallback gets a non-null CheckBean,
 * starts CountdownTask, which locks the code button through the countdown field and a shared
 * Handler. submitPhoneChange sends number and code; ChangePhoneCallback then stores the new number
 * on the saved user, sets RESULT_OK and finishes.
 */
package com.qc.singing.activity;

import android.app.Activity;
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
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.CheckBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.CircleAngleTitleView;

import java.io.File;

public class ChangePhoneActivity extends QCBaseActivity {
    /**
     * 标记
     */
    private static final String TAG = ChangePhoneActivity.class.getSimpleName();

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.change_phone_et_name)
    EditText changePhoneEtName;
    @Bind(R.id.change_phone_et_code)
    EditText changePhoneEtCode;
    @Bind(R.id.change_phone_tx_code)
    CircleAngleTitleView changePhoneTxCode;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void initViews() {
        titleTxt.setText("更换手机号码");
    }

    public int getPageFlag() {
        return 0;
    }

    @Override
    public File getCacheDir() {
        return null;
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangePhoneActivity.class));
    }


    @OnClick({R.id.title_left, R.id.change_phone_tx_code, R.id.change_phone_tx_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.change_phone_tx_ok:
                submitPhoneChange();
                break;
            case R.id.change_phone_tx_code:
                requestCode();
                break;
        }
    }

    private void requestCode() {
        String phone = changePhoneEtName.getText().toString().trim();
        // An empty field gets its own toast before the countdown check; a non-empty number is sent
        // only while countdown is 60 and isPhoneNumber accepts it.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(ChangePhoneActivity.this, "输入手机号不能为空，请重试！");
        } else if (countdown >= 60) {
            if (StringUtils.isPhoneNumber(phone)) {
                countdown = 60;
                UiShowUtil.getInstance().showLoading(this, true);
                HttpConnomRealization.requestVerifyCode(phone, 0, this, new VerifyCodeCallback(this));

            } else {
                UiShowUtil.getInstance().showMessage(ChangePhoneActivity.this, "手机号码格式错误,请重新输入");
            }
        }
    }

    private void submitPhoneChange() {
        final String phone = changePhoneEtName.getText().toString().trim();
        String code = changePhoneEtCode.getText().toString().trim();
        // Only emptiness is checked on this path, not isPhoneNumber; the trimmed number is handed
        // to ChangePhoneCallback so the saved user gets exactly the number that was sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(ChangePhoneActivity.this, "输入手机号不能为空，请重试！");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(ChangePhoneActivity.this, "验证码不能为空！");
        } else {
            UiShowUtil.getInstance().showLoading(this,true);
            HttpConnomRealization.changePhone(phone, code, this, new ChangePhoneCallback(this, phone));
        }

    }

    /**
     * 60 means no countdown is running; CountdownTask keeps it between 0 and 59 while the code
     * button is locked, and requestCode ignores clicks in that range.
     */
    int countdown = 60;
    Handler handler = new Handler();
    Runnable countdownTask = new CountdownTask(this);

    public void onEnvironmentChanged(int environmentIndex) {

    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick ends the once-a-second chain; CountdownTask's isFinishing
        // check also stops it once the activity is closing.
        super.onDestroy();
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    static class VerifyCodeCallback extends QcHttpCallback<CheckBean> {
        final ChangePhoneActivity activity;

        VerifyCodeCallback(ChangePhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public CheckBean parseResponse(NetworkResponse response, String rawJson, Class clazz) {
            JSONObject jsonObject = JSON.parseObject(rawJson);
            // Only the reply's "resp" object is mapped to CheckBean.
            return JsonObjectModule.parseObject(jsonObject.getJSONObject("resp"), CheckBean.class);
        }

        @Override
        public void onSuccess(CheckBean checkBean) {
            UiShowUtil.getInstance().dismissLoading();
            // The countdown starts only for a non-null bean; a null one shows "发送失败！" and
            // countdown stays 60, so the button can be pressed again at once.
            if (checkBean != null) {
                activity.handler.post(activity.countdownTask);
                ToastUtil.show(activity, "发送成功！");
            } else {
                ToastUtil.show(activity, "发送失败！");
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showMessage(activity, errorMsg);
        }
    }

    static class ChangePhoneCallback extends QcHttpCallback<Boolean> {
        final ChangePhoneActivity activity;
        final String phone;

        ChangePhoneCallback(ChangePhoneActivity activity, String phone) {
            this.activity = activity;
            this.phone = phone;
        }

        @Override
        public Boolean parseResponse(NetworkResponse response, String rawJson, Class clazz) {
            return null;
        }

        @Override
        public void onSuccess(Boolean success) {
            UiShowUtil.getInstance().dismissLoading();
            ToastUtil.show(activity, "手机号更换成功！");
            // The intent naming CheckPhoneActivity is only handed back to the caller through
            // setResult; it does not start that activity.
            Intent intent = new Intent(activity, CheckPhoneActivity.class);
            activity.setResult(Activity.RESULT_OK, intent);
            // The phone saved is the one captured at submit time, so edits to the field while the
            // request runs do not change what is stored.
            UserBean bean = MainApplication.getInstance().getUserBean();
            bean.phone = phone;
            MainApplication.getInstance().saveUser(bean);
            activity.finish();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showMessage(activity, errorMsg);
        }
    }

    static class CountdownTask implements Runnable {
        final ChangePhoneActivity activity;

        CountdownTask(ChangePhoneActivity activity) {
            this.activity = activity;
        }

        /**
         * Once the activity is finishing the whole tick is skipped, including the repost, which
         * ends the chain.
         */
        public void run() {
            if (!activity.isFinishing()) {
                if (activity.countdown > 60 || activity.countdown <= 0) {
                    activity.changePhoneTxCode.setAllColor(Color.parseColor("#419BF9"));
                    activity.changePhoneTxCode.setText("获取验证码");
                    activity.handler.removeCallbacks(this);
                    activity.countdown = 60;
                } else {
                    activity.countdown--;
                    activity.changePhoneTxCode.setAllColor(Color.parseColor("#a5a5a5"));
                    // From 60 the first run shows "已发送(59s)"; sixty runs later countdown is 0, and
                    // the next run restores "获取验证码" and resets it to 60.
                    activity.changePhoneTxCode.setText(String.format("已发送(%ds)", activity.countdown));
                    activity.handler.postDelayed(this, 1000);
                }
            }
        }
    }
}
