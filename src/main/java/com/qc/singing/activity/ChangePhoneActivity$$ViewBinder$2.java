package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener for change_phone_tx_code. Debouncing drops rapid repeat clicks before forwarding
 * to onClick.
 */
class ChangePhoneActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final ChangePhoneActivity$$ViewBinder binder;

  final ChangePhoneActivity target;

  ChangePhoneActivity$$ViewBinder$2(ChangePhoneActivity$$ViewBinder binder, final ChangePhoneActivity target) {
    super();
    this.binder = binder;
    this.target = target;
  }

  public void doClick(View view) {
    target.onClick(view);
  }
}
