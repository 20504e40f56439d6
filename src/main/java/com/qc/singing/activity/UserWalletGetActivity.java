/*
 * Withdrawal form. The user enters an account name and an amount, and the submit button turns
 * active only when the account is filled in and the amount is at least 100 and no more than the
 * cached balance. A TextWatcher on both inputs reruns updateSubmitState on every edit. That method
 * recolors and relabels the button and sets the canSubmit flag, which onClick checks before
 * calling applyWithdraw. On success both inputs are cleared and a share dialog is shown. The
 * screen also sizes the header image to the screen width and copies the displayed account name to
 * the clipboard on tap.
 */
package com.qc.singing.activity;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.AlertIcon;
import com.qc.singing.view.FilletBtView;

public class UserWalletGetActivity extends QCBaseActivity implements TextWatcher, View.OnClickListener {

    private final static String TAG = UserWalletGetActivity.class.getSimpleName();

    /**
     * The only gate for submitting. updateSubmitState recomputes it after every edit to either
     * input.
     */
    private boolean canSubmit;
    private FilletBtView submitButton;
    /**
     * The same value is both displayed in the wesing_weixin view and copied to the clipboard, so
     * the two always match.
     */
    private final String wechatAccount = "example_account";
    EditText weixinInput;
    EditText moneyInput;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_usr_wallet_get);
        submitButton = (FilletBtView) findViewById(R.id.user_wallet_get_money_submit);
        weixinInput = (EditText) findViewById(R.id.user_wallet_get_money_weixin);
        moneyInput = (EditText) findViewById(R.id.user_wallet_get_money_value);
        TextView mWxTxtView = (TextView) findViewById(R.id.wesing_weixin);
        mWxTxtView.setOnClickListener(this);
        findViewById(R.id.user_wallet_get_money_submit).setOnClickListener(this);
        weixinInput.addTextChangedListener(this);
        moneyInput.addTextChangedListener(this);

        findViewById(R.id.title_left).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_txt)).setText("提现");
        mWxTxtView.setText(wechatAccount);

        ImageView imageView = (ImageView) findViewById(R.id.title_image_hint);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Height is 0.258 of the width: on a 1080 px wide screen it is 278.64, truncated to 278
        // px. FIT_XY then stretches the image to fill that box.
        mLayoutParams.height = (int) (screenWidth * 0.258);
        mLayoutParams.width = screenWidth;
        imageView.setLayoutParams(mLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        TextView textView = (TextView) findViewById(R.id.title_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText("提现记录");
        textView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Running once here sets the disabled look and the account prompt before the user types
        // anything.
        updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    private void updateSubmitState() {
        double money = 0;
        double v = 0;
        try {
            // The balance comes from the shared user bean as a string; if it is empty, v stays 0
            // and no amount can pass.
            if (StringUtils.isNotEmpty(MainApplication.getInstance().getUserBean().balance)) {
                v = Double.parseDouble(MainApplication.getInstance().getUserBean().balance);
            }
            if (StringUtils.isNotEmpty(moneyInput.getText())) {
                money = Double.parseDouble(moneyInput.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: balance "250.00" and amount "120" give 120 >= 100 and 120 <= 250, so submit is
        // allowed; amount "300" fails the balance check.
        canSubmit = StringUtils.isNotEmpty(weixinInput.getText()) && money >= 100 && money <= v;
        submitButton.setColors(canSubmit ? Color.parseColor("#ff9934") : Color.parseColor("#cccccc"),
                canSubmit ? Color.parseColor("#aaff9934") : Color.parseColor("#cccccc"));
        submitButton.setTextColor(canSubmit ? Color.WHITE : Color.parseColor("#aaaaaa"));
        if (canSubmit) {
            submitButton.setText("确定提现");
        } else {
            // The label picks the first unmet rule: missing account, then amount below 100, and
            // otherwise an amount above the balance.
            if (StringUtils.isEmpty(weixinInput.getText())) {
                submitButton.setText("请先输入微信号");
            } else if (money < 100) {
                submitButton.setText("最少提现100");
            } else {
                submitButton.setText("余额不足");
            }
        }
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int statusIconFrom) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                this.onBackPressed();
                break;
            case R.id.title_right:
                // Opens withdrawal records with type 3, the same code the wallet screen uses for
                // its withdrawals entry.
                RecordListActivity.start(this, 3);
                break;
            case R.id.wesing_weixin:
                // A clipboard failure is only logged, and the success toast is skipped.
                try {
                    ClipboardManager cm = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE));
                    cm.setText(wechatAccount);
                    UiShowUtil.getInstance().showToast(this, "复制成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.user_wallet_get_money_submit:
                //调用接口, 在成功结果显示提示,
                if (canSubmit) {
                    UiShowUtil.getInstance().showLoading(this, true);
                    // Sends the raw text of both fields, so the amount goes out exactly as typed,
                    // for example "120".
                    HttpConnomRealization.applyWithdraw(weixinInput.getText().toString(), moneyInput.getText().toString(), UserWalletGetActivity.this, new QcHttpCallback() {

                        @Override
                        public Boolean parseResponse(NetworkResponse networkResponse, String response, Class clazz) {
                            // The body is ignored; any response that reaches parsing counts as
                            // success.
                            return true;
                        }

                        @Override
                        public void onSuccess(Object o) {
                            UiShowUtil.getInstance().dismissLoading();
                            // Clearing the inputs fires afterTextChanged, which reruns
                            // updateSubmitState and disables the button again.
                            moneyInput.setText("");
                            weixinInput.setText("");

                            new AlertIcon.Builder(UserWalletGetActivity.this, R.drawable.wesing_share_img2)
                                        .setMessage("告诉你的小伙伴\n在买唱\n唱歌挣钱不是梦!")
                                        .setSubmitButton("分享", Color.parseColor("#fecc09"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ShareBean bean = new ShareBean();
                                                bean.setTitle("买唱－为你提供私密的点歌服务");
                                                bean.setContent("开开心心唱歌，轻轻松松挣钱！你和土豪之间只有一首歌的距离！ ");
                                                bean.setLinkUrl(Constants.WEBSITE_URL);

                                                // 人物头像
                                                String photo = ImageAnalyticalUtils.toPhotosBean(MainApplication.getInstance().getUserBean().headPortrait, true).photo;
                                                // The avatar is attached only if it resolves to an
                                                // HTTP URL; otherwise the share goes out without an
                                                // image.
                                                if (StringUtils.isHttpUrl(photo)) {
                                                    bean.setImageUrl(photo);
                                                }

                                                ShareActivity.start(UserWalletGetActivity.this, bean);
                                            }
                                        }).show();
                        }

                        @Override
                        public void onError(int code, String message) {
                            // On failure the inputs are kept, so the user can retry once the
                            // loading indicator is gone and the message has been shown.
                            UiShowUtil.getInstance().dismissLoading();
                            UiShowUtil.getInstance().showToast(UserWalletGetActivity.this, message);
                        }
                    });
                }
                break;
        }
    }
}
