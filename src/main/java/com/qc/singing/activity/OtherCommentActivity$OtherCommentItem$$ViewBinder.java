/*
 * Binds the five views of one comment row (avatar, name, content, time, more icon) into an
 * OtherCommentItem. Here the source is the row's view, not an activity. Every id is required, so a
 * row layout without one of them fails at bind time. unbind clears all five fields.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.QCImageView;

public class OtherCommentActivity$OtherCommentItem$$ViewBinder<T extends OtherCommentActivity.OtherCommentItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.user_icon_img, "field 'mUserIconImg'");
    target.mUserIconImg = finder.castView(view, R.id.user_icon_img, "field 'mUserIconImg'");
    view = finder.findRequiredView(source, R.id.user_name_txt, "field 'mUserNameTxt'");
    target.mUserNameTxt = finder.castView(view, R.id.user_name_txt, "field 'mUserNameTxt'");
    view = finder.findRequiredView(source, R.id.comment_content_txt, "field 'mCommentContentTxt'");
    target.mCommentContentTxt = finder.castView(view, R.id.comment_content_txt, "field 'mCommentContentTxt'");
    view = finder.findRequiredView(source, R.id.time_txt, "field 'mTimeTxt'");
    target.mTimeTxt = finder.castView(view, R.id.time_txt, "field 'mTimeTxt'");
    view = finder.findRequiredView(source, R.id.more_icon, "field 'mMoreIcon'");
    target.mMoreIcon = finder.castView(view, R.id.more_icon, "field 'mMoreIcon'");
  }

  /**
   * Clears each row reference so the item no longer holds its views through these fields.
   */
  @Override public void unbind(T target) {
    target.mUserIconImg = null;
    target.mUserNameTxt = null;
    target.mCommentContentTxt = null;
    target.mTimeTxt = null;
    target.mMoreIcon = null;
  }
}
