/*
 * Retry button of the payment network-error dialog. It sets submitting again and resends payment
 * for the stored rewardId, since payReward refuses to send without the flag.
 */
package com.qc.singing.activity;

import android.content.DialogInterface;

class RewardAddActitivy$4$2 implements DialogInterface.OnClickListener {
    final RewardAddActitivy$4 callback;

    RewardAddActitivy$4$2(RewardAddActitivy$4 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.activity.submitting = true;
        this.callback.activity.payReward(this.callback.activity.rewardId);
    }
}
