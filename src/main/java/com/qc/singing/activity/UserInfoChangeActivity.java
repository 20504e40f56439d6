package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

import java.io.File;

/**
 * Edits one user field per launch: the "type" extra picks nickname (0) or signature (1), and
 * submit sends only that field.
 */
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

    /**
     * The layout is set directly in initView, not through this id.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initView() {
        // The layout must be inflated before ButterKnife.bind, which looks up every bound view in
        // it and fails if a required one is missing.
        setContentView(R.layout.activity_userinfo_change);
        ButterKnife.bind(this);
    }

    /**
     * The bundle should carry an int "type" of 0 or 1; with any other value no section is made
     * visible and submit does nothing.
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
        // Listeners are attached before the fields are filled, so the setText calls below already
        // update the clear button and the signature counter.
        nicknameEt.setOnTouchListener(nicknameTouchListener);
        nicknameEt.addTextChangedListener(nicknameWatcher);
        nicknameEt.setCursorVisible(true);
        signatureEt.addTextChangedListener(signatureWatcher);
        type = getIntent().getIntExtra("type", -1);
        if (type == 0) {
            nicknameLayout.setVisibility(View.VISIBLE);
            titleTxt.setText("昵称");
        } else if (type == 1) {
            titleTxt.setText("个性签名");
            signatureLayout.setVisibility(View.VISIBLE);
        }
        // Both fields are filled from the cached user whatever the type; only the visible one is
        // submitted.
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
                // Clearing the text also hides this button through nicknameWatcher.
                nicknameEt.setText("");
                break;
        }
    }

    @Override
    public void onStatusIconClick(int position) {

    }

    private TextWatcher nicknameWatcher = new UserInfoChangeActivity$1(this);

    private TextWatcher signatureWatcher = new UserInfoChangeActivity$2(this);

    private View.OnTouchListener nicknameTouchListener = new UserInfoChangeActivity$3(this);

    //修改昵称
    private void submitNickname() {
        // Trimmed first, so input that is only whitespace is rejected and no request is sent.
        String nickname = nicknameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(this, "昵称不能为空，请重试！");
        } else {
            // The loading indicator is dismissed by the callback on both success and error.
            UiShowUtil.getInstance().showLoading(UserInfoChangeActivity.this, true);
            // "nickname" is the same field name read from the user in initData.
            HttpConnomRealization.updateUser("nickname", nickname, UserInfoChangeActivity.this, new UserInfoChangeActivity$4(this));
        }
    }

    //修改个性签名
    private void submitSignature() {
        String signature = signatureEt.getText().toString().trim();
        if (TextUtils.isEmpty(signature)) {
            ToastUtil.show(this, "个性签名不能为空，请重试！");
        } else {
            UiShowUtil.getInstance().showLoading(UserInfoChangeActivity.this, true);
            HttpConnomRealization.updateUser("introduction", signature, UserInfoChangeActivity.this, new UserInfoChangeActivity$5(this));
        }
    }
}
