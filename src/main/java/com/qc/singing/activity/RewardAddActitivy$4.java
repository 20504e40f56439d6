/*
 * Handles the server reply to the pay-reward request and starts the matching payment. parse
 * returns the JSON body's resp object. handleResult takes the pay type from resp.reward when that
 * reward has an id, and otherwise keeps the activity's chosen type. Type 1 is complete on the
 * server, type 2 hands resp.result as a string to AilPayUtil, and type 3 builds a WeChat PayReq
 * from the resp.result object. A network error offers retry or give-up instead of ending the flow,
 * and a failure code shows its message and moves on.
 */
package com.qc.singing.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.alipay.AilPayUtil;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Reward;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.Alert;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class RewardAddActitivy$4 extends QcHttpCallback {
    final RewardAddActitivy activity;

    RewardAddActitivy$4(RewardAddActitivy activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object resp) {
        handleResult((JSONObject) resp);
    }

    @Override
    public void onNetworkError(VolleyError error) {
        UiShowUtil.getInstance().dismissLoading();
        // The dialog cannot be cancelled, so the user must pick retry ($4$2) or give up ($4$3).
        // Dismissing it cannot leave submitting set with no outcome.
        new Alert.Builder(this.activity).setMessage("网络连接错误,是否重试?").setNegativeButton("放弃", new RewardAddActitivy$4$3(this)).setPositiveButton("重试", new RewardAddActitivy$4$2(this)).setCancelable(false).show();
    }

    @Override
    public void onFailure(int code, String message) {
        super.onFailure(code, message);
        UiShowUtil.getInstance().showToast(this.activity, message);
        this.activity.openResultOrFinish();
    }

    public JSONObject parseResponse(NetworkResponse response, String body, Class clazz) {
        // Returns the resp object of the body, or null when the body has none; onSuccess passes it
        // on unchanged.
        return JSON.parseObject(body).getJSONObject("resp");
    }

    @Override
    public Object parse(NetworkResponse response, String body, Class clazz) {
        return parseResponse(response, body, clazz);
    }

    public void handleResult(JSONObject resp) {
        UiShowUtil.getInstance().dismissLoading();
        // The server's pay type replaces the form's choice only when resp holds a reward with a
        // non-empty id.
        if (resp != null && resp.getJSONObject("reward") != null) {
            Reward data = (Reward) JsonObjectModule.parseObject(resp.getJSONObject("reward"), Reward.class);
            if (data != null && StringUtils.isNotEmpty((Object) data.id)) {
                this.activity.payType = data.payType;
            }
        }
        // Type 1 needs no external payment step, so success is reported and the reward shown at
        // once.
        if (this.activity.payType == 1) {
            this.activity.submitting = false;
            UiShowUtil.getInstance().showToast(this.activity, "发布成功");
            CountUtil.onEvent(this.activity, "pb_xs_succ", "发布悬赏成功");
            this.activity.openResultOrFinish();
        } else if (this.activity.payType == 2) {
            if (resp != null && StringUtils.isNotEmpty((Object) resp.getString("result"))) {
                // Returning here leaves submitting set; the AilPayUtil result handler ($4$1) ends
                // the flow.
                AilPayUtil.getInstance().pay(this.activity, resp.getString("result"), new RewardAddActitivy$4$1(this));
                return;
            }
            this.activity.submitting = false;
            UiShowUtil.getInstance().showToast(this.activity, "获取支付信息失败");
            this.activity.openResultOrFinish();
        } else if (this.activity.payType == 3) {
            // 微信支付
            JSONObject weiXinInfo = null;
            if (resp != null && resp.getJSONObject("result") != null) {
                weiXinInfo = resp.getJSONObject("result");
            }
            if (weiXinInfo != null) {
                // Stores the same tag that the activity's payWeiXinRewardAdd subscribes to. That
                // subscriber, not this class, calls openResultOrFinish after the WeChat payment.
                UserUtil.setWeiXinPayTag(this.activity, "pay_weixin_reward_add");
                PayReq req = new PayReq();
                // Each PayReq field comes from the lower-case key of the same meaning in the
                // result object, e.g. partnerid to partnerId and noncestr to nonceStr.
                req.packageValue = weiXinInfo.getString("package");
                req.partnerId = weiXinInfo.getString("partnerid");
                req.timeStamp = weiXinInfo.getString("timestamp");
                req.nonceStr = weiXinInfo.getString("noncestr");
                req.prepayId = weiXinInfo.getString("prepayid");
                req.appId = weiXinInfo.getString("appid");
                req.sign = weiXinInfo.getString("sign");
                // The app id comes from the server reply, and the API is registered with it before
                // the request is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(MainApplication.getInstance(), req.appId);
                api.registerApp(req.appId);
                api.sendReq(req);
                return;
            }
            // No payment object in the reply, so this is treated as a failure: submitting is
            // cleared and the screen moves on.
            this.activity.submitting = false;
            UiShowUtil.getInstance().showToast(this.activity, "获取支付信息失败");
            this.activity.openResultOrFinish();
        }
    }
}
