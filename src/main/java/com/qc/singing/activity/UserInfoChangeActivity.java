/*
 * Lets the user edit either the nickname or the personal signature, chosen by the integer "type"
 * extra passed to start. initView inflates the layout and binds views; initData then attaches the
 * watchers and touch listener, shows the matching input block and title, and prefills both fields
 * from the user cached in MainApplication. On submit, the relevant text is trimmed and rejected
 * with a toast if empty; otherwise a loading indicator is shown and one field update is sent. The
 * callback parses the returned user, saves it to MainApplication and closes the screen, or reports
 * failure. The type field is the state shared between initData and onClick.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

import java.io.File;

public class UserInfoChangeActivity extends QCBaseActivity {
    private static final String TAG = UserInfoChangeActivity.class.getSimpleName();
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.nickname_et)
    AutoCompleteTextView nicknameEt;
    @Bind(R.id.nickname_img)
    ImageView nicknameImg;
    @Bind(R.id.nickname_layout)
    RelativeLayout nicknameLayout;
    @Bind(R.id.signature_et)
    EditText signatureEt;
    @Bind(R.id.signature_tx_count)
    TextView signatureTxCount;
    @Bind(R.id.signature_layout)
    RelativeLayout signatureLayout;

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_userinfo_change);
        ButterKnife.bind(this);
    }

    /**
     * The bundle should carry an int under "type", 0 for nickname and 1 for signature; without it
     * initData falls back to -1, neither block is made visible there and submit sends nothing.
     */
    public static void start(Context c, Bundle bundle) {
        Intent intent = new Intent(c, UserInfoChangeActivity.class);
        intent.putExtras(bundle);
        c.startActivity(intent);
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
    protected void initData() {
        // The watchers are attached before the prefill calls at the end of this method, so setting
        // the saved nickname and introduction already runs them: the clear icon appears when a
        // nickname exists and the signature counter starts from the saved text's length.
        nicknameEt.setOnTouchListener(nicknameTouchListener);
        nicknameEt.addTextChangedListener(nicknameWatcher);
        nicknameEt.setCursorVisible(true);
        signatureEt.addTextChangedListener(signatureWatcher);
        type = getIntent().getIntExtra("type", -1);
        // Any type other than 0 or 1 leaves both layouts at their inflated visibility; only the
        // prefill below still happens.
        if (type == 0) {
            nicknameLayout.setVisibility(View.VISIBLE);
            titleTxt.setText("昵称");
        } else if (type == 1) {
            titleTxt.setText("个性签名");
            signatureLayout.setVisibility(View.VISIBLE);
        }
        nicknameEt.setText(MainApplication.getInstance().getUserBean().nickname);
        signatureEt.setText(MainApplication.getInstance().getUserBean().introduction);
    }

    private int type = -1;

    @OnClick({R.id.title_left, R.id.submit, R.id.nickname_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.submit:
                if (type == 0) {//修改昵称
                    submitNickname();
                } else if (type == 1) {//修改个性签名
                    submitSignature();
                }
                break;
            case R.id.nickname_img:
                // Clearing the text fires nicknameWatcher, which hides this icon again.
                nicknameEt.setText("");
                break;
        }
    }

    @Override
    public void onStatusIconClick(int position) {

    }

    private TextWatcher nicknameWatcher = new NicknameWatcher(this);

    private TextWatcher signatureWatcher = new SignatureWatcher(this);

    private View.OnTouchListener nicknameTouchListener = new NicknameClearTouchListener(this);

    //修改昵称
    private void submitNickname() {
        // Trimming means input of only spaces counts as empty and is rejected, and the trimmed
        // value, not the raw text, is what the server receives.
        String nickname = nicknameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(this, "昵称不能为空，请重试！");
        } else {
            UiShowUtil.getInstance().showLoading(UserInfoChangeActivity.this, true);
            // The update carries one field name and value; the loading shown above is dismissed by
            // the callback in both its success and error paths.
            HttpConnomRealization.updateUser("nickname", nickname, UserInfoChangeActivity.this, new UpdateNicknameCallback(this));
        }
    }

    //修改个性签名
    private void submitSignature() {
        String signature = signatureEt.getText().toString().trim();
        if (TextUtils.isEmpty(signature)) {
            ToastUtil.show(this, "个性签名不能为空，请重试！");
        } else {
            UiShowUtil.getInstance().showLoading(UserInfoChangeActivity.this, true);
            // Same flow as submitNickname but with the "introduction" field, matching the UserBean
            // field used to prefill signatureEt.
            HttpConnomRealization.updateUser("introduction", signature, UserInfoChangeActivity.this, new UpdateSignatureCallback(this));
        }
    }

    /**
     * Shows the clear icon next to the nickname only while there is text. onTextChanged runs
     * before afterTextChanged for an edit, so lastText holds the field's current text when
     * visibility is chosen; deleting the last character gives length 0 and the icon becomes GONE.
     */
    static class NicknameWatcher implements TextWatcher {
        private CharSequence lastText;
        final UserInfoChangeActivity activity;

        NicknameWatcher(UserInfoChangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (this.lastText.length() > 0) {
                this.activity.nicknameImg.setVisibility(View.VISIBLE);
                return;
            }
            this.activity.nicknameImg.setVisibility(View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.lastText = s;
        }
    }

    static class SignatureWatcher implements TextWatcher {
        private CharSequence lastText;
        final UserInfoChangeActivity activity;

        SignatureWatcher(UserInfoChangeActivity activity) {
            this.activity = activity;
        }

        /**
         * Uses the text captured in onTextChanged earlier in the same edit; for example 12 typed
         * characters give 30 - 12, so the counter shows 18.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // remaining characters out of 30
            this.activity.signatureTxCount.setText(String.valueOf(30 - this.lastText.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.lastText = s;
        }
    }

    /**
     * Lets a tap near the right edge of the nickname field act as a clear button, in addition to
     * the separate clear icon.
     */
    static class NicknameClearTouchListener implements View.OnTouchListener {
        final UserInfoChangeActivity activity;

        NicknameClearTouchListener(UserInfoChangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Staying false for every other event leaves normal handling, such as cursor placement
            // and showing the keyboard, to the field itself.
            boolean isClean = false;
            switch (event.getAction()) {
            // The check uses the touched view's own width and x in its coordinates: for a field
            // 600 px wide, an up event at x greater than 540 counts, and only when there is text
            // to clear.
            case MotionEvent.ACTION_UP:
                // a tap on the right edge clears the text without showing the keyboard
                if ((int)event.getX() > view.getWidth() - 60 && !TextUtils.isEmpty(this.activity.nicknameEt.getText())) {
                    int inputType = this.activity.nicknameEt.getInputType();
                    // TYPE_NULL is set only for the forwarded event and the saved input type is
                    // restored right after, so the field keeps its original keyboard type for
                    // later typing.
                    this.activity.nicknameEt.setInputType(InputType.TYPE_NULL);
                    this.activity.nicknameEt.onTouchEvent(event);
                    this.activity.nicknameEt.setInputType(inputType);
                    this.activity.nicknameEt.setText("");
                    // Returning true consumes the up event so the field does not also handle it on
                    // its own.
                    isClean = true;
                }
                break;
            default:
                break;
            }
            return isClean;
        }
    }

    static class UpdateNicknameCallback extends QcHttpCallback<UserBean> {
        final UserInfoChangeActivity activity;

        UpdateNicknameCallback(UserInfoChangeActivity activity) {
            this.activity = activity;
        }

        /**
         * The body is expected to hold an object "resp" containing "user"; any parse exception is
         * printed and turned into null, which onSuccess reports as a failed change.
         */
        @Override
        public UserBean parseResponse(NetworkResponse networkResponse, String s, Class<UserBean> clazz) {
            UserBean bean;
            try {
                bean = JsonObjectModule.parseObject(JSON.parseObject(s).getJSONObject("resp"), "user", UserBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }
            return bean;
        }

        @Override
        public void onSuccess(UserBean user) {
            UiShowUtil.getInstance().dismissLoading();
            if (user != null) {
                // The saved user replaces the cached one, so later reads of getUserBean see the
                // new nickname.
                MainApplication.getInstance().saveUser(user);
                ToastUtil.show(this.activity, "昵称修改成功！");
                this.activity.finish();//修改成功退出
            } else {
                ToastUtil.show(this.activity, "昵称修改失败！");
            }
        }

        @Override
        public void onError(int errorNo, String strMsg) {
            // Errors show the message passed to the callback instead of a toast, and the screen
            // stays open for another try.
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showMessage(this.activity, strMsg);
        }
    }

    /**
     * Same parsing and handling as UpdateNicknameCallback, differing only in the messages shown.
     */
    static class UpdateSignatureCallback extends QcHttpCallback<UserBean> {
        final UserInfoChangeActivity activity;

        UpdateSignatureCallback(UserInfoChangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public UserBean parseResponse(NetworkResponse networkResponse, String s, Class<UserBean> clazz) {
            UserBean bean;
            try {
                bean = JsonObjectModule.parseObject(JSON.parseObject(s).getJSONObject("resp"), "user", UserBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }
            return bean;
        }

        @Override
        public void onSuccess(UserBean user) {
            UiShowUtil.getInstance().dismissLoading();
            if (user != null) {
                MainApplication.getInstance().saveUser(user);
                ToastUtil.show(this.activity, "个性签名修改成功！");
                this.activity.finish();//修改成功退出
            } else {
                ToastUtil.show(this.activity, "个性签名修改失败！");
            }
        }

        @Override
        public void onError(int errorNo, String strMsg) {
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showMessage(this.activity, strMsg);
        }
    }
}
