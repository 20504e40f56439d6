/*
 * Binds the login screen's views into a LoginLoginActivity. bind looks up three views by id and
 * stores them in the activity's image and two text-field fields, then gives three more views click
 * listeners that all call the same target.onClick. unbind clears the three view fields but leaves
 * the listeners in place.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class LoginLoginActivity$$ViewBinder<T extends LoginLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The label string is passed to both the lookup and the cast, so a failure can name the field
    // it was for.
    target.loginLoginImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.login_login_img, "field 'loginLoginImg'"), R.id.login_login_img, "field 'loginLoginImg'");
    target.loginLoginEtName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.login_login_et_name, "field 'loginLoginEtName'"), R.id.login_login_et_name, "field 'loginLoginEtName'");
    target.loginLoginEtPwd = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.login_login_et_pwd, "field 'loginLoginEtPwd'"), R.id.login_login_et_pwd, "field 'loginLoginEtPwd'");
    view = (View) finder.findRequiredView(source, R.id.login_login_close, "method 'onClick'");
    // DebouncingOnClickListener drops rapid repeat clicks. The three listeners are identical, so
    // onClick must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.login_login_tx_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.login_login_tx_forget, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are nulled, so they must not be read again until the next bind.
    target.loginLoginImg = null;
    target.loginLoginEtName = null;
    target.loginLoginEtPwd = null;
  }
}
