/*
 * Lets the user pick a recharge amount, pay for it through the WeChat SDK or through AilPayUtil,
 * and see the balance updated. Two radio groups share one listener that styles the buttons, stores
 * the chosen amount in selectedAmount and clears the other group, so only one amount stays
 * checked. A pay button calls startPay, which uses the paying flag to block overlapping orders,
 * creates a recharge order from selectedAmount and the pay type, and passes the returned order
 * data to the matching payment path. The balance is first shown from the cached user bean, then
 * reread from the server on every resume and after AilPayUtil reports success.
 */
package com.qc.singing.activity;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.alipay.AilPayUtil;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringToNumber;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UserWalletSetActivity extends QCBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = UserWalletSetActivity.class.getSimpleName();

    /**
     * Shows the balance with two decimals.
     */
    TextView balanceView;
    private RadioGroup moneyGroup,moneyGroup2;
    /**
     * Text of the checked amount button without its last character; sent as the recharge amount.
     */
    private String selectedAmount;
    /**
     * "1" for the WeChat button and "2" for the Ali button; the order callback reads it to choose
     * the payment path.
     */
    String payType;

    @Override
    protected void initView() {
        // paying is reset on each initView so a new screen starts able to pay.
        paying = false;
        setContentView(R.layout.activity_usr_wallet_set);
        findViewById(R.id.title_left).setOnClickListener(this);
        TextView rightView = (TextView) findViewById(R.id.title_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("充值记录");
        rightView.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_txt)).setText("充值");
        balanceView = (TextView) findViewById(R.id.user_wallet_money);
        findViewById(R.id.pay_type_ali).setOnClickListener(this);
        findViewById(R.id.pay_type_weixin).setOnClickListener(this);
        moneyGroup = (RadioGroup) findViewById(R.id.user_wallet_set_money_list);
        moneyGroup2 = (RadioGroup) findViewById(R.id.user_wallet_set_money_list2);


        // Listeners are attached before the default button is checked, so that check runs
        // onCheckedChanged and sets selectedAmount and the styles before any pay tap.
        moneyGroup2.setOnCheckedChangeListener(this);
        moneyGroup.setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.user_wallet_set_money_10)).setChecked(true);
    }

    @Override
    protected void initData() {
        // The cached balance is shown at once; onResume then replaces it with the server value.
        balanceView.setText(StringToNumber.formatTwoDecimals(MainApplication.getInstance().getUserBean().balance));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the balance is reread after coming back from an
        // external payment screen.
        refreshBalance();
    }

    final void refreshBalance(){
        // A non-null user updates both the cached bean and the view; a null one makes the view
        // show the cached balance again.
        UserUtil.checkUser(this, MainApplication.getInstance().getUserBean().id, null, new UserUtil.onCheckUserAction() {
            @Override
            public void onUserChecked(UserBean user, boolean isNew) {
                if (user != null) {
                    MainApplication.getInstance().getUserBean().balance = user.balance;
                    balanceView.setText(StringToNumber.formatTwoDecimals(user.balance));
                } else {
                    balanceView.setText(StringToNumber.formatTwoDecimals(MainApplication.getInstance().getUserBean().balance));
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A group that was just cleared has no amount to select.
        if (checkedId == -1) return;
        int count = group.getChildCount();
        for (int i=0;i<count;i++) {
            if (group.getChildAt(i) instanceof RadioButton) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                // Each button's colour and background follow its checked state: white on the
                // checked background when checked, grey on the plain one otherwise.
                rb.setTextColor(rb.isChecked() ? Color.WHITE : Color.parseColor("#a2a2a2"));
                rb.setBackgroundResource(rb.isChecked() ? R.drawable.set_money_item_bg_check : R.drawable.set_money_item_bg);
                if (rb.isChecked()) {
                    // button text ends with a unit character, keep only the amount
                    String amount = rb.getText().toString();
                    // For a text made of "100" followed by one unit character, substring(0, 3)
                    // leaves "100".
                    this.selectedAmount = amount.substring(0, amount.length()-1);
                }
            }
        }

        // The other group's look is reset and its check cleared, so only one amount stays checked.
        // selectedAmount therefore follows whichever group fired last.
        if (group.getId() == R.id.user_wallet_set_money_list) {
            // clearCheck calls this listener again for the other group with checkedId -1, which
            // returns at the top, so clearing never bounces back into this group.
            moneyGroup2.clearCheck();
            for (int i=0;i<moneyGroup2.getChildCount();i++) {
                if (moneyGroup2.getChildAt(i) instanceof RadioButton) {
                    RadioButton rb = (RadioButton) moneyGroup2.getChildAt(i);
                    rb.setBackgroundResource(R.drawable.set_money_item_bg);
                    rb.setTextColor(Color.parseColor("#a2a2a2"));
                }
            }
        } else {
            moneyGroup.clearCheck();
            for (int i=0;i<moneyGroup.getChildCount();i++) {
                if (moneyGroup.getChildAt(i) instanceof RadioButton) {
                    RadioButton rb = (RadioButton) moneyGroup.getChildAt(i);
                    rb.setBackgroundResource(R.drawable.set_money_item_bg);
                    rb.setTextColor(Color.parseColor("#a2a2a2"));
                }
            }
        }
    }

    @Override
    public void onStatusIconClick(int id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                RecordListActivity.start(this, 0);
                break;
            case R.id.pay_type_ali:
                // These are the pay type codes sent to the server: "2" for the Ali button and "1"
                // for WeChat.
                startPay("2");
                break;
            case R.id.pay_type_weixin:
                startPay("1");
                break;
        }
    }

    private void startPay(String payType){
        // paying stays true from here until a callback or the delayed reset clears it, so repeated
        // taps send only one order.
        if (!paying) {
            paying = true;
            this.payType = payType;
            UiShowUtil.getInstance().showProgress(UserWalletSetActivity.this, true);

            // selectedAmount is whatever the last checked button left there.
            HttpConnomRealization.createRecharge(selectedAmount, payType,this, new QcHttpCallback() {
                @Override
                public Object parseResponse(NetworkResponse response, String result, Class type) {
                    return extractResp(response, result, type);
                }

                @Override
                public void onSuccess(Object object) {
                    handleOrder((JSONObject) object);
                }

                public void handleOrder(JSONObject o) {
                    UiShowUtil.getInstance().dismissProgress();
                    // Reads the payType field set in startPay; the paying guard keeps it unchanged
                    // while this request is pending.
                    if (UserWalletSetActivity.this.payType.equals("1")) {

                        JSONObject temp = null;
                        if (o != null && o.getJSONObject("result")!=null)
                            temp=o.getJSONObject("result");

                        if (temp != null) {
                            UserUtil.setWeiXinPayTag(UserWalletSetActivity.this, "pay_weixin_set_noney");
                            // Every PayReq field, including appid and sign, comes from the order's
                            // "result" object under the lowercase keys read below.
                            PayReq req = new PayReq();
                            req.packageValue = temp.getString("package");
                            req.partnerId = temp.getString("partnerid");
                            req.timeStamp = temp.getString("timestamp");
                            req.nonceStr =temp.getString("noncestr");
                            req.prepayId =temp.getString("prepayid");

                            req.appId = temp.getString("appid");
                            req.sign = temp.getString("sign");

                            // The API is created and registered with the order's appid before the
                            // request is sent.
                            IWXAPI api = WXAPIFactory.createWXAPI(MainApplication.getInstance(), req.appId);
                            api.registerApp(req.appId);
                            api.sendReq(req);
                            // On this path paying is cleared by a timer, because no payment result
                            // comes back to this code from the WeChat hand-off.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // allow a new payment one second after handing off to WeChat
                                    paying = false;
                                }
                            }, 1000);
                        } else {
                            paying = false;
                            UiShowUtil.getInstance().showToast(UserWalletSetActivity.this, "订单创建失败");
                        }
                    } else {
                        // On the Ali path "result" is read as a string and passed whole to
                        // AilPayUtil.pay; an empty or missing value ends the attempt with a toast.
                        if (o != null && StringUtils.isNotEmpty(o.getString("result"))) {
                            AilPayUtil.getInstance().pay(UserWalletSetActivity.this, o.getString("result"), new AilPayUtil.AilPayResult() {
                                @Override
                                public void onResult(boolean isOk) {
                                    // Both callbacks clear paying; the balance is reread only when
                                    // onResult reports isOk or when onSuccess is called.
                                    if (isOk) {
                                        refreshBalance();
                                    }
                                    paying = false;
                                }

                                @Override
                                public void onSuccess() {
                                    refreshBalance();
                                    paying = false;
                                }
                            });
                        } else {
                            paying = false;
                            UiShowUtil.getInstance().showToast(UserWalletSetActivity.this, "订单创建失败");
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // On failure the server's message is shown as it is.
                    paying = false;
                    UiShowUtil.getInstance().dismissProgress();
                    UiShowUtil.getInstance().showToast(UserWalletSetActivity.this, strMsg);
                }

                @Override
                public void onError(VolleyError error) {
                    // paying is cleared after the base error handling so another payment can be
                    // tried.
                    super.onError(error);
                    paying = false;
                }

                public JSONObject extractResp(NetworkResponse response, String result, Class type) {
                    JSONObject resp = JSON.parseObject(result);
                    // Both payment paths read their order data from the "resp" object returned
                    // here.
                    return resp.getJSONObject("resp");
                }
            });
        }
    }

    /**
     * Guards startPay against overlapping orders; it is set before the request and cleared on
     * failure, on error, when order data is missing, when AilPayUtil reports back, and one second
     * after a WeChat hand-off.
     */
    boolean paying;//开始支付

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

}
