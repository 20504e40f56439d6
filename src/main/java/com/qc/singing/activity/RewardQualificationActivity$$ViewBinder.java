/*
 * Binds five views of RewardQualificationActivity by id, storing each cast to its field type. Taps
 * on the title_left view and the pay view go to the activity's lowercase onclick(View). Because
 * both listeners share that one method, onclick must branch on the view's id. unbind nulls all
 * five fields.
 */
package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of RewardQualificationActivity, as the ButterKnife 7 processor writes it.
 */
public class RewardQualificationActivity$$ViewBinder<T extends com.qc.singing.activity.RewardQualificationActivity> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // The required lookup throws if title_left is absent; the description names both the field
        // and the onclick method it feeds.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onclick'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onclick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
        target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
        view = finder.findRequiredView(source, R.id.reward_qualification_img, "field 'rewardQualificationImg'");
        target.rewardQualificationImg = finder.castView(view, R.id.reward_qualification_img, "field 'rewardQualificationImg'");
        // The view with id reward_qualification_pay is held in the field payTxt, so code in the
        // activity reaches it under that name.
        view = finder.findRequiredView(source, R.id.reward_qualification_pay, "field 'payTxt' and method 'onclick'");
        target.payTxt = finder.castView(view, R.id.reward_qualification_pay, "field 'payTxt'");
        // Debounced, so a fast double tap on this view reaches onclick once rather than starting
        // two actions.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onclick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.reward_qualification_tx, "field 'rewardQualificationTx'");
        target.rewardQualificationTx = finder.castView(view, R.id.reward_qualification_tx, "field 'rewardQualificationTx'");
    }

    /**
     * Only fields are cleared; the two listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.titleLeft = null;
        target.titleTxt = null;
        target.rewardQualificationImg = null;
        target.payTxt = null;
        target.rewardQualificationTx = null;
    }
}
