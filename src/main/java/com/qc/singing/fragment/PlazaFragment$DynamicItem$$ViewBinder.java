/*
 * Attaches the views of one post row to a DynamicItem: the poster's avatar, nickname and gender
 * icon, the text, the image grid, the song and voice-recording blocks with their play buttons, the
 * counters, and the list of users who tipped. bind receives the row's inflated view as source, and
 * each of the twenty ids must exist there with the field's type, or ButterKnife throws and names
 * the quoted field. No click listeners are set here; DynamicItem.onUpdateViews attaches them every
 * time it binds data. unbind clears the same fields in the same order.
 */
package com.qc.singing.fragment;

import butterknife.ButterKnife;

import com.qc.singing.R;

/**
 * Implements the binder interface directly instead of extending another binder, so bind and unbind
 * have no super call.
 */
public class PlazaFragment$DynamicItem$$ViewBinder<T extends PlazaFragment.DynamicItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each line pairs two checks. findRequiredView fails if the id is missing from the row,
        // and castView fails if the view found is not the field's declared type, here a
        // QCImageView.
        target.mDynamicUsericonImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_usericon_img, "field \'mDynamicUsericonImg\'"), R.id.dynamic_usericon_img, "field \'mDynamicUsericonImg\'");
        target.mDynamicNicknameTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_nickname_txt, "field \'mDynamicNicknameTxt\'"), R.id.dynamic_nickname_txt, "field \'mDynamicNicknameTxt\'");
        target.mDynamicGenderImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_gender_img, "field \'mDynamicGenderImg\'"), R.id.dynamic_gender_img, "field \'mDynamicGenderImg\'");
        target.mDynamicMoreImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_more_img, "field \'mDynamicMoreImg\'"), R.id.dynamic_more_img, "field \'mDynamicMoreImg\'");
        target.mDynamicContentTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_content_txt, "field \'mDynamicContentTxt\'"), R.id.dynamic_content_txt, "field \'mDynamicContentTxt\'");
        target.mDynamicIamgesGrid = finder.castView(finder.findRequiredView(source, R.id.dynamic_iamges_grid, "field \'mDynamicIamgesGrid\'"), R.id.dynamic_iamges_grid, "field \'mDynamicIamgesGrid\'");
        target.mDynamicMusicPlayImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_music_play_img, "field \'mDynamicMusicPlayImg\'"), R.id.dynamic_music_play_img, "field \'mDynamicMusicPlayImg\'");
        target.mDynamicMusicTimeTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_music_time_txt, "field \'mDynamicMusicTimeTxt\'"), R.id.dynamic_music_time_txt, "field \'mDynamicMusicTimeTxt\'");
        target.mDynamicMusicNameTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_music_name_txt, "field \'mDynamicMusicNameTxt\'"), R.id.dynamic_music_name_txt, "field \'mDynamicMusicNameTxt\'");
        target.mDynamicMusicLayout = finder.castView(finder.findRequiredView(source, R.id.dynamic_music_layout, "field \'mDynamicMusicLayout\'"), R.id.dynamic_music_layout, "field \'mDynamicMusicLayout\'");
        target.mDynamicRecordPlayImg = finder.castView(finder.findRequiredView(source, R.id.dynamic_record_play_img, "field \'mDynamicRecordPlayImg\'"), R.id.dynamic_record_play_img, "field \'mDynamicRecordPlayImg\'");
        target.mDynamicRecordTimeTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_record_time_txt, "field \'mDynamicRecordTimeTxt\'"), R.id.dynamic_record_time_txt, "field \'mDynamicRecordTimeTxt\'");
        target.mDynamicRecordLayout = finder.castView(finder.findRequiredView(source, R.id.dynamic_record_layout, "field \'mDynamicRecordLayout\'"), R.id.dynamic_record_layout, "field \'mDynamicRecordLayout\'");
        target.mDynamicScanNumTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_scanNum_txt, "field \'mDynamicScanNumTxt\'"), R.id.dynamic_scanNum_txt, "field \'mDynamicScanNumTxt\'");
        target.mDynamicAwardTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_award_txt, "field \'mDynamicAwardTxt\'"), R.id.dynamic_award_txt, "field \'mDynamicAwardTxt\'");
        target.mDynamicCommentTxt = finder.castView(finder.findRequiredView(source, R.id.dynamic_comment_txt, "field \'mDynamicCommentTxt\'"), R.id.dynamic_comment_txt, "field \'mDynamicCommentTxt\'");
        // dynamicAwardNum is a CircleAngleTitleView. After binding, onUpdateViews resizes it on
        // every bind to 75 dp wide and awardItemWidth tall.
        target.dynamicAwardNum = finder.castView(finder.findRequiredView(source, R.id.dynamic_award_num, "field \'dynamicAwardNum\'"), R.id.dynamic_award_num, "field \'dynamicAwardNum\'");
        // dynamicAwardList is a LinearListView that later receives an AwardListAdapter built from
        // the prepared tipper avatars.
        target.dynamicAwardList = finder.castView(finder.findRequiredView(source, R.id.dynamic_award_list, "field \'dynamicAwardList\'"), R.id.dynamic_award_list, "field \'dynamicAwardList\'");
        target.dynamicAwardLayout = finder.castView(finder.findRequiredView(source, R.id.dynamic_award_layout, "field \'dynamicAwardLayout\'"), R.id.dynamic_award_layout, "field \'dynamicAwardLayout\'");
        // itemView here is the row's own container field in DynamicItem. onUpdateViews makes a tap
        // on it open the post's detail page.
        target.itemView = finder.castView(finder.findRequiredView(source, R.id.item_view, "field \'itemView\'"), R.id.item_view, "field \'itemView\'");
    }

    @Override
    public void unbind(T target) {

        // Clearing every field lets a discarded row release its views. Any use of the item after
        // unbind meets null fields.
        target.mDynamicUsericonImg = null;
        target.mDynamicNicknameTxt = null;
        target.mDynamicGenderImg = null;
        target.mDynamicMoreImg = null;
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
        target.dynamicAwardNum = null;
        target.dynamicAwardList = null;
        target.dynamicAwardLayout = null;
        target.itemView = null;
    }
}
