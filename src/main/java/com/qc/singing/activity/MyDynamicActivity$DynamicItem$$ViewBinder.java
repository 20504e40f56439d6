/*
 * Binds the twenty views of one publication row onto a DynamicItem when the row layout is
 * inflated, and clears them again in unbind. Unlike the activity binder it has no base binder to
 * call and attaches no click listeners. The row's clicks are all wired later in
 * DynamicItem.bindData, so this binder only supplies the view references that method relies on.
 * Each view is required: a missing id in the row layout makes bind throw instead of leaving a null
 * field.
 */
package com.qc.singing.activity;

import butterknife.ButterKnife;

import com.qc.singing.R;

/**
 * Implements ButterKnife.ViewBinder directly because the row holder has no bound superclass, so
 * there is no super.bind or super.unbind to chain.
 */
public class MyDynamicActivity$DynamicItem$$ViewBinder<T extends MyDynamicActivity.DynamicItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line finds the view by id, checks it against the field's declared type with
        // castView and assigns it; the quoted field name only appears in the exception message
        // when the lookup or cast fails.
        target.mDynamicUsericonImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_usericon_img, "field 'mDynamicUsericonImg'"), R.id.dynamic_usericon_img, "field 'mDynamicUsericonImg'");
        target.mDynamicNicknameTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_nickname_txt, "field 'mDynamicNicknameTxt'"), R.id.dynamic_nickname_txt, "field 'mDynamicNicknameTxt'");
        target.mDynamicGenderImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_gender_img, "field 'mDynamicGenderImg'"), R.id.dynamic_gender_img, "field 'mDynamicGenderImg'");
        target.mDynamicContentTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_content_txt, "field 'mDynamicContentTxt'"), R.id.dynamic_content_txt, "field 'mDynamicContentTxt'");
        target.mDynamicIamgesGrid = finder.castView(finder.findRequiredView(source, R.id.dynamic_iamges_grid, "field 'mDynamicIamgesGrid'"), R.id.dynamic_iamges_grid, "field 'mDynamicIamgesGrid'");
        target.mDynamicMusicPlayImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_music_play_img, "field 'mDynamicMusicPlayImg'"), R.id.dynamic_music_play_img, "field 'mDynamicMusicPlayImg'");
        target.mDynamicMusicTimeTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_music_time_txt, "field 'mDynamicMusicTimeTxt'"), R.id.dynamic_music_time_txt, "field 'mDynamicMusicTimeTxt'");
        target.mDynamicMusicNameTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_music_name_txt, "field 'mDynamicMusicNameTxt'"), R.id.dynamic_music_name_txt, "field 'mDynamicMusicNameTxt'");
        target.mDynamicMusicLayout = finder.castView(finder.findRequiredView(source, R.id.dynamic_music_layout, "field 'mDynamicMusicLayout'"), R.id.dynamic_music_layout, "field 'mDynamicMusicLayout'");
        target.mDynamicRecordPlayImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_record_play_img, "field 'mDynamicRecordPlayImg'"), R.id.dynamic_record_play_img, "field 'mDynamicRecordPlayImg'");
        target.mDynamicRecordTimeTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_record_time_txt, "field 'mDynamicRecordTimeTxt'"), R.id.dynamic_record_time_txt, "field 'mDynamicRecordTimeTxt'");
        target.mDynamicRecordLayout = finder.castView(finder.findRequiredView(source, R.id.dynamic_record_layout, "field 'mDynamicRecordLayout'"), R.id.dynamic_record_layout, "field 'mDynamicRecordLayout'");
        target.mDynamicScanNumTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_scanNum_txt, "field 'mDynamicScanNumTxt'"), R.id.dynamic_scanNum_txt, "field 'mDynamicScanNumTxt'");
        target.mDynamicAwardTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_award_txt, "field 'mDynamicAwardTxt'"), R.id.dynamic_award_txt, "field 'mDynamicAwardTxt'");
        target.mDynamicCommentTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_comment_txt, "field 'mDynamicCommentTxt'"), R.id.dynamic_comment_txt, "field 'mDynamicCommentTxt'");
        // The row's root container is stored as mLayout0 even though its id is item_view; bindData
        // uses it for the whole-row click.
        target.mLayout0 = finder.castView(finder.findRequiredView(source, R.id.item_view, "field 'mLayout0'"), R.id.item_view, "field 'mLayout0'");
        target.dynamicAwardNum = finder.castView(finder.findRequiredView(source, R.id.dynamic_award_num, "field 'dynamicAwardNum'"), R.id.dynamic_award_num, "field 'dynamicAwardNum'");
        target.dynamicAwardList = finder.castView(finder.findRequiredView(source, R.id.dynamic_award_list, "field 'dynamicAwardList'"), R.id.dynamic_award_list, "field 'dynamicAwardList'");
        target.dynamicAwardLayout = finder.castView(finder.findRequiredView(source, R.id.dynamic_award_layout, "field 'dynamicAwardLayout'"), R.id.dynamic_award_layout, "field 'dynamicAwardLayout'");
        // The overflow button is bound last here, although it is declared earlier in DynamicItem;
        // the order of assignment has no effect on the result.
        target.mDynamicMoreImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_more_img, "field 'mDynamicMoreImg'"), R.id.dynamic_more_img, "field 'mDynamicMoreImg'");
    }

    /**
     * Clears every field set in bind, so the row holder keeps no views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mDynamicUsericonImg = null;
        target.mDynamicNicknameTxt = null;
        target.mDynamicGenderImg = null;
        target.mDynamicContentTxt = null;
        target.mDynamicIamgesGrid = null;
        target.mDynamicMusicPlayImg = null;
        target.mDynamicMusicTimeTxt = null;
        target.mDynamicMusicNameTxt = null;
        target.mDynamicMusicLayout = null;
        target.mDynamicRecordPlayImg = null;
        target.mDynamicRecordTimeTxt = null;
        target.mDynamicRecordLayout = null;
        target.mDynamicScanNumTxt = null;
        target.mDynamicAwardTxt = null;
        target.mDynamicCommentTxt = null;
        target.mLayout0 = null;
        target.dynamicAwardNum = null;
        target.dynamicAwardList = null;
        target.dynamicAwardLayout = null;
        target.mDynamicMoreImg = null;
    }
}
