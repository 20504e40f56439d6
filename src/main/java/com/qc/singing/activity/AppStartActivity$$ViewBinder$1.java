package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debouncing drops a rapid second tap, so onForward is not entered twice.
 */
class AppStartActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  AppStartActivity$$ViewBinder$1(AppStartActivity$$ViewBinder binder, AppStartActivity target) {
    this.binder = binder;
    this.activity = target;
  }
  @Override public void doClick(android.view.View view) {
    activity.onForward();
  }
  final AppStartActivity$$ViewBinder binder;
  final AppStartActivity activity;
}
