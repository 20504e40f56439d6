package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a click on the left title button to titleLeftClick. The debouncing base ignores clicks
 * that arrive in quick succession.
 */
class PerfectSingingActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final PerfectSingingActivity$$ViewBinder binder;
  final PerfectSingingActivity target;

  PerfectSingingActivity$$ViewBinder$1(PerfectSingingActivity$$ViewBinder binder, PerfectSingingActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.titleLeftClick();
  }
}
