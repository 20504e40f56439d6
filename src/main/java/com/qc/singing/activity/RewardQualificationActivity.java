/*
 * Lets the signed-in user see whether they hold a deposit, pay one through Alipay or WeChat, or
 * withdraw it. The deposit status is fetched from the server, which sets isOwn and the button's
 * look, and the button tap branches on that flag. Paying is a chain: a payment option calls
 * startPay, which gets a deposit order id, then requestPayInfo, which gets the payment parameters
 * and hands them to the matching payment SDK. The requesting flag is shared by the whole chain and
 * blocks a second payment from starting until a step resets it. A successful withdrawal, Alipay
 * result or WeChat bus event each trigger a fresh status fetch.
 */
package com.qc.singing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.alipay.AilPayUtil;
import com.qc.singing.module.EnsureMoney;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.simple.eventbus.Subscriber;

/**
 * 查看我的资格：缴纳或提取保证金
 */
public class RewardQualificationActivity extends QCBaseActivity {

    /**
     * Returned by getPageName as this screen's page name.
     */
    private static final String TAG = RewardQualificationActivity.class.getSimpleName();

    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.reward_qualification_img)
    QCImageView rewardQualificationImg;
    @Bind(R.id.reward_qualification_pay)
    FilletBtView payTxt;
    @Bind(R.id.reward_qualification_tx)
    TextView rewardQualificationTx;

    /*是否缴纳保证金*/
    boolean isOwn;

    //保证金充值缴纳
    Dialog payDialog;
    /*充值类型*/
    int payType;
    /*支付请求进行中，防止重复操作*/
    boolean requesting;
    /**
     * Id of the deposit order most recently sent to payEnsure, kept so the retry button in
     * requestPayInfo's onError can resend the same order.
     */
    String ensureMoneyId;

    /**
     * No extras are passed because everything the screen shows is loaded from the server or the
     * application's user bean.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RewardQualificationActivity.class));
    }

    @Override
    public int getContentViewId() {
        // The layout is instead set with setContentView in initLayout.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields and wires the @OnClick handler from the current content view.
        ButterKnife.bind(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_reward_qualification);
    }

    @Override
    protected void initData() {
        titleTxt.setText("查看我的资格");
        // Loads the user's head portrait into the image view, using the layout width for both size
        // arguments so the request is square.
        new ShowImageTask(rewardQualificationImg, rewardQualificationImg.getLayoutParams().width, rewardQualificationImg.getLayoutParams().width, true).execute(MainApplication.getInstance().getUserBean().headPortrait);
        // Initial status fetch; the index argument is not read by onStatusIconClick.
        onStatusIconClick(1);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int index) {
        // Fetches whether a deposit is held and restyles the pay button to match. Besides the
        // first load, it is re-run after a withdrawal, an Alipay result and the WeChat success
        // event, so the button flips between pay and withdraw mode.
        UiShowUtil.getInstance().showLoading(this, true);
        HttpConnomRealization.submitEnsure(1, this, new QcHttpCallback<Boolean>() {

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, msg);
            }

            @Override
            public void onSuccess(Boolean obj) {
                UiShowUtil.getInstance().dismissLoading();
                // Stored so onclick knows whether the button means withdraw (true) or pay (false).
                isOwn = obj;
                int cor;
                // A held deposit gets one colour with the "end" texts, no deposit gets the other
                // colour with the pay texts.
                if (obj) {
                    cor = Color.parseColor("#ff9933");
                } else {
                    cor = Color.parseColor("#ff6464");
                }
                payTxt.setColors(cor, cor);
                payTxt.setText(obj ? R.string.reward_qualification_pay_end : R.string.reward_qualification_pay);
                rewardQualificationTx.setText(obj ? R.string.reward_qualification_tx_end : R.string.reward_qualification_tx);
            }

            @Override
            public Boolean parseResponse(NetworkResponse response, String obj, Class responseType) {
                // The Boolean handed to onSuccess is the isOwn field inside the resp object of the
                // JSON body.
                return JSON.parseObject(obj).getJSONObject("resp").getBoolean("isOwn");
            }
        });
    }

    @OnClick({R.id.title_left, R.id.reward_qualification_pay})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            //缴纳或提取保证金
            case R.id.reward_qualification_pay:
                // With a deposit held, the tap asks for confirmation first, warning that
                // withdrawing loses the order-grabbing privilege, and only the "提取" button calls
                // extractEnsure.
                if (isOwn) {
                    new Alert.Builder(this).setMessage("提取保证金将失去抢单特权，是否确认提取？").setRightButton("取消", null)
                            .setLeftButton("提取", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UiShowUtil.getInstance().showLoading(RewardQualificationActivity.this, true);
                                    HttpConnomRealization.extractEnsure(1, RewardQualificationActivity.this, new QcHttpCallback<Boolean>() {
                                        @Override
                                        public Boolean parseResponse(NetworkResponse response, String obj, Class responseType) {
                                            // The response body is not inspected; reaching this
                                            // parse counts as a successful withdrawal.
                                            return true;
                                        }

                                        @Override
                                        public void onSuccess(Boolean obj) {
                                            CountUtil.onEvent(RewardQualificationActivity.this, "xs_jiedan_tiqu", "提取保证金");
                                            // Re-reads the status so isOwn turns false and the
                                            // button returns to pay mode before the success alert
                                            // appears.
                                            onStatusIconClick(1);
                                            UiShowUtil.getInstance().dismissLoading();
                                            new Alert.Builder(RewardQualificationActivity.this).setMessage("提取成功，请到钱包 ->余额 中查看").setLeftButton("确定", null)
                                                    .setCancelable(true).show();
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String msg) {
                                            super.onFailure(errorCode, msg);
                                            UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, msg);
                                        }
                                    });
                                }
                            })
                            .setCancelable(true).show();
                } else {
                    // A payment chain started earlier is still running, so the dialog is not
                    // reopened.
                    if (requesting) {
                        UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, "正在响应,请勿重复操作");
                    } else {
                        // Any dialog still on screen is cancelled before a new one replaces the
                        // field, so at most one pay dialog stays referenced.
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.cancel();
                        }
                        View v = View.inflate(this, R.layout.alert_reward_pay, null);
                        // All three views share one listener; the close button has no case there,
                        // so it only cancels the dialog.
                        v.findViewById(R.id.reward_pay_close).setOnClickListener(payOptionClickListener);
                        v.findViewById(R.id.reward_pay_ali).setOnClickListener(payOptionClickListener);
                        v.findViewById(R.id.reward_pay_weixin).setOnClickListener(payOptionClickListener);
                        payDialog = new Dialog(this, R.style.DialogAlert);
                        // Width is 280 dp converted to pixels with the density field; at density
                        // 3.0 that is 840 px.
                        payDialog.setContentView(v, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
                        payDialog.setCanceledOnTouchOutside(false);
                        payDialog.setCancelable(true);
                        payDialog.show();
                        CountUtil.onEvent(this, "xs_jiedan_zige", "缴纳保证金");
                    }
                }
                break;

        }
    }

    /**
     * First step of paying: stores payType for requestPayInfo, sets requesting and asks the server
     * for a deposit order. A call while requesting is true does nothing.
     */
    private void startPay(int payType) {
        if (!requesting) {
            this.payType = payType;
            requesting = true;
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.getEnsureMoney(1, this, new QcHttpCallback<EnsureMoney>() {

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, msg);
                    // Every failure path here resets requesting so the user can pick a payment
                    // option again.
                    requesting = false;
                }

                @Override
                public EnsureMoney parseResponse(NetworkResponse response, String obj, Class responseType) {
                    JSONObject jsonObject = JSON.parseObject(obj).getJSONObject("resp");
                    // Yields null when resp or its ensureMoney object is absent, which onSuccess
                    // treats as a failure.
                    return jsonObject != null && jsonObject.getJSONObject("ensureMoney") != null ?
                            JsonObjectModule.parseObject(jsonObject.getJSONObject("ensureMoney"), EnsureMoney.class) : null;
                }

                @Override
                public void onSuccess(EnsureMoney obj) {
                    UiShowUtil.getInstance().dismissLoading();
                    if (obj != null && StringUtils.isNotEmpty((Object) obj.id)) {
                        // Stays true while the second request runs, so a tap in between cannot
                        // open a second order.
                        requesting = true;
                        requestPayInfo(obj.id);
                    } else {
                        requesting = false;
                        UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, "获取支付信息失败,请重试~");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    requesting = false;
                }

            });
        }
    }

    /**
     * Second step: posts the order id and payType to payEnsure. The result field differs by type,
     * an order string for Alipay (2) and an object of signed fields for WeChat (3).
     */
    private void requestPayInfo(String ensureMoneyId) {
        if (StringUtils.isNotEmpty((Object) ensureMoneyId)) {
            this.ensureMoneyId = ensureMoneyId;
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.payEnsure(this.ensureMoneyId, payType, this, new QcHttpCallback<JSONObject>() {
                @Override
                public JSONObject parseResponse(NetworkResponse response, String obj, Class responseType) {
                    return JSON.parseObject(obj).getJSONObject("resp");
                }

                @Override
                public void onSuccess(JSONObject obj) {
                    UiShowUtil.getInstance().dismissLoading();

                    // Logged as soon as payment parameters arrive, before the user has paid in the
                    // payment app.
                    CountUtil.onEvent(RewardQualificationActivity.this, "xs_jiedan_zige_succ", "缴纳保证金成功");

                    if (payType == 2) {
                        if (obj != null && StringUtils.isNotEmpty((Object) obj.getString("result"))) {
                            // Hands the server's order string to the Alipay helper; requesting is
                            // released from its callbacks, not here.
                            AilPayUtil.getInstance().pay(RewardQualificationActivity.this, obj.getString("result"), new AilPayUtil.AilPayResult() {
                                @Override
                                public void onResult(boolean success) {
                                    // The status is refreshed only when the payment succeeded.
                                    // onSuccess below always refreshes.
                                    requesting = false;
                                    if (success) {
                                        onStatusIconClick(1);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    // Unlike onResult, this callback refreshes the status
                                    // unconditionally.
                                    requesting = false;
                                    onStatusIconClick(1);
                                }
                            });
                        } else {
                            requesting = false;
                            UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, "获取支付信息失败");
                        }
                    } else if (payType == 3) {
                        // WeChat branch: each field of the result object is copied into the SDK's
                        // PayReq under the name the SDK expects.
                        JSONObject jsonObject = null;
                        if (obj != null && obj.getJSONObject("result") != null) {
                            jsonObject = obj.getJSONObject("result");
                        }
                        if (jsonObject != null) {
                            // Stores the same tag used by the @Subscriber below, marking this
                            // screen as the one that started the WeChat payment.
                            UserUtil.setWeiXinPayTag(RewardQualificationActivity.this, "pay_weixin_reward_qua");
                            PayReq request = new PayReq();
                            request.packageValue = jsonObject.getString("package");
                            request.partnerId = jsonObject.getString("partnerid");
                            request.timeStamp = jsonObject.getString("timestamp");
                            request.nonceStr = jsonObject.getString("noncestr");
                            request.prepayId = jsonObject.getString("prepayid");
                            request.appId = jsonObject.getString("appid");
                            request.sign = jsonObject.getString("sign");
                            // The API is created and registered with the appId that came from the
                            // server, the same one placed in the request.
                            IWXAPI api = WXAPIFactory.createWXAPI(MainApplication.getInstance(), request.appId);
                            api.registerApp(request.appId);
                            api.sendReq(request);
                            // WeChat reports its outcome later through the event bus, so
                            // requesting is released after 1000 ms instead; taps within that
                            // second hit the duplicate-operation toast.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requesting = false;
                                }
                            }, 1000);
                        } else {
                            requesting = false;
                            UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, "获取支付信息失败");
                        }
                    } else {
                        // A payType other than 2 or 3 has no payment path and ends the chain here.
                        requesting = false;
                        UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, "获取支付信息失败");
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    // Resets requesting so a new payment attempt can start after a server-reported
                    // failure.
                    requesting = false;
                    UiShowUtil.getInstance().showToast(RewardQualificationActivity.this, msg);
                }

                @Override
                public void onError(VolleyError error) {
                    UiShowUtil.getInstance().dismissLoading();
                    // Network errors offer a retry of the same order; the alert cannot be
                    // cancelled, so requesting is settled only by one of its two buttons.
                    new Alert.Builder(RewardQualificationActivity.this).setMessage("网络连接错误,是否重试?").setLeftButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requesting = false;
                        }
                    }).setRightButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Keeps the chain locked and resends the stored ensureMoneyId with the
                            // unchanged payType.
                            requesting = true;
                            requestPayInfo(RewardQualificationActivity.this.ensureMoneyId);
                        }
                    }).setCancelable(false).show();
                }
            });
        } else {
            // Reached only when an empty id is passed, which startPay's own check already
            // excludes.
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showToast(this, "获取支付信息失败,请重试~");
        }
    }

    /**
     * Maps the dialog's buttons to payment types: 2 for Alipay, 3 for WeChat.
     */
    private View.OnClickListener payOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reward_pay_ali:
                    startPay(2);
                    break;
                case R.id.reward_pay_weixin:
                    startPay(3);
                    break;
            }
            // The dialog is closed after any tap in it, including close, once startPay has been
            // called.
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.cancel();
            }
        }
    };

    /*微信支付回调请求*/
    @Subscriber(tag = "pay_weixin_reward_qua")
    public void payWeiXinRewardQua(boolean isSuccess) {
        // Only a successful WeChat payment refreshes the status; on failure the button stays in
        // pay mode.
        if (isSuccess) {
            onStatusIconClick(1);
        }
    }
}
