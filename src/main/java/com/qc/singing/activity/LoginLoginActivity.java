/*
 * Runs a phone-and-password login screen. initViews sizes the header image and makes the keyboard
 * Go action on the password field call login, the same as tapping the login text. The close view
 * goes back and the forget view opens password change. login checks the trimmed inputs, shows a
 * loading indicator and sends the phone with an MD5 of the password. A reply is parsed into a user
 * from the "resp" object, plus its token, and passed to UserUtil.loginSuccess. A failure hides the
 * indicator and shows the server's message.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;

import butterknife.Bind;
import butterknife.OnClick;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;

public class LoginLoginActivity extends QCBaseActivity {
    private static final String TAG = LoginLoginActivity.class.getSimpleName();

    @Bind(R.id.login_login_img)
    ImageView loginLoginImg;
    @Bind(R.id.login_login_et_name)
    EditText loginLoginEtName;
    @Bind(R.id.login_login_et_pwd)
    EditText loginLoginEtPwd;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        // The layout is set directly in initLayout rather than through this id.
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login_main);
    }

    @Override
    public void initViews() {
        ViewGroup.LayoutParams params = loginLoginImg.getLayoutParams();
        // Keeps the header at a 1242:500 ratio of full screen width. Multiplying before dividing
        // keeps integer precision: a width of 1080 gives 540000 / 1242 = 434.
        params.height = screenWidth * 500 / 1242;
        params.width = screenWidth;
        loginLoginImg.setLayoutParams(params);
        // FIT_XY stretches the image to exactly these bounds, ignoring its own proportions.
        loginLoginImg.setScaleType(ImageView.ScaleType.FIT_XY);
        loginLoginEtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Go action. Any other action returns false so default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.login_login_close, R.id.login_login_tx_login, R.id.login_login_tx_forget})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_login_close:
                onBackPressed();
                break;
            case R.id.login_login_tx_login:
                login();
                break;
            case R.id.login_login_tx_forget:
                ChangePasswordActivity.start(this, 0);
                break;
        }
    }

    final void login() {
        // Both inputs are trimmed, so whitespace alone counts as empty and is never sent.
        final String phone = loginLoginEtName.getText().toString().trim();
        final String pwd = loginLoginEtPwd.getText().toString().trim();
        // Checks run in order (empty phone, phone format, empty password), and the first failure
        // shows its message and returns before any network call.
        if (StringUtils.isEmpty(phone)) {
            UiShowUtil.getInstance().showMessage(this, "请输入手机号");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            UiShowUtil.getInstance().showMessage(this, "手机号码格式错误,请重新输入");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            UiShowUtil.getInstance().showMessage(this, "请输入密码");
            return;
        }
        // The indicator shown here is hidden again on both the success and failure paths below.
        UiShowUtil.getInstance().showLoading(this, false);
        //调用登录接口
        HttpConnomRealization.authenticate(phone, StringUtils.md5(pwd), this, new QcHttpCallback<UserBean>() {

            @Override
            public UserBean parseResponse(NetworkResponse response, String json, Class clazz) {
                // The raw response and class are ignored; parsing works on the JSON text only.
                return parseUser(response, json, clazz);
            }

            @Override
            public void onSuccess(UserBean userBean) {
                onUserLoaded(userBean);
            }

            // Not an override; it is called only from onSuccess.
            public void onUserLoaded(UserBean user) {
                UiShowUtil.getInstance().hideLoading();
                UserUtil.loginSuccess(user, LoginLoginActivity.this);
            }

            @Override
            public void onFailure(int errorCode, String errorStr) {
                UiShowUtil.getInstance().hideLoading();
                UiShowUtil.getInstance().showMessage(LoginLoginActivity.this, errorStr);
            }

            public UserBean parseUser(NetworkResponse response, String json, Class clazz) {
                UserBean bean = null;
                try {
                    // Expects a body shaped like {"resp":{"entity":{...},"token":"..."}}, with the
                    // token beside entity rather than inside it. Any exception is caught and
                    // printed. The result is then either null or a bean without a token.
                    bean = JsonObjectModule.parseObject(JSON.parseObject(json).getJSONObject("resp"), "entity", UserBean.class);
                    bean.token = JSON.parseObject(json).getJSONObject("resp").getString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            }
        });
    }

    @Override
    public void onStatusIconClick(int index) {

    }
}
