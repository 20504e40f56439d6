package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener for title_left. Debouncing drops rapid repeat clicks, then the click is forwarded
 * to the activity's onClick.
 */
class ChangePhoneActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final ChangePhoneActivity$$ViewBinder binder;

  final ChangePhoneActivity target;

  ChangePhoneActivity$$ViewBinder$1(ChangePhoneActivity$$ViewBinder binder, final ChangePhoneActivity target) {
    super();
    this.binder = binder;
    this.target = target;
  }

  public void doClick(View view) {
    target.onClick(view);
  }
}
