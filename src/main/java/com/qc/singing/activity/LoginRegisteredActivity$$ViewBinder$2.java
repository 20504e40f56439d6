package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards taps on the close button to the shared onClick. The debouncing base filters rapid
 * repeat taps.
 */
class LoginRegisteredActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final LoginRegisteredActivity$$ViewBinder binder;
  final LoginRegisteredActivity target;
  
  LoginRegisteredActivity$$ViewBinder$2(LoginRegisteredActivity$$ViewBinder binder, LoginRegisteredActivity target) {
    super();
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
