/*
 * Connects the ChangePwdActivity layout to the activity's fields and click handler. bind finds
 * each required view by id in source, casts it into the matching target field, and attaches a
 * DebouncingOnClickListener to the back button and the change_pwd_txt button, both forwarding to
 * target.onClick. unbind sets the same five fields back to null so the activity drops its view
 * references. findRequiredView throws when an id is missing, and the description string names the
 * field or method in that error.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class ChangePwdActivity$$ViewBinder<T extends ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // title_left is used twice: once cast into the field and once for the click listener, so the
    // same View is reused.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    target.oldPasswordEtName = finder.castView(finder.findRequiredView(source, R.id.old_password_et_name, "field 'oldPasswordEtName'"), R.id.old_password_et_name, "field 'oldPasswordEtName'");
    target.newPasswordEtName = finder.castView(finder.findRequiredView(source, R.id.new_password_et_name, "field 'newPasswordEtName'"), R.id.new_password_et_name, "field 'newPasswordEtName'");
    target.confirmPasswordEtName = finder.castView(finder.findRequiredView(source, R.id.confirm_password_et_name, "field 'confirmPasswordEtName'"), R.id.confirm_password_et_name, "field 'confirmPasswordEtName'");
    // change_pwd_txt is looked up only for its click, so no field receives it.
    view = finder.findRequiredView(source, R.id.change_pwd_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleTxt = null;
    target.oldPasswordEtName = null;
    target.newPasswordEtName = null;
    target.confirmPasswordEtName = null;
  }
}
