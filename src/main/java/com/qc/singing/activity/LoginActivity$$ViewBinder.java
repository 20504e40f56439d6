/*
 * Connects the login screen's views to a LoginActivity: bind casts the reveal layout into
 * login_show_images and routes the two buttons to goLogin and goRegister through debouncing
 * listeners.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.login_show_images = finder.castView(finder.findRequiredView(source, R.id.login_show_images, "field 'login_show_images'"), R.id.login_show_images, "field 'login_show_images'");
    View view;
    view = finder.findRequiredView(source, R.id.login_go_login, "method 'goLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.login_go_register, "method 'goRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRegister();
      }
    });
  }

  /**
   * Only the field is cleared here. The two button listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.login_show_images = null;
  }
}
