/*
 * Wires the reward activity's layout into its fields and click handling, acting as ButterKnife's
 * ViewBinder for ReceiveRewardActivity. bind looks up each view by id in the source and casts it
 * to the type of the field it fills. It also attaches a DebouncingOnClickListener to six ids, all
 * forwarding to the activity's single onclick, which tells them apart by view id. unbind nulls the
 * same fields again and leaves the listeners on the views. bind must run after the layout is
 * inflated, because every lookup is required.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zenrevik.sing.logic.HintSeekBar;

import com.qc.singing.R;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;

public class ReceiveRewardActivity$$ViewBinder<T extends ReceiveRewardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws when the id is absent in source, and each castView throws when
   * the view's class does not match the field's type; the quoted text is only the description used
   * in that error. Two ids (title_left, common_cur_play) get both a field and a listener; four
   * others (recive_reward_complete, recive_reward_invitation, recive_reward_giveup,
   * common_cur_close) get a listener only.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused only for ids that need a listener, so the same found view can be both cast into a
    // field and given a click handler.
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onclick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enabling runnable
    // posted to the main thread has run, so a rapid double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view; onclick switches on its id, which is what lets all six listeners
        // share one method.
        target.onclick(p0);
      }
    });
    // Single-expression form for fields without a listener: find the required view, then cast it
    // to the field's declared type.
    target.titleTxt = finder.castView((View) finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    target.commonReciveRewardImgBg = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_img_bg, "field 'commonReciveRewardImgBg'"), R.id.common_recive_reward_img_bg, "field 'commonReciveRewardImgBg'");
    target.commonReciveRewardImgHead = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_img_head, "field 'commonReciveRewardImgHead'"), R.id.common_recive_reward_img_head, "field 'commonReciveRewardImgHead'");
    target.commonReciveRewardImgName = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_img_name, "field 'commonReciveRewardImgName'"), R.id.common_recive_reward_img_name, "field 'commonReciveRewardImgName'");
    target.commonReciveRewardImgType = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_img_type, "field 'commonReciveRewardImgType'"), R.id.common_recive_reward_img_type, "field 'commonReciveRewardImgType'");
    target.commonReciveRewardImgLayout = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_img_layout, "field 'commonReciveRewardImgLayout'"), R.id.common_recive_reward_img_layout, "field 'commonReciveRewardImgLayout'");
    target.commonReciveRewardCount = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_count, "field 'commonReciveRewardCount'"), R.id.common_recive_reward_count, "field 'commonReciveRewardCount'");
    target.commonReciveRewardSex = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_sex, "field 'commonReciveRewardSex'"), R.id.common_recive_reward_sex, "field 'commonReciveRewardSex'");
    target.commonReciveRewardPrice = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_price, "field 'commonReciveRewardPrice'"), R.id.common_recive_reward_price, "field 'commonReciveRewardPrice'");
    target.reciveRewardTxPrice = finder.castView((View) finder.findRequiredView(source, R.id.recive_reward_tx_price, "field 'reciveRewardTxPrice'"), R.id.recive_reward_tx_price, "field 'reciveRewardTxPrice'");
    target.reciveRewardTx = finder.castView((View) finder.findRequiredView(source, R.id.recive_reward_tx, "field 'reciveRewardTx'"), R.id.recive_reward_tx, "field 'reciveRewardTx'");
    target.commonReciveRewardImgContent = finder.castView((View) finder.findRequiredView(source, R.id.common_recive_reward_img_content, "field 'commonReciveRewardImgContent'"), R.id.common_recive_reward_img_content, "field 'commonReciveRewardImgContent'");
    // No cast here, because this field is declared as a plain View; recive_reward_play_layout
    // below is handled the same way.
    target.reciveRewardMask = finder.findRequiredView(source, R.id.recive_reward_mask, "field 'reciveRewardMask'");
    target.reciveRewardNodataLayout = finder.castView((View) finder.findRequiredView(source, R.id.recive_reward_nodata_layout, "field 'reciveRewardNodataLayout'"), R.id.recive_reward_nodata_layout, "field 'reciveRewardNodataLayout'");
    target.rewardAcceptuserIcon = finder.castView((View) finder.findRequiredView(source, R.id.reward_acceptuser_icon, "field 'rewardAcceptuserIcon'"), R.id.reward_acceptuser_icon, "field 'rewardAcceptuserIcon'");
    target.rewardAcceptuserNickname = finder.castView((View) finder.findRequiredView(source, R.id.reward_acceptuser_nickname, "field 'rewardAcceptuserNickname'"), R.id.reward_acceptuser_nickname, "field 'rewardAcceptuserNickname'");
    target.rewardAcceptTime = finder.castView((View) finder.findRequiredView(source, R.id.reward_accept_time, "field 'rewardAcceptTime'"), R.id.reward_accept_time, "field 'rewardAcceptTime'");
    target.rewardPlayImg = finder.castView((View) finder.findRequiredView(source, R.id.reward_play_img, "field 'rewardPlayImg'"), R.id.reward_play_img, "field 'rewardPlayImg'");
    target.reciveRewardPlayLayout = finder.findRequiredView(source, R.id.recive_reward_play_layout, "field 'reciveRewardPlayLayout'");
    target.dynamicRecordSongImg = finder.castView((View) finder.findRequiredView(source, R.id.dynamic_record_song_img, "field 'dynamicRecordSongImg'"), R.id.dynamic_record_song_img, "field 'dynamicRecordSongImg'");
    target.dynamicRecordSongName = finder.castView((View) finder.findRequiredView(source, R.id.dynamic_record_song_name, "field 'dynamicRecordSongName'"), R.id.dynamic_record_song_name, "field 'dynamicRecordSongName'");
    // The mini player's play/pause button: the activity swaps this field's icon, and clicks on it
    // toggle playback inside onclick.
    view = finder.findRequiredView(source, R.id.common_cur_play, "field 'commonCurPlay' and method 'onclick'");
    target.commonCurPlay = finder.castView(view, R.id.common_cur_play, "field 'commonCurPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.commonCurName = finder.castView((View) finder.findRequiredView(source, R.id.common_cur_name, "field 'commonCurName'"), R.id.common_cur_name, "field 'commonCurName'");
    target.commonCurTime = finder.castView((View) finder.findRequiredView(source, R.id.common_cur_time, "field 'commonCurTime'"), R.id.common_cur_time, "field 'commonCurTime'");
    // Only bound here; initData attaches the hint-text and seek listeners to this seek bar
    // afterwards, so it must not run before bind.
    target.commonCurSeekBar = finder.castView((View) finder.findRequiredView(source, R.id.common_cur_seekBar, "field 'commonCurSeekBar'"), R.id.common_cur_seekBar, "field 'commonCurSeekBar'");
    target.commonPlayLayout = finder.castView((View) finder.findRequiredView(source, R.id.common_play_layout, "field 'commonPlayLayout'"), R.id.common_play_layout, "field 'commonPlayLayout'");
    target.rewardDetailCancel = finder.castView((View) finder.findRequiredView(source, R.id.reward_detail_cancel, "field 'rewardDetailCancel'"), R.id.reward_detail_cancel, "field 'rewardDetailCancel'");
    // No field exists for this id; only the click is bound. The same holds for the next three ids.
    view = finder.findRequiredView(source, R.id.recive_reward_complete, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recive_reward_invitation, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recive_reward_giveup, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.common_cur_close, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  /**
   * Clears every field that bind assigned so the views can be released with the activity; click
   * listeners stay on the views, and fields that bind does not set are left alone.
   */
  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleTxt = null;
    target.commonReciveRewardImgBg = null;
    target.commonReciveRewardImgHead = null;
    target.commonReciveRewardImgName = null;
    target.commonReciveRewardImgType = null;
    target.commonReciveRewardImgLayout = null;
    target.commonReciveRewardCount = null;
    target.commonReciveRewardSex = null;
    target.commonReciveRewardPrice = null;
    target.reciveRewardTxPrice = null;
    target.reciveRewardTx = null;
    target.commonReciveRewardImgContent = null;
    target.reciveRewardMask = null;
    target.reciveRewardNodataLayout = null;
    target.rewardAcceptuserIcon = null;
    target.rewardAcceptuserNickname = null;
    target.rewardAcceptTime = null;
    target.rewardPlayImg = null;
    target.reciveRewardPlayLayout = null;
    target.dynamicRecordSongImg = null;
    target.dynamicRecordSongName = null;
    target.commonCurPlay = null;
    target.commonCurName = null;
    target.commonCurTime = null;
    target.commonCurSeekBar = null;
    target.commonPlayLayout = null;
    target.rewardDetailCancel = null;
  }
}
