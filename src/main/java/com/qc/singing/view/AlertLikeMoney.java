/*
 * Shows a tipping dialog for one user and drives the payment of that tip through the account
 * balance, Alipay or WeChat. Builder collects listeners and user data, then show() builds an
 * AlertLikeMoney whose view switches between an amount panel and a pay-type panel. Choosing a pay
 * type runs two requests in order: createBounty creates an order for the amount, then payBounty
 * returns what the chosen channel needs. That result is settled at once, passed to AilPayUtil, or
 * sent as a WeChat PayReq whose outcome comes back through EventBus. Each path ends in
 * finishPayment, which hides the progress overlay and reports to OnPayTypeSelectListener.
 */
package com.qc.singing.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.alipay.AilPayUtil;
import com.qc.singing.bean.AwardUserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AlertLikeMoney extends Dialog {
    public AlertLikeMoney(Context context) {
        super(context);
    }

    public AlertLikeMoney(Context context, int themeResId) {
        super(context, themeResId);
    }

    // 自己的支付的type
    public static final int PAY_TYPE_SELF = 1;
    /**
     * The PAY_TYPE values are sent with createBounty and compared against the payType the server
     * returns in requestPayInfo, so the branch taken depends on the server sending one of them
     * back.
     */
    public static final int PAY_TYPE_ALI = 2;
    public static final int PAY_TYPE_WEIXIN = 3;

    /**
     * Called from finishPayment on every outcome. data is the bounty parsed from the last
     * successful payBounty response, or null if none has arrived yet.
     */
    public interface OnPayTypeSelectListener {
        void onPayResult(boolean result, AwardUserBean data);
    }

    /**
     * Holds both the configuration and the live view state of one dialog. The Builder itself is
     * registered on EventBus while the dialog is showing, so its fields outlive the setup step.
     */
    public static class Builder {
        /**
         * Set only in the payBounty success callback. A failure earlier in the flow leaves the
         * previous value, which finishPayment still passes to the listener.
         */
        private AwardUserBean awardUser;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnShowListener onShowListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private boolean cancelable = true;              // 可以取消
        private boolean canceledOnTouchOutside = false; // 点击外面不可取消
        /**
         * Stored even before the views exist, so setPayStep and setCustomPriceMode can run early.
         * The close button reads payStepShown to decide between going back and closing.
         */
        private boolean payStepShown;
        private boolean customPriceShown;

        private String userId;
        private String headUrl;
        private String headDefault;
        private double price;

        private Activity activity;
        private OnPayTypeSelectListener listener;
        private AlertLikeMoney dialog;
        private View infoView, payTypeView, progressView;
        private TextView priceView;
        private TextView customButton;
        private EditText customPriceInput;
        /**
         * The amount actually charged. It starts at price, is rewritten by the custom-price
         * watcher on every edit, and falls back to 0 when the text doesn't parse.
         */
        private double amount;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.onKeyListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnPayTypeSelectListener(OnPayTypeSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUserInfo(String userId, String headUrl, String headDefault, double price) {
            this.userId = userId;
            this.headUrl = headUrl;
            this.headDefault = headDefault;
            this.price = price;
            return this;
        }

        /**
         * An empty userId never builds a dialog. finishPayment shows a failure toast and reports
         * false to the listener, and since dialog is still null, nothing is dismissed.
         */
        public void show() {
            if (!StringUtils.isNotEmpty(userId)) {
                finishPayment("打赏失败", false);
                return;
            }
            buildDialog();
            if (dialog != null) {
                dialog.show();
            }
        }

        /**
         * Before buildDialog the panels are null, so only the flag is stored. Afterwards exactly
         * one of the info and pay-type panels is visible.
         */
        void setPayStep(boolean flag) {
            payStepShown = flag;
            if (infoView == null || payTypeView == null) {
                return;
            }
            infoView.setVisibility(payStepShown ? View.GONE : View.VISIBLE);
            payTypeView.setVisibility(payStepShown ? View.VISIBLE : View.GONE);
        }

        /**
         * Custom mode hides the fixed price and its button and shows the input field. Leaving it
         * does not clear what was typed, so amount keeps the last parsed value.
         */
        void setCustomPriceMode(boolean flag) {
            customPriceShown = flag;
            if (priceView == null || customButton == null || customPriceInput == null) {
                return;
            }
            priceView.setVisibility(customPriceShown ? View.GONE : View.VISIBLE);
            customButton.setVisibility(customPriceShown ? View.GONE : View.VISIBLE);
            customPriceInput.setVisibility(customPriceShown ? View.VISIBLE : View.GONE);
            if (flag) {
                // new Handler() binds to the calling thread's Looper, here the UI thread, so the
                // focus request and the soft keyboard run 300 ms later on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customPriceInput.requestFocus();
                        UiShowUtil.getInstance().showSoftInput(activity, customPriceInput);
                    }
                }, 300);
            }
        }

        private void buildDialog() {
            dialog = new AlertLikeMoney(activity, R.style.DialogAlert);
            View view = View.inflate(activity, R.layout.alert_like_money, null);

            QCImageView headImage = (QCImageView) view.findViewById(R.id.alert_like_money_head);
            ImageShow.loadImage(headImage, headUrl, headDefault);

            infoView = view.findViewById(R.id.alert_like_money_info);
            payTypeView = view.findViewById(R.id.alert_like_money_pay_type);
            progressView = view.findViewById(R.id.alert_like_money_progress);

            priceView = (TextView) view.findViewById(R.id.alert_like_money_price);
            customButton = (TextView) view.findViewById(R.id.alert_like_money_custom);
            customPriceInput = (EditText) view.findViewById(R.id.alert_like_money_custom_price);
            // Added before the initial setText below, so the starting amount already passes
            // through these rules.
            customPriceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Calling setText inside onTextChanged runs this watcher again with the new
                    // text, so each rewrite below is checked again by all three rules.
                    if (StringUtils.isNotEmpty(s)) {
                        try {
                            CharSequence temp = s;
                            if (temp.toString().contains(".")) {
                                // Digits beyond two after the point are cut off, not rounded:
                                // "12.345" has three, so it becomes "12.34" with the cursor at the
                                // end.
                                if (temp.length() - 1 - temp.toString().indexOf(".") > 2) {
                                    temp = temp.toString().subSequence(0, temp.toString().indexOf(".") + 3);
                                    customPriceInput.setText(temp);
                                    customPriceInput.setSelection(temp.length());
                                }
                            }
                            // A lone "." becomes "0." with the cursor after the point, so typing
                            // continues as a decimal.
                            if (temp.toString().trim().substring(0).equals(".")) {
                                temp = "0" + temp;
                                customPriceInput.setText(temp);
                                customPriceInput.setSelection(2);
                            }
                            // A leading zero may only be followed by a point: "05" is cut back to
                            // "0", while "0.5" is kept.
                            if (temp.toString().startsWith("0") && temp.toString().trim().length() > 1 && !temp.toString().substring(1, 2).equals(".")) {
                                customPriceInput.setText(temp.subSequence(0, 1));
                                customPriceInput.setSelection(1);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the field rather than s, so after a rewrite in onTextChanged it picks
                    // up the corrected text. Empty text gives 0, which later blocks the pay step.
                    // The "%s" format prints the double as Java does, so 1.5 shows as "1.5".
                    amount = 0;
                    if (StringUtils.isNotEmpty(customPriceInput.getText())) {
                        try {
                            amount = Double.parseDouble(customPriceInput.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            amount = 0;
                        }
                    }
                    priceView.setText(String.format("%s", amount));
                }
            });

            // A non-positive price is replaced with a random one in the range from 0.1 up to but
            // not including 2.1.
            if (price <= 0) {
                price = 0.1 + new Random().nextDouble() * 2;
            }
            amount = price;
            priceView.setText(String.format("%s", amount));
            // This setText runs the watcher, which cuts the text to two decimals and resets
            // amount. A random price of 1.23456 becomes amount 1.23 and priceView "1.23", while
            // price itself keeps 1.23456.
            customPriceInput.setText(String.format("%s", amount));

            setPayStep(false);
            setCustomPriceMode(false);

            view.findViewById(R.id.alert_like_money_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the pay-type panel, the close button steps back to the amount panel.
                    // Otherwise it closes the dialog with dismiss and cancel, the same pair
                    // finishPayment uses on success.
                    if (payStepShown) {
                        setPayStep(false);
                    } else if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }
            });
            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCustomPriceMode(true);
                }
            });
            view.findViewById(R.id.alert_like_money_go_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a positive amount opens the pay-type panel, so an empty or zero custom
                    // entry stops here with a toast.
                    if (amount > 0) {
                        setPayStep(true);
                    } else {
                        UiShowUtil.getInstance().showToast(activity, "请输入打赏金额");
                    }
                }
            });
            view.findViewById(R.id.pay_type_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Balance payment asks for confirmation first, while the other two channels
                    // start at once.
                    new Alert.Builder(activity).setMessage("确定使用余额支付?").setCancelable(true).setLeftButton("取消", null).setRightButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPayment(PAY_TYPE_SELF);
                        }
                    }).show();
                }
            });
            view.findViewById(R.id.pay_type_ali).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPayment(PAY_TYPE_ALI);
                }
            });
            view.findViewById(R.id.pay_type_weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPayment(PAY_TYPE_WEIXIN);
                }
            });

            progressView.setVisibility(View.GONE);
            // swallows clicks while the progress overlay is shown
            progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The dismiss and cancel listeners wrap the caller's ones and unregister the Builder
            // from EventBus, pairing with the register done when the dialog is shown.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventBus.getDefault().unregister(AlertLikeMoney.Builder.this);
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    EventBus.getDefault().unregister(AlertLikeMoney.Builder.this);
                    if (onCancelListener != null) {
                        onCancelListener.onCancel(dialog);
                    }
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Because registration happens only once the dialog is shown,
                    // payWeiXinLikeMoney receives results only while the dialog is on screen.
                    EventBus.getDefault().register(AlertLikeMoney.Builder.this);
                    if (onShowListener != null) {
                        onShowListener.onShow(dialog);
                    }
                }
            });
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }

            // Applied last, so the back key does not cancel the dialog. It closes through the
            // close view or a successful finishPayment.
            dialog.setCancelable(false);

            // The content is a square 250 dp wide, converted to pixels: at density 3.0 that is 750
            // by 750 px.
            int width = (int) (250 * activity.getResources().getDisplayMetrics().density);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, width));
        }

        // 请求支付
        private void requestPayment(final int payType) {
            // The overlay stays visible until finishPayment hides it. For WeChat that happens only
            // when the EventBus result arrives.
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }

            // The order is created with amount as it stands when the pay type is clicked. The
            // parsed bounty goes to requestPayInfo, which handles a null result.
            HttpConnomRealization.createBounty(userId, 1, payType, amount, this, new QcHttpCallback<AwardUserBean>() {
                @Override
                public AwardUserBean parseResponse(NetworkResponse response, String netData, Class<AwardUserBean> clazz) {
                    // Returns null unless resp.bounty exists, so an unexpected response reaches
                    // onSuccess as null and requestPayInfo reports failure.
                    JSONObject jsonObject = JSON.parseObject(netData);
                    if (jsonObject != null && jsonObject.getJSONObject("resp") != null && jsonObject.getJSONObject("resp").getJSONObject("bounty") != null) {
                        return JsonObjectModule.parseObject(jsonObject.getJSONObject("resp"), "bounty", AwardUserBean.class);
                    }

                    return null;
                }

                @Override
                public void onSuccess(AwardUserBean data) {
                    requestPayInfo(data);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    // A network error passes an empty message, so finishPayment shows no toast,
                    // while a server failure shows its msg.
                    finishPayment("", false);
                }

                @Override
                public void onFailure(int state, String msg) {
                    super.onFailure(state, msg);
                    finishPayment(msg, false);
                }
            });
        }

        private void requestPayInfo(final AwardUserBean data) {
            // The payType sent to payBounty comes from the server's bounty, not from the button
            // that was clicked.
            if (data == null || !StringUtils.isNotEmpty(data.id)) {
                finishPayment("获取支付信息失败", false);
                return;
            }
            HttpConnomRealization.payBounty(data.id, data.payType, this, new QcHttpCallback<JSONObject>() {
                @Override
                public JSONObject parseResponse(NetworkResponse response, String netData, Class<JSONObject> clazz) {
                    JSONObject jsonObject = JSON.parseObject(netData);
                    return jsonObject != null ? jsonObject.getJSONObject("resp") : null;
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The bounty in this response replaces awardUser, and its payType picks the
                    // branch below.
                    if (jsonObject != null && jsonObject.getJSONObject("bounty") != null) {
                        awardUser = JsonObjectModule.parseObject(jsonObject.getJSONObject("bounty"), AwardUserBean.class);
                    } else {
                        awardUser = null;
                    }
                    if (awardUser == null || StringUtils.isEmpty(awardUser.id)) {
                        finishPayment("获取支付信息失败", false);
                    } else if (awardUser.payType == PAY_TYPE_SELF) {
                        finishPayment("支付成功", true);
                    } else if (awardUser.payType == PAY_TYPE_ALI) {
                        // For Alipay, result is a string handed to AilPayUtil, whose callbacks end
                        // the flow with success or failure.
                        if (StringUtils.isNotEmpty(jsonObject.getString("result"))) {
                            AilPayUtil.getInstance().pay(activity, jsonObject.getString("result"), new AilPayUtil.AilPayResult() {
                                @Override
                                public void onSuccess() {
                                    finishPayment("", true);
                                }

                                @Override
                                public void onResult(boolean success) {
                                    finishPayment("", success);
                                }
                            });
                        } else {
                            finishPayment("获取支付信息失败", false);
                        }
                    } else if (awardUser.payType == PAY_TYPE_WEIXIN) {
                        // 微信
                        JSONObject result = null;
                        // For WeChat, result is an object whose fields fill a PayReq, read by
                        // these exact key names.
                        if (jsonObject.getJSONObject("result") != null) {
                            result = jsonObject.getJSONObject("result");
                        }
                        if (result != null) {
                            // The tag stored here is the same string as the Subscriber tag below.
                            // This branch does not call finishPayment, so the flow ends only when
                            // payWeiXinLikeMoney is called.
                            UserUtil.setWeiXinPayTag(activity, "pay_weixin_like_money");

                            PayReq req = new PayReq();
                            req.packageValue = result.getString("package");
                            req.partnerId = result.getString("partnerid");
                            req.timeStamp = result.getString("timestamp");
                            req.nonceStr = result.getString("noncestr");
                            req.prepayId = result.getString("prepayid");
                            req.appId = result.getString("appid");
                            req.sign = result.getString("sign");
                            // The app id from the response is used both to create and to register
                            // the API before the request is sent.
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(MainApplication.getInstance(), req.appId);
                            msgApi.registerApp(req.appId);
                            msgApi.sendReq(req);
                        } else {
                            finishPayment("获取支付信息失败", false);
                        }
                    } else {
                        finishPayment("获取支付信息失败", false);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    finishPayment("", false);
                }

                @Override
                public void onFailure(int state, String msg) {
                    super.onFailure(state, msg);
                    finishPayment(msg, false);
                }
            });
        }

        // 通知回来了
        @Subscriber(tag = "pay_weixin_like_money")
        public void payWeiXinLikeMoney(boolean result) {
            // Receives the WeChat outcome posted on EventBus under this tag while the dialog is
            // showing, and ends the flow like the other channels.
            finishPayment("", result);
        }

        /**
         * Ends every path: it hides the overlay, shows a toast only for a non-empty message,
         * closes the dialog only on success so the user can retry after a failure, and notifies
         * the listener whenever one is set.
         */
        void finishPayment(String message, boolean result) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(message)) {
                UiShowUtil.getInstance().showToast(activity, message);
            }
            if (result && dialog != null) {
                dialog.dismiss();
                dialog.cancel();
            }
            if (listener != null) {
                listener.onPayResult(result, awardUser);
            }
        }
    }
}
