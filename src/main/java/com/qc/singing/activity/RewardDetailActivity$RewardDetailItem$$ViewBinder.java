/*
 * Binds the eight views of one order row in the reward detail list onto a RewardDetailItem, and
 * clears them again on unbind. Unlike the activity binder it has no superclass to call and wires
 * no clicks, because the row sets its own listeners in bindView. Each view is looked up under
 * source, the row's inflated view, and cast to the field's declared type.
 */
package com.qc.singing.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.qc.singing.R;

public class RewardDetailActivity$RewardDetailItem$$ViewBinder<T extends RewardDetailActivity.RewardDetailItem> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {

    // A missing id makes findRequiredView fail with the quoted field name, so the row layout must
    // contain all eight ids.
    target.rewardAcceptuserIcon = finder.castView(finder.findRequiredView(source, R.id.reward_acceptuser_icon, "field 'rewardAcceptuserIcon'"), R.id.reward_acceptuser_icon, "field 'rewardAcceptuserIcon'");
    target.rewardAcceptuserNickname = finder.castView(finder.findRequiredView(source, R.id.reward_acceptuser_nickname, "field 'rewardAcceptuserNickname'"), R.id.reward_acceptuser_nickname, "field 'rewardAcceptuserNickname'");
    target.rewardAcceptTime = finder.castView(finder.findRequiredView(source, R.id.reward_accept_time, "field 'rewardAcceptTime'"), R.id.reward_accept_time, "field 'rewardAcceptTime'");
    target.rewardPlayImg = finder.castView(finder.findRequiredView(source, R.id.reward_play_img, "field 'rewardPlayImg'"), R.id.reward_play_img, "field 'rewardPlayImg'");
    target.rewardAcceptuserConfirm = finder.castView(finder.findRequiredView(source, R.id.reward_acceptuser_confirm, "field 'rewardAcceptuserConfirm'"), R.id.reward_acceptuser_confirm, "field 'rewardAcceptuserConfirm'");
    target.dynamicRecordSongName = finder.castView(finder.findRequiredView(source, R.id.dynamic_record_song_name, "field 'dynamicRecordSongName'"), R.id.dynamic_record_song_name, "field 'dynamicRecordSongName'");
    target.dynamicRecordSongImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_record_song_img, "field 'dynamicRecordSongImg'"), R.id.dynamic_record_song_img, "field 'dynamicRecordSongImg'");
    target.iconRecordTips = finder.castView(finder.findRequiredView(source, R.id.icon_record_tips, "field 'iconRecordTips'"), R.id.icon_record_tips, "field 'iconRecordTips'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the item's references to the row's views once the binding is
    // released.
    target.rewardAcceptuserIcon = null;
    target.rewardAcceptuserNickname = null;
    target.rewardAcceptTime = null;
    target.rewardPlayImg = null;
    target.rewardAcceptuserConfirm = null;
    target.dynamicRecordSongName = null;
    target.dynamicRecordSongImg = null;
    target.iconRecordTips = null;
  }
}
