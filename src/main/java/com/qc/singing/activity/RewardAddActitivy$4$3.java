package com.qc.singing.activity;

import android.content.DialogInterface;

/**
 * Give-up button of the payment network-error dialog. It abandons payment and opens the stored
 * reward, or closes the screen if no id is stored.
 */
class RewardAddActitivy$4$3 implements DialogInterface.OnClickListener {
    final RewardAddActitivy$4 callback;

    RewardAddActitivy$4$3(RewardAddActitivy$4 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.activity.openResultOrFinish();
    }
}
