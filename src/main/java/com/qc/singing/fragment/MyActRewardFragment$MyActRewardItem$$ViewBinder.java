/*
 * Binds one reward row's views to the fields of a MyActRewardItem and clears them again. bind
 * looks up each of the seven views by id in source through the finder, casts it to the field's
 * declared type and assigns it. unbind sets the same seven fields back to null, so the item lets
 * go of its views. bind must run before the item's own bind reads any of these fields.
 */
package com.qc.singing.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.QCImageView;

public class MyActRewardFragment$MyActRewardItem$$ViewBinder<T extends MyActRewardFragment.MyActRewardItem>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, so a layout that lacks any of these ids fails
     * here instead of leaving a null field. The description string names the field in that failure
     * message.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.myactRewardUserIcon = ((QCImageView) finder.castView((View) finder.findRequiredView(source, R.id.myact_reward_user_icon, "field 'myactRewardUserIcon'"), R.id.myact_reward_user_icon, "field 'myactRewardUserIcon'"));
        target.myactRewardUserNickname = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.myact_reward_user_nickname, "field 'myactRewardUserNickname'"), R.id.myact_reward_user_nickname, "field 'myactRewardUserNickname'"));
        target.myactRewardMoney = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.myact_reward_money, "field 'myactRewardMoney'"), R.id.myact_reward_money, "field 'myactRewardMoney'"));
        target.myactRewardStatus = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.myact_reward_status, "field 'myactRewardStatus'"), R.id.myact_reward_status, "field 'myactRewardStatus'"));
        target.myactRewardContent = ((CircleAngleTitleView) finder.castView((View) finder.findRequiredView(source, R.id.myact_reward_content, "field 'myactRewardContent'"), R.id.myact_reward_content, "field 'myactRewardContent'"));
        target.myactRewardTime = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.myact_reward_time, "field 'myactRewardTime'"), R.id.myact_reward_time, "field 'myactRewardTime'"));
        target.itemView = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.item_view, "field 'itemView'"), R.id.item_view, "field 'itemView'"));
    }

    /**
     * Clears exactly the fields that bind assigned. After this, the item's bind would hit null
     * views until bind runs again.
     */
    public void unbind(T target) {
        target.myactRewardUserIcon = null;
        target.myactRewardUserNickname = null;
        target.myactRewardMoney = null;
        target.myactRewardStatus = null;
        target.myactRewardContent = null;
        target.myactRewardTime = null;
        target.itemView = null;
    }
}
