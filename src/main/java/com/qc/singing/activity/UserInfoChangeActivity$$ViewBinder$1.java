package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes clicks on title_left to onClick, dropping rapid repeat clicks through
 * DebouncingOnClickListener.
 */
class UserInfoChangeActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final UserInfoChangeActivity$$ViewBinder binder;
  final UserInfoChangeActivity target;

  UserInfoChangeActivity$$ViewBinder$1(UserInfoChangeActivity$$ViewBinder binder, UserInfoChangeActivity activity) {
    this.binder = binder;
    this.target = activity;
  }

  @Override
  public void doClick(View view)
  {
    this.target.onClick(view);
  }
}
