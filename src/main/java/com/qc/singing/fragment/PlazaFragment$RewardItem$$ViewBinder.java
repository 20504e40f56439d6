/*
 * Attaches the nine views of one reward-offer row to a RewardItem: avatar, status, nickname,
 * price, content, requirements, and the detail, report and rewardNovic texts. It clears them again
 * on unbind. Each id must exist in the row layout and match the field's type, or ButterKnife
 * throws while binding. Click handling is attached later in RewardItem.onUpdateViews.
 */
package com.qc.singing.fragment;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class PlazaFragment$RewardItem$$ViewBinder<T extends PlazaFragment.RewardItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.rewardUserIcon = finder.castView(finder.findRequiredView(source, R.id.reward_user_icon, "field \'rewardUserIcon\'"), R.id.reward_user_icon, "field \'rewardUserIcon\'");
        target.rewardStatus = finder.castView(finder.findRequiredView(source, R.id.reward_status, "field \'rewardStatus\'"), R.id.reward_status, "field \'rewardStatus\'");
        target.rewardUserNickname = finder.castView(finder.findRequiredView(source, R.id.reward_user_nickname, "field \'rewardUserNickname\'"), R.id.reward_user_nickname, "field \'rewardUserNickname\'");
        target.rewardMoney = finder.castView(finder.findRequiredView(source, R.id.reward_money, "field \'rewardMoney\'"), R.id.reward_money, "field \'rewardMoney\'");
        // rewardContent is a CircleAngleTitleView rather than a plain TextView, so castView checks
        // against that type.
        target.rewardContent = finder.castView(finder.findRequiredView(source, R.id.reward_content, "field \'rewardContent\'"), R.id.reward_content, "field \'rewardContent\'");
        target.rewardCondition = finder.castView(finder.findRequiredView(source, R.id.reward_condition, "field \'rewardCondition\'"), R.id.reward_condition, "field \'rewardCondition\'");
        target.rewardToDetail = finder.castView(finder.findRequiredView(source, R.id.reward_to_detail, "field \'rewardToDetail\'"), R.id.reward_to_detail, "field \'rewardToDetail\'");
        target.rewardReport = finder.castView(finder.findRequiredView(source, R.id.reward_report, "field \'rewardReport\'"), R.id.reward_report, "field \'rewardReport\'");
        target.rewardNovic = finder.castView(finder.findRequiredView(source, R.id.reward_novic, "field \'rewardNovic\'"), R.id.reward_novic, "field \'rewardNovic\'");
    }

    @Override
    public void unbind(T target) {
        // There is no parent binder here, so unbind clears only these nine fields.
        target.rewardUserIcon = null;
        target.rewardStatus = null;
        target.rewardUserNickname = null;
        target.rewardMoney = null;
        target.rewardContent = null;
        target.rewardCondition = null;
        target.rewardToDetail = null;
        target.rewardReport = null;
        target.rewardNovic = null;
    }
}
