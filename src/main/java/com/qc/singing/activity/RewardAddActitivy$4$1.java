/*
 * Result handler for the payment that the pay-reward reply starts through AilPayUtil. Both
 * callbacks end the flow the same way, opening the reward or closing the screen.
 */
package com.qc.singing.activity;

import com.qc.singing.alipay.AilPayUtil;

class RewardAddActitivy$4$1 implements AilPayUtil.AilPayResult {
    final RewardAddActitivy$4 callback;

    RewardAddActitivy$4$1(RewardAddActitivy$4 callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean error) {
        this.callback.activity.openResultOrFinish();
    }

    @Override
    public void onSuccess() {
        this.callback.activity.openResultOrFinish();
    }
}
