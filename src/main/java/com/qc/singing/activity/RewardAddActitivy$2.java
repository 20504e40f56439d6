/*
 * Confirm button of the wallet-payment dialog that submit shows; pressing it starts creating the
 * reward on the server.
 */
package com.qc.singing.activity;

import android.content.DialogInterface;

class RewardAddActitivy$2 implements DialogInterface.OnClickListener {
    final RewardAddActitivy activity;

    RewardAddActitivy$2(RewardAddActitivy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.createReward();
    }
}
