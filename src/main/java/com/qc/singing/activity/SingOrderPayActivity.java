/*
 * Lets the user set a price for a song request to the current singer, optionally apply a red
 * packet, pick a payment channel and pay. initView binds the views and a watcher that tidies the
 * typed price, and loadData starts with channel 2 and the singer's minimum price, then refreshes
 * that minimum from a user lookup. refreshPrice keeps inputPrice (the typed price) and payAmount
 * (the price after the red packet) in step with the labels. submit checks the price, createOrder
 * saves an order on the server, and queryOrder then fetches the payment data and hands it to the
 * wallet, Alipay or WeChat path. The shared submitting flag blocks overlapping requests and is
 * cleared when a request fails or a payment path ends.
 */
package com.qc.singing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.alipay.AilPayUtil;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.bean.UserRedBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.QCImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 点歌支付
 */
public class SingOrderPayActivity extends QCBaseActivity implements View.OnClickListener {
    /**
     * Returned by getPageName as this screen's page name.
     */
    private static final String TAG = SingOrderPayActivity.class.getSimpleName();

    private QCImageView coverImage;
    EditText priceInput;
    private TextView infoText, nameText;
    private ImageView walletSelect, weixinSelect, aliSelect;
    private TextView submitMoneyText;
    private TextView getPageMoneyText;
    private TextView submitPageMoneyText;

    /**
     * Song passed in through the "sing" intent extra; loadData closes the screen when it is null,
     * and createOrder sends its id.
     */
    SingingBean singing;
    /**
     * True from the start of createOrder until a failure or a payment path finishes; createOrder
     * refuses to start while it is set, and queryOrder runs only while it is set.
     */
    boolean submitting;
    /**
     * Lowest allowed price, first read from ChatUtil in initView and then replaced by the checked
     * user's price in loadData.
     */
    double minPrice;

    // 1 = wallet, 2 = alipay, 3 = weixin
    int payType;
    /**
     * Red packet chosen under request code 88; refreshPrice sets it back to null whenever it does
     * not apply to the current price.
     */
    private UserRedBean redBean;

    /**
     * Price parsed from the input, clamped at zero; this, not payAmount, is sent as the order
     * price.
     */
    private double inputPrice;

    /**
     * inputPrice minus the red packet money, clamped at zero, and shown on the submit label.
     */
    private double payAmount;


    @Override
    public int getContentViewId() {
        // The layout is set directly by setContentView in initView instead.
        return 0;
    }

