/*
 * Handles the server reply to the create-reward request. parse pulls the reward object out of the
 * JSON body's resp field, and onSuccess hands it to handleReward. A reward with a non-empty id
 * moves straight on to payment through payReward. A missing reward or id, a failure code, or a
 * network error clears the activity's submitting flag so the user can submit again.
 */
package com.qc.singing.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Reward;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

class RewardAddActitivy$3 extends QcHttpCallback {
    final RewardAddActitivy activity;

    RewardAddActitivy$3(RewardAddActitivy activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object resp) {
        handleReward((Reward) resp);
    }

    @Override
    public void onNetworkError(VolleyError error) {
        super.onNetworkError(error);
        this.activity.submitting = false;
    }

    @Override
    public void onFailure(int code, String message) {
        super.onFailure(code, message);
        UiShowUtil.getInstance().showToast(this.activity, message);
        this.activity.submitting = false;
    }

    /**
     * Returns null when the body is empty, when resp or resp.reward is absent, or when mapping
     * fails. handleReward treats null as a failed creation.
     */
    public Reward parseReward(NetworkResponse response, String body, Class clazz) {
        Reward result = null;
        if (StringUtils.isNotEmpty((Object) body)) {
            JSONObject resp = JSON.parseObject(body).getJSONObject("resp");
            if (!(resp == null || resp.getJSONObject("reward") == null)) {
                try {
                    result = (Reward) JsonObjectModule.parseObject(resp.getJSONObject("reward"), Reward.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public Object parse(NetworkResponse response, String body, Class clazz) {
        return parseReward(response, body, clazz);
    }

    public void handleReward(Reward data) {
        // A reward without an id cannot be paid for, so the loading indicator is closed here. The
        // success path keeps it until the payment reply.
        if (data == null || !StringUtils.isNotEmpty((Object) data.id)) {
            this.activity.submitting = false;
            UiShowUtil.getInstance().dismissLoading();
            UiShowUtil.getInstance().showToast(this.activity, "创建悬赏失败,请重试");
            return;
        }
        // submitting must stay true here, because payReward sends the payment request only while
        // it is set.
        this.activity.submitting = true;
        this.activity.payReward(data.id);
    }
}
