/*
 * Binds the seven views of one comment row into a MyCommentItem. Each view is found by id with
 * findRequiredView, which fails with the quoted field text if the row layout lacks that id, and is
 * then cast to the field's type. Unbind nulls the same seven fields, so the row holder lets go of
 * its view references.
 */
package com.qc.singing.activity;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class MyCommentActivity$MyCommentItem$$ViewBinder<T extends MyCommentActivity.MyCommentItem> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // No click listeners are set here, because MyCommentItem.bindData attaches its own each
        // time a row is bound. The lookups do not depend on each other, so their order carries no
        // meaning.
        target.mUserIconImg = finder.castView(finder.findRequiredView(source, R.id.user_icon_img, "field 'mUserIconImg'"), R.id.user_icon_img, "field 'mUserIconImg'");
        target.mUserNameTxt = finder.castView(finder.findRequiredView(source, R.id.user_name_txt, "field 'mUserNameTxt'"), R.id.user_name_txt, "field 'mUserNameTxt'");
        target.mMoreIcon = finder.castView(finder.findRequiredView(source, R.id.more_icon, "field 'mMoreIcon'"), R.id.more_icon, "field 'mMoreIcon'");
        target.mCommentMusicName = finder.castView(finder.findRequiredView(source, R.id.comment_music_name, "field 'mCommentMusicName'"), R.id.comment_music_name, "field 'mCommentMusicName'");
        target.mLayout = finder.castView(finder.findRequiredView(source, R.id.item_root, "field 'mLayout'"), R.id.item_root, "field 'mLayout'");
        target.mCommentContentTxt = finder.castView(finder.findRequiredView(source, R.id.comment_content_txt, "field 'mCommentContentTxt'"), R.id.comment_content_txt, "field 'mCommentContentTxt'");
        target.mTimeTxt = finder.castView(finder.findRequiredView(source, R.id.time_txt, "field 'mTimeTxt'"), R.id.time_txt, "field 'mTimeTxt'");
    }

    @Override public void unbind(T target) {
        target.mUserIconImg = null;
        target.mUserNameTxt = null;
        target.mMoreIcon = null;
        target.mCommentMusicName = null;
        target.mLayout = null;
        target.mCommentContentTxt = null;
        target.mTimeTxt = null;
    }
}
