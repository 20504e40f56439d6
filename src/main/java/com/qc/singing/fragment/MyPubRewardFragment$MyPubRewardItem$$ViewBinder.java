/*
 * Binds one published-reward row's five views to a MyPubRewardItem and clears them again. bind
 * finds each view by id in source, casts it to the field's type and stores it. unbind nulls the
 * same five fields, so the item's bind must not run again until the views are bound anew.
 */
package com.qc.singing.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.CircleAngleTitleView;

public class MyPubRewardFragment$MyPubRewardItem$$ViewBinder<T extends MyPubRewardFragment.MyPubRewardItem>
        implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView makes a layout that lacks any of these ids fail here, and the string names
     * the field in that error.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mypubRewardMoney = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.mypub_reward_money, "field 'mypubRewardMoney'"), R.id.mypub_reward_money, "field 'mypubRewardMoney'"));
        target.mypubRewardContent = ((CircleAngleTitleView) finder.castView((View) finder.findRequiredView(source, R.id.mypub_reward_content, "field 'mypubRewardContent'"), R.id.mypub_reward_content, "field 'mypubRewardContent'"));
        target.mypubRewardTime = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.mypub_reward_time, "field 'mypubRewardTime'"), R.id.mypub_reward_time, "field 'mypubRewardTime'"));
        target.mypubRewardStatus = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.mypub_reward_status, "field 'mypubRewardStatus'"), R.id.mypub_reward_status, "field 'mypubRewardStatus'"));
        target.itemView = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.item_view, "field 'itemView'"), R.id.item_view, "field 'itemView'"));
    }

    public void unbind(T target) {
        target.mypubRewardMoney = null;
        target.mypubRewardContent = null;
        target.mypubRewardTime = null;
        target.mypubRewardStatus = null;
        target.itemView = null;
    }
}
