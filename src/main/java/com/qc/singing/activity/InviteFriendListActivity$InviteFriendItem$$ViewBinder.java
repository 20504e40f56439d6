/*
 * Binds the avatar, name and amount views of one invite-friend row onto an InviteFriendItem, and
 * nulls them on unbind. Each lookup is a required one, so a row layout that lacks any of these ids
 * fails when it is bound.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class InviteFriendListActivity$InviteFriendItem$$ViewBinder<T extends InviteFriendListActivity.InviteFriendItem> implements ButterKnife.ViewBinder<T> {
  /**
   * There is no parent binder here, so nothing is delegated before the row fields are set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.user_icon_img, "field 'mUserIconImg'");
    target.mUserIconImg = finder.castView(view, R.id.user_icon_img, "field 'mUserIconImg'");
    view = finder.findRequiredView(source, R.id.user_name_txt, "field 'mUserNameTxt'");
    target.mUserNameTxt = finder.castView(view, R.id.user_name_txt, "field 'mUserNameTxt'");
    view = finder.findRequiredView(source, R.id.number, "field 'mNumber'");
    target.mNumber = finder.castView(view, R.id.number, "field 'mNumber'");
  }

  @Override public void unbind(T target) {
    target.mUserIconImg = null;
    target.mUserNameTxt = null;
    target.mNumber = null;
  }
}
