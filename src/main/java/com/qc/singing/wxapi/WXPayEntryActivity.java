/*
 * The WeChat SDK starts this activity with an intent; handleIntent parses it and calls onReq or
 * onResp on this object. For a payment response, onResp reads the tag stored in preferences under
 * payTag and posts a Boolean on EventBus with that tag, so only subscribers to that tag get it.
 * Other response types are dropped, and the activity finishes after any response or an unhandled
 * intent.
 */
package com.qc.singing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qc.singing.utils.Constants;
import com.qc.singing.utils.UserUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

/**
 * 微信支付回调：把支付结果（true 为成功）发给发起支付的界面，标签是它用
 * UserUtil.setWeiXinPayTag 存下的 pay_weixin_*，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
        // An intent that carries no WeChat response has nothing to hand on.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so getIntent returns the latest one rather than the launch
        // intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tag = UserUtil.getPreferences(this).getString("payTag", "");
            // ERR_OK posts true; every other code, including a cancelled payment, posts false.
            // With no saved tag, the empty string is used.
            EventBus.getDefault().post(resp.errCode == BaseResp.ErrCode.ERR_OK, tag);
        }
        finish();
    }
}
