/*
 * Binds ChangePasswordActivity's eight view fields to their layout ids through ButterKnife and
 * clears them again. bind looks each id up in the source with findRequiredView, then castView
 * casts the view to the field's declared type. unbind sets the same eight fields back to null.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted string with each id only names the field in the error ButterKnife raises when the
   * view is absent from the layout, so a missing id fails during binding instead of leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.change_password_et_name, "field 'changePasswordEtName'");
    target.changePasswordEtName = finder.castView(view, R.id.change_password_et_name, "field 'changePasswordEtName'");
    view = finder.findRequiredView(source, R.id.change_password_et_code, "field 'changePasswordEtCode'");
    target.changePasswordEtCode = finder.castView(view, R.id.change_password_et_code, "field 'changePasswordEtCode'");
    view = finder.findRequiredView(source, R.id.change_password_tx_code, "field 'changePasswordTxCode'");
    target.changePasswordTxCode = finder.castView(view, R.id.change_password_tx_code, "field 'changePasswordTxCode'");
    view = finder.findRequiredView(source, R.id.change_password_et_pwd, "field 'changePasswordEtPwd'");
    target.changePasswordEtPwd = finder.castView(view, R.id.change_password_et_pwd, "field 'changePasswordEtPwd'");
    view = finder.findRequiredView(source, R.id.change_password_tx_registeren, "field 'changePasswordTxRegisteren'");
    target.changePasswordTxRegisteren = finder.castView(view, R.id.change_password_tx_registeren, "field 'changePasswordTxRegisteren'");
  }

  /**
   * Clearing the fields drops the activity's references to its views; a field added to bind should
   * also be nulled here.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleRight = null;
    target.titleTxt = null;
    target.changePasswordEtName = null;
    target.changePasswordEtCode = null;
    target.changePasswordTxCode = null;
    target.changePasswordEtPwd = null;
    target.changePasswordTxRegisteren = null;
  }
}
