/*
 * Binds one blacklist row by finding the avatar image, name text and remove button by id in the
 * row's source view. The views are stored in the item's fields, which bindData then fills for each
 * user. unbind nulls all three references so the item no longer holds the row's views.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;

public class BlackListActivity$BlackListItem$$ViewBinder<T extends BlackListActivity.BlackListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.user_icon_img, "field 'mUserIconImg'");
    target.mUserIconImg = finder.castView(view, R.id.user_icon_img, "field 'mUserIconImg'");
    view = finder.findRequiredView(source, R.id.user_name_txt, "field 'mUserNameTxt'");
    target.mUserNameTxt = finder.castView(view, R.id.user_name_txt, "field 'mUserNameTxt'");
    view = finder.findRequiredView(source, R.id.delete, "field 'mDelete'");
    target.mDelete = finder.castView(view, R.id.delete, "field 'mDelete'");
  }

  @Override public void unbind(T target) {
    target.mUserIconImg = null;
    target.mUserNameTxt = null;
    target.mDelete = null;
  }
}
