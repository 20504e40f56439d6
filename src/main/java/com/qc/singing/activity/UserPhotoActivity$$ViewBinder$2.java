package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click listener for the right title button. It forwards the click to setListener, which
 * switches on the view id.
 */
class UserPhotoActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final UserPhotoActivity$$ViewBinder binder;

  final UserPhotoActivity target;

  UserPhotoActivity$$ViewBinder$2(UserPhotoActivity$$ViewBinder binder, UserPhotoActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.setListener(view);
  }
}
