package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener for the left title button. It forwards the click to onActionClick.
 */
class UserRedActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final UserRedActivity$$ViewBinder binder;

  final UserRedActivity target;

  UserRedActivity$$ViewBinder$1(UserRedActivity$$ViewBinder binder, UserRedActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onActionClick(view);
  }
}
