/*
 * Connects the profile screen's fields to the views in its inflated layout, and later detaches
 * them. bind looks up each resource id in the given source and checks that the view exists. It
 * then casts the view to the field's declared type and stores it straight on the target. unbind
 * sets the same fields back to null. bind can only succeed once the layout holding all of these
 * ids is attached to the source. The activity's code reads these fields directly, so a missing or
 * wrongly typed view fails here at bind time rather than later.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

/**
 * T is bounded by OtherUserActivity, so the target's fields can be written without casts. This
 * works because those fields are package-visible and this class shares their package.
 */
public class OtherUserActivity$$ViewBinder<T extends OtherUserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every field follows the same two-step pattern. findRequiredView raises an error naming the
   * field when the id is absent from source. castView then converts the view to the field's type
   * and raises an error with the same description if the view is of another class. The description
   * strings feed only those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each pair overwrites it before its cast reads it,
    // so the pairs are independent of each other's order.
    View view;
    view = finder.findRequiredView(source, R.id.other_user_img, "field 'otherUserImg'");
    target.otherUserImg = finder.castView(view, R.id.other_user_img, "field 'otherUserImg'");
    view = finder.findRequiredView(source, R.id.other_user_tx_age, "field 'otherUserTxAge'");
    target.otherUserTxAge = finder.castView(view, R.id.other_user_tx_age, "field 'otherUserTxAge'");
    view = finder.findRequiredView(source, R.id.other_user_tx_constellation, "field 'otherUserTxConstellation'");
    target.otherUserTxConstellation = finder.castView(view, R.id.other_user_tx_constellation, "field 'otherUserTxConstellation'");
    view = finder.findRequiredView(source, R.id.other_user_tx_name, "field 'otherUserTxName'");
    target.otherUserTxName = finder.castView(view, R.id.other_user_tx_name, "field 'otherUserTxName'");
    view = finder.findRequiredView(source, R.id.other_user_tx_signature_content, "field 'otherUserTxSignatureContent'");
    target.otherUserTxSignatureContent = finder.castView(view, R.id.other_user_tx_signature_content, "field 'otherUserTxSignatureContent'");
    view = finder.findRequiredView(source, R.id.other_user_tx_emotion_content, "field 'otherUserTxEmotionContent'");
    target.otherUserTxEmotionContent = finder.castView(view, R.id.other_user_tx_emotion_content, "field 'otherUserTxEmotionContent'");
    view = finder.findRequiredView(source, R.id.other_user_tx_city_content, "field 'otherUserTxCityContent'");
    target.otherUserTxCityContent = finder.castView(view, R.id.other_user_tx_city_content, "field 'otherUserTxCityContent'");
    view = finder.findRequiredView(source, R.id.other_user_tx_occupation_content, "field 'otherUserTxOccupationContent'");
    target.otherUserTxOccupationContent = finder.castView(view, R.id.other_user_tx_occupation_content, "field 'otherUserTxOccupationContent'");
    // otherUserFloatsLabelContent is the wrapping container that receives one child view per user
    // label once the profile is loaded.
    view = finder.findRequiredView(source, R.id.other_user_floats_label_content, "field 'otherUserFloatsLabelContent'");
    target.otherUserFloatsLabelContent = finder.castView(view, R.id.other_user_floats_label_content, "field 'otherUserFloatsLabelContent'");
    view = finder.findRequiredView(source, R.id.other_user_tx_evaluation_head, "field 'otherUserTxEvaluationHead'");
    target.otherUserTxEvaluationHead = finder.castView(view, R.id.other_user_tx_evaluation_head, "field 'otherUserTxEvaluationHead'");
    view = finder.findRequiredView(source, R.id.other_user_tx_evaluation_nickname, "field 'otherUserTxEvaluationNickname'");
    target.otherUserTxEvaluationNickname = finder.castView(view, R.id.other_user_tx_evaluation_nickname, "field 'otherUserTxEvaluationNickname'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.parallax_scrollView, "field 'parallaxScrollView'");
    target.parallaxScrollView = finder.castView(view, R.id.parallax_scrollView, "field 'parallaxScrollView'");
    view = finder.findRequiredView(source, R.id.user_labs_status, "field 'userLabsStatus'");
    target.userLabsStatus = finder.castView(view, R.id.user_labs_status, "field 'userLabsStatus'");
    // titleLine is declared as a plain View, so the found view is stored as is and no cast step is
    // needed.
    view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.titleLine = view;
    view = finder.findRequiredView(source, R.id.other_user_star_img, "field 'otherUserStarImg'");
    target.otherUserStarImg = finder.castView(view, R.id.other_user_star_img, "field 'otherUserStarImg'");
    view = finder.findRequiredView(source, R.id.other_user_tx_sex, "field 'otherUserTxSex'");
    target.otherUserTxSex = finder.castView(view, R.id.other_user_tx_sex, "field 'otherUserTxSex'");
    // The two FilletBtView buttons bound here carry the send and dynamic actions that the
    // activity's bindListeners attaches.
    view = finder.findRequiredView(source, R.id.other_user_btn_sendout, "field 'otherUserBtnSendout'");
    target.otherUserBtnSendout = finder.castView(view, R.id.other_user_btn_sendout, "field 'otherUserBtnSendout'");
    view = finder.findRequiredView(source, R.id.other_user_btn_dynamic, "field 'otherUserBtnDynamic'");
    target.otherUserBtnDynamic = finder.castView(view, R.id.other_user_btn_dynamic, "field 'otherUserBtnDynamic'");
    // otherUserImgFlow is cast to the cover flow type, which initData then configures with
    // negative spacing and the photo adapter.
    view = finder.findRequiredView(source, R.id.other_user_img_flow, "field 'otherUserImgFlow'");
    target.otherUserImgFlow = finder.castView(view, R.id.other_user_img_flow, "field 'otherUserImgFlow'");
    view = finder.findRequiredView(source, R.id.more_music_txt, "field 'moreMusicTxt'");
    target.moreMusicTxt = finder.castView(view, R.id.more_music_txt, "field 'moreMusicTxt'");
    // refreshView receives the song list adapter, and moreMusicTxt (bound just above) switches how
    // many of its rows show, so the song section needs both views.
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.no_songs_layout, "field 'noSongsLayout'");
    target.noSongsLayout = finder.castView(view, R.id.no_songs_layout, "field 'noSongsLayout'");
    view = finder.findRequiredView(source, R.id.other_user_tx_comment_time, "field 'otherUserTxCommentTime'");
    target.otherUserTxCommentTime = finder.castView(view, R.id.other_user_tx_comment_time, "field 'otherUserTxCommentTime'");
    view = finder.findRequiredView(source, R.id.other_user_tx_music_name, "field 'otherUserTxMusicName'");
    target.otherUserTxMusicName = finder.castView(view, R.id.other_user_tx_music_name, "field 'otherUserTxMusicName'");
    view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
    view = finder.findRequiredView(source, R.id.have_comment_layout, "field 'haveCommentLayout'");
    target.haveCommentLayout = finder.castView(view, R.id.have_comment_layout, "field 'haveCommentLayout'");
    view = finder.findRequiredView(source, R.id.no_comment_layout, "field 'noCommentLayout'");
    target.noCommentLayout = finder.castView(view, R.id.no_comment_layout, "field 'noCommentLayout'");
    // The bottom player bar uses ids with the common_ prefix but fills fields named otherUserCur…,
    // otherUserTimeTxt and otherBottomLayout. Renaming one of these fields means changing both the
    // assignment and its description string, while the id stays tied to the layout.
    view = finder.findRequiredView(source, R.id.common_cur_close, "field 'otherUserCurClose'");
    target.otherUserCurClose = finder.castView(view, R.id.common_cur_close, "field 'otherUserCurClose'");
    view = finder.findRequiredView(source, R.id.common_cur_play, "field 'otherUserCurPlay'");
    target.otherUserCurPlay = finder.castView(view, R.id.common_cur_play, "field 'otherUserCurPlay'");
    view = finder.findRequiredView(source, R.id.common_cur_name, "field 'otherUserCurName'");
    target.otherUserCurName = finder.castView(view, R.id.common_cur_name, "field 'otherUserCurName'");
    view = finder.findRequiredView(source, R.id.common_cur_time, "field 'otherUserTimeTxt'");
    target.otherUserTimeTxt = finder.castView(view, R.id.common_cur_time, "field 'otherUserTimeTxt'");
    view = finder.findRequiredView(source, R.id.common_cur_seekBar, "field 'otherUserCurSeekBar'");
    target.otherUserCurSeekBar = finder.castView(view, R.id.common_cur_seekBar, "field 'otherUserCurSeekBar'");
    view = finder.findRequiredView(source, R.id.common_play_layout, "field 'otherBottomLayout'");
    target.otherBottomLayout = finder.castView(view, R.id.common_play_layout, "field 'otherBottomLayout'");
    view = finder.findRequiredView(source, R.id.other_user_flowers_txt, "field 'otherUserFlowersTxt'");
    target.otherUserFlowersTxt = finder.castView(view, R.id.other_user_flowers_txt, "field 'otherUserFlowersTxt'");
    view = finder.findRequiredView(source, R.id.other_user_follows_txt, "field 'otherUserFollowsTxt'");
    target.otherUserFollowsTxt = finder.castView(view, R.id.other_user_follows_txt, "field 'otherUserFollowsTxt'");
  }

  /**
   * Clears each field that bind assigned, in the same order, so the activity holds no view
   * references afterwards. Any field read after this is null, and a field added to bind needs a
   * matching line here.
   */
  @Override public void unbind(T target) {
    target.otherUserImg = null;
    target.otherUserTxAge = null;
    target.otherUserTxConstellation = null;
    target.otherUserTxName = null;
    target.otherUserTxSignatureContent = null;
    target.otherUserTxEmotionContent = null;
    target.otherUserTxCityContent = null;
    target.otherUserTxOccupationContent = null;
    target.otherUserFloatsLabelContent = null;
    target.otherUserTxEvaluationHead = null;
    target.otherUserTxEvaluationNickname = null;
    target.titleLeft = null;
    target.titleRight = null;
    target.titleTxt = null;
    target.titleLayout = null;
    target.parallaxScrollView = null;
    target.userLabsStatus = null;
    target.titleLine = null;
    target.otherUserStarImg = null;
    target.otherUserTxSex = null;
    target.otherUserBtnSendout = null;
    target.otherUserBtnDynamic = null;
    target.otherUserImgFlow = null;
    target.moreMusicTxt = null;
    target.refreshView = null;
    target.noSongsLayout = null;
    target.otherUserTxCommentTime = null;
    target.otherUserTxMusicName = null;
    target.commentText = null;
    target.haveCommentLayout = null;
    target.noCommentLayout = null;
    target.otherUserCurClose = null;
    target.otherUserCurPlay = null;
    target.otherUserCurName = null;
    target.otherUserTimeTxt = null;
    target.otherUserCurSeekBar = null;
    target.otherBottomLayout = null;
    target.otherUserFlowersTxt = null;
    target.otherUserFollowsTxt = null;
  }
}
