/*
 * Forwards debounced clicks on the novice option row to RewardAddActitivy.onClick. That method
 * switches on the view id to choose the action, so this class does no work of its own.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RewardAddActitivy$$ViewBinder$5 extends DebouncingOnClickListener {
    final RewardAddActitivy$$ViewBinder binder;
    final RewardAddActitivy target;

    RewardAddActitivy$$ViewBinder$5(RewardAddActitivy$$ViewBinder binder, RewardAddActitivy target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.onClick(view);
    }
}
