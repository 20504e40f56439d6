/*
 * Screen where a logged-in user changes their password. submitChangePassword reads three text
 * fields, checks them in a fixed order, and sends MD5 hashes of the old and new password through
 * HttpConnomRealization.changePassword. A loading indicator is shown before the request and
 * dismissed in both callbacks. On success the saved user is cleared, a go-to-login event is posted
 * and LoginActivity is opened. On failure the server message is shown and the user stays on this
 * screen.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

import java.io.File;

/**
 * 修改密码
 */

public class ChangePwdActivity extends QCBaseActivity {

    /**
     * Returned by getPageName as this screen's page name.
     */
    private static final String TAG = ChangePwdActivity.class.getSimpleName();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_change_pwd);
    }

    @Bind(R.id.title_left)
    ImageButton titleLeft;

    @Bind(R.id.title_txt)
    TextView titleTxt;

    @Override
    protected void initView() {
        titleTxt.setText("修改密码");
    }

    @Bind(R.id.old_password_et_name)
    EditText oldPasswordEtName;

    @Bind(R.id.new_password_et_name)
    EditText newPasswordEtName;

    @Bind(R.id.confirm_password_et_name)
    EditText confirmPasswordEtName;


    /**
     * One handler serves both clickable views and switches on the view id: the back button closes
     * the screen without sending anything.
     */
    @OnClick({R.id.title_left, R.id.change_pwd_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.change_pwd_txt:
                submitChangePassword();
                break;
        }
    }

    /**
     * Inputs are trimmed first, so "  abc123  " counts as "abc123". Checks run in this order:
     * empty old, empty new, empty confirm, mismatch, length. Only the first failure is shown. A
     * 5-character new password that also differs from the confirmation reports the mismatch, not
     * the length.
     */
    private void submitChangePassword() {
        String oldPassword = oldPasswordEtName.getText().toString().trim();
        String newPassword = newPasswordEtName.getText().toString().trim();
        String confirmPassword = confirmPasswordEtName.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.show(this, "请填写旧密码！");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(this, "请填写新密码！");
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show(this, "请确认新密码！");
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.show(this, "新密码与确认密码不一致，请重试！");
            return;
        }
        // Bounds are inclusive on the trimmed new password: "12345" (5) is rejected, "123456" (6)
        // and a 16-character value pass, and 17 characters are rejected.
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            ToastUtil.show(this, "密码长度在6-16个字符之间哦！");
            return;
        }
        // Every callback path below calls dismissLoading, so a path added here must dismiss it
        // too.
        UiShowUtil.getInstance().showLoading(this, true);
        // Both passwords go through the same StringUtils.md5 call before being sent.
        HttpConnomRealization.changePassword(StringUtils.md5(oldPassword), StringUtils.md5(newPassword), this, new QcHttpCallback() {

            // parseBoolean returns null, so onSuccess always receives null. onChangeSuccess never
            // reads its argument, so any successful response counts as a changed password.
            @Override
            public Object parseResponse(NetworkResponse response, String json, Class clazz) {
                return parseBoolean(response, json, clazz);
            }

            public Boolean parseBoolean(NetworkResponse response, String json, Class clazz) {
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                onChangeSuccess((Boolean) result);
            }

            // Steps run in this order: hide loading, toast, save a null user to clear the stored
            // login, post the go-login event, then open LoginActivity. This screen itself is not
            // finished here.
            public void onChangeSuccess(Boolean sendCode) {
                UiShowUtil.getInstance().dismissLoading();
                ToastUtil.show(ChangePwdActivity.this, "密码修改成功,返回登录！");
                MainApplication.getInstance().saveUser((UserBean) null);
                MainApplication.postGoLogin();
                LoginActivity.start(ChangePwdActivity.this);
            }

            @Override
            public void onFailure(int messageCode, String message) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showMessage(ChangePwdActivity.this, message);
            }

        });
    }

    /**
     * Returns 0; the layout is set in initLayout.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void onStatusIconClick(int code) {

    }

    @Override
    public File getCacheDir() {
        return null;
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