    @Override
    protected void initView() {
        ChatUtil.addActivity(this);
        // Read before setContentView so loadData can check it and close the screen when no song
        // was passed.
        singing = getIntent().getParcelableExtra("sing");
        setContentView(R.layout.activity_sing_order_pay);
        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_txt)).setText("点歌邀请");
        coverImage = findViewById(R.id.sing_pay_image);
        priceInput = findViewById(R.id.sing_pay_price);
        infoText = findViewById(R.id.sing_pay_info);
        nameText = findViewById(R.id.sing_pay_name);
        submitMoneyText = findViewById(R.id.sing_pay_submit_money);

        getPageMoneyText = findViewById(R.id.sing_pay_get_page_money);
        submitPageMoneyText = findViewById(R.id.sing_pay_submit_page_money);

        aliSelect = findViewById(R.id.sing_pay_type_ali_select);
        walletSelect = findViewById(R.id.sing_pay_type_wallet_select);
        weixinSelect = findViewById(R.id.sing_pay_type_weixin_select);
        findViewById(R.id.sing_pay_type_wallet).setOnClickListener(this);
        findViewById(R.id.sing_pay_type_weixin).setOnClickListener(this);
        findViewById(R.id.sing_pay_type_ali).setOnClickListener(this);
        findViewById(R.id.sing_pay_get_page).setOnClickListener(this);

        findViewById(R.id.sing_pay_submit).setOnClickListener(this);
        // Tidies the typed text in onTextChanged, then recomputes the amounts in afterTextChanged;
        // the setText calls inside it fire this watcher again on the corrected text.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtils.isNotEmpty(s)) {
                    try {
                        // keep at most two decimal places
                        if (s.toString().contains(".")) {
                            // Example: "12.345" has length 6 and its dot at index 2, so 6 - 1 - 2
                            // = 3 > 2 and the text is cut to subSequence(0, 5), "12.34", with the
                            // cursor moved to the end.
                            if ((s.length() - 1) - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                                priceInput.setText(s);
                                priceInput.setSelection(s.length());
                            }
                        }
                        // A lone "." becomes "0." and the cursor is put after the dot at position
                        // 2.
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                            priceInput.setText(s);
                            priceInput.setSelection(2);
                        }
                        // no leading zeros before other digits
                        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                priceInput.setText(s.subSequence(0, 1));
                                priceInput.setSelection(1);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs with reset false so the typed price is kept and the red packet is checked
                // again after each edit.
                refreshPrice(false);
            }
        });
        minPrice = ChatUtil.getNowSingerMinPrice(this);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int iconId) {

    }

    @Override
    protected void loadData() {
        submitting = false;
        selectPayType(2);
        refreshPrice(true);

        infoText.setText(String.format("邀请 %s 为我演唱", ChatUtil.getNowSingerName(this)));
        // The callback replaces minPrice with the checked user's price and resets the input to it,
        // so any price typed before the answer is overwritten.
        UserUtil.checkUser(this, ChatUtil.getNowSingerId(this), null, new UserUtil.onCheckUserAction() {
            @Override
            public void onUserChecked(UserBean user, boolean success) {
                minPrice = user.price;
                refreshPrice(true);
            }
        });

        if (singing != null) {
            // A focus point of (0, 0) anchors the cover crop to the top-left corner of the image.
            PointF focusPoint = new PointF();
            focusPoint.set(0, 0);
            coverImage.getHierarchy().setActualImageFocusPoint(focusPoint);
            new ShowImageTask(coverImage, coverImage.getLayoutParams().width, coverImage.getLayoutParams().height, false).execute(singing.surfaceImage);
            nameText.setText(String.format("《%s》", singing.name));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.sing_pay_get_page:
                // The red packet picker opens only for a price that passes the same check submit
                // uses; onActivityResult takes its answer under request code 88.
                if (inputPrice > 0 && inputPrice >= minPrice) {
                    UserRedActivity.start(this, inputPrice + "", 1);
                } else {
                    if (inputPrice <= 0) {
                        UiShowUtil.getInstance().showToast(this, "价格不能为空");
                    } else {
                        UiShowUtil.getInstance().showToast(this, "此用户最低卖唱价格为" + minPrice + "元");
                    }
                }
                break;
            case R.id.sing_pay_type_ali:
                selectPayType(2);
                break;
            case R.id.sing_pay_type_weixin:
                selectPayType(3);
                break;
            case R.id.sing_pay_type_wallet:
                selectPayType(1);
                break;
            case R.id.sing_pay_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are handled; for code 88 the amounts are recomputed without reset
        // so the typed price stays.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // red packet chosen
                case 88:
                    if (data != null && data.getParcelableExtra("userRedBean") != null) {
                        redBean = data.getParcelableExtra("userRedBean");
                        refreshPrice(false);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Marks the icon of the matching channel as selected and the others as normal; a value other
     * than 1, 2 or 3 leaves all three normal.
     */
    private void selectPayType(int payType) {
        this.payType = payType;
        aliSelect.setImageResource(this.payType == 2 ? R.drawable.wesing_pay_icon_selected : R.drawable.wesing_pay_icon_normal);
        walletSelect.setImageResource(this.payType == 1 ? R.drawable.wesing_pay_icon_selected : R.drawable.wesing_pay_icon_normal);
        weixinSelect.setImageResource(this.payType == 3 ? R.drawable.wesing_pay_icon_selected : R.drawable.wesing_pay_icon_normal);
    }

    /**
     * With reset true the input is overwritten with minPrice, for example 10.0 gives "10.0", and
     * that setText fires the watcher, which calls this again with reset false. With reset false
     * the text is parsed, an empty field gives 0, and a parse failure is reported and the previous
     * payAmount is kept.
     */
    private void refreshPrice(boolean reset) {
        if (reset) {
            payAmount = minPrice;
            priceInput.setText(String.format("%s", payAmount));
        } else {
            if (StringUtils.isNotEmpty(priceInput.getText().toString())) {
                try {
                    payAmount = Double.parseDouble(priceInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    CountUtil.reportError(this, e);
                }
            } else {
                payAmount = 0;
            }
        }
        inputPrice = payAmount;
        // apply the red packet only if it is valid for this amount, otherwise drop it
        if (redBean != null && StringUtils.isNotEmpty(redBean.id) && payAmount >= redBean.limitMoney && redBean.status == 1) {
            payAmount -= redBean.money;
        } else {
            redBean = null;
        }

        // A packet worth more than the price, such as 40 off 30, would give -10, so the amount due
        // is floored at 0.
        if (payAmount < 0) {
            payAmount = 0;
        }

        if (inputPrice < 0) {
            inputPrice = 0;
        }
        // Both packet labels show the applied packet money, or 0.0 when no packet applies.
        submitPageMoneyText.setText(String.format(getString(R.string.sing_pay_submit_page_money), redBean != null ? redBean.money : 0.0));
        getPageMoneyText.setText(String.format(getString(R.string.sing_pay_get_page_money), redBean != null ? redBean.money : 0.0));
        submitMoneyText.setText(String.format(getString(R.string.sing_pay_submit_money), payAmount));
    }

    private void submit() {
        // Price must be positive and at least minPrice; the text-length limit of 8 characters lets
        // "12345.67" through but rejects "123456789".
        if (inputPrice > 0 && inputPrice >= minPrice) {
            if (priceInput.getText().toString().length() > 8) {
                UiShowUtil.getInstance().showToast(this, "价格太高了,小生承受不住~");
                return;
            }
            // Only the wallet channel asks for confirmation before the order is created; the other
            // channels go straight to createOrder.
            if (payType == 1) {
                Alert.Builder builder = new Alert.Builder(this)
                    .setMessage("是否确认支付?")
                    .setLeftButton("取消", null)
                    .setRightButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            createOrder();
                        }
                    });
                builder.show();
            } else {
                createOrder();
            }
        } else {
            if (inputPrice <= 0) {
                UiShowUtil.getInstance().showToast(this, "价格不能为空");
            } else {
                UiShowUtil.getInstance().showToast(this, "此用户最低卖唱价格为" + minPrice + "元");
            }
        }
    }

    /**
     * Sends the singer id, the song id, inputPrice as a string, the channel and the packet id, or
     * an empty string when no packet applies; a second call while one is running only shows a wait
     * toast.
     */
    final void createOrder() {
        if (!submitting) {
            submitting = true;
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.saveOrder(ChatUtil.getNowSingerId(this), singing.id, inputPrice + "", payType, redBean != null ? redBean.id : "", this, new QcHttpCallback<SingOrder>() {
                @Override
                public SingOrder parseResponse(NetworkResponse response, String jsonString, Class clss) {
                    SingOrder order = null;
                    if (StringUtils.isNotEmpty(jsonString)) {
                        JSONObject jsonObject = JSON.parseObject(jsonString);
                        jsonObject = jsonObject.getJSONObject("resp");
                        if (jsonObject != null && jsonObject.getJSONObject("order") != null) {
                            try {
                                order = JsonObjectModule.parseObject(jsonObject, "order", SingOrder.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return order;
                }

                @Override
                public void onSuccess(SingOrder singOrder) {
                    onOrderCreated(singOrder);
                }

                public void onOrderCreated(SingOrder singOrder) {
                    // An order without an id counts as failed: the flag is cleared so the user can
                    // submit again.
                    if (singOrder == null || !StringUtils.isNotEmpty(singOrder.id)) {
                        submitting = false;
                        UiShowUtil.getInstance().dismissLoading();
                        UiShowUtil.getInstance().showToast(SingOrderPayActivity.this, "下单失败,请重试");
                    } else {
                        // Stores the order so queryOrder can read its id back through
                        // getPayInfoOrderId; submitting stays true because queryOrder only
                        // proceeds while it is set.
                        ChatUtil.savePayInfo(SingOrderPayActivity.this, singOrder, singing);
                        submitting = true;
                        queryOrder();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    submitting = false;
                }

                @Override
                public void onFailure(int errorCode, String errorString) {
                    super.onFailure(errorCode, errorString);
                    UiShowUtil.getInstance().showToast(SingOrderPayActivity.this, errorString);
                    submitting = false;
                }
            });
        } else {
            UiShowUtil.getInstance().showToast(this, "稍等一会,正在响应");
        }
    }

    /**
     * Uses the stored order id, so retries pay the same order instead of creating a new one; with
     * no id or no active submit the user is told to order again.
     */
    final void queryOrder() {
        String orderId = ChatUtil.getPayInfoOrderId(this);
        if (submitting && StringUtils.isNotEmpty(orderId)) {
            UiShowUtil.getInstance().showLoading(this, true);
            HttpConnomRealization.payOrder(orderId, payType, this, new QcHttpCallback<JSONObject>() {
                @Override
                public JSONObject parseResponse(NetworkResponse response, String jsonString, Class clss) {
                    // Returns the resp node, or null when the body does not parse to an object,
                    // which handlePayResult reports as failed payment info.
                    JSONObject jsonObject = JSON.parseObject(jsonString);
                    return jsonObject != null ? jsonObject.getJSONObject("resp") : null;
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handlePayResult(jsonObject);
                }

                public void handlePayResult(final JSONObject jsonObject) {
                    UiShowUtil.getInstance().dismissLoading();
                    if (jsonObject == null) {
                        submitting = false;
                        UiShowUtil.getInstance().showToast(SingOrderPayActivity.this, "获取支付信息失败");
                        return;
                    }
                    // An order returned here replaces the stored pay info and can change payType,
                    // which decides the branch taken below.
                    if (jsonObject.getJSONObject("order") != null) {
                        SingOrder order = JsonObjectModule.parseObject(jsonObject.getJSONObject("order"), SingOrder.class);
                        if (order != null && StringUtils.isNotEmpty(order.id)) {
                            payType = order.payType;
                            ChatUtil.savePayInfo(SingOrderPayActivity.this, order, singing);
                        }
                    }
                    // The wallet path needs no third-party step: the flag is cleared and the
                    // pending pay info is sent at once.
                    if (payType == 1) {
                        submitting = false;
                        ChatUtil.sendPendingPayInfo(SingOrderPayActivity.this);
                    } else if (payType == 2) {
                        // The Alipay path needs a non-empty result string to pass to AilPayUtil;
                        // the pending pay info is sent only when the callback reports success.
                        if (StringUtils.isNotEmpty(jsonObject.getString("result"))) {
                            AilPayUtil.getInstance().pay(SingOrderPayActivity.this, jsonObject.getString("result"), new AilPayUtil.AilPayResult() {
                                @Override
                                public void onResult(boolean paySuccess) {
                                    submitting = false;
                                    if (paySuccess) {
                                        ChatUtil.sendPendingPayInfo(SingOrderPayActivity.this);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    submitting = false;
                                    ChatUtil.sendPendingPayInfo(SingOrderPayActivity.this);
                                }
                            });
                        } else {
                            submitting = false;
                            UiShowUtil.getInstance().showToast(SingOrderPayActivity.this, "获取支付信息失败");
                        }
                    } else if (payType == 3) {
                        // The WeChat path maps fields of the result object onto a PayReq and
                        // stores the pay tag through UserUtil before sending the request.
                        final JSONObject result = jsonObject.getJSONObject("result") != null ? jsonObject.getJSONObject("result") : null;
                        if (result != null) {
                            UserUtil.setWeiXinPayTag(SingOrderPayActivity.this, "pay_weixin_sing");
                            PayReq request = new PayReq();
                            request.packageValue = result.getString("package");
                            request.partnerId = result.getString("partnerid");
                            request.timeStamp = result.getString("timestamp");
                            request.nonceStr = result.getString("noncestr");
                            request.prepayId = result.getString("prepayid");
                            request.appId = result.getString("appid");
                            request.sign = result.getString("sign");
                            final IWXAPI api = WXAPIFactory.createWXAPI(MainApplication.getInstance(), request.appId);
                            api.registerApp(request.appId);
                            api.sendReq(request);
                            // The flag is cleared one second after the WeChat request is sent
                            // rather than on a result, so a new submit is possible after that
                            // delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitting = false;
                                }
                            }, 1000);
                        } else {
                            submitting = false;
                            UiShowUtil.getInstance().showToast(SingOrderPayActivity.this, "获取支付信息失败");
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorString) {
                    super.onFailure(errorCode, errorString);
                    submitting = false;
                    UiShowUtil.getInstance().showToast(SingOrderPayActivity.this, errorString);
                }

                @Override
                public void onError(VolleyError error) {
                    // The dialog cannot be cancelled, so the user has to pick one button: give up
                    // clears the flag, retry sets it again and repeats queryOrder with the same
                    // stored order id.
                    UiShowUtil.getInstance().dismissLoading();
                    new Alert.Builder(SingOrderPayActivity.this)
                        .setMessage("网络连接错误,是否重试?")
                        .setLeftButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitting = false;
                            }
                        })
                        .setRightButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitting = true;
                                queryOrder();
                            }
                        })
                        .setCancelable(false)
                        .show();
                }
            });
        } else {
            // Reached when queryOrder runs without an active submit or without a stored order id.
            submitting = false;
            UiShowUtil.getInstance().showToast(this, "订单不存在,请重新下单");
        }
    }
}
