package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a click on the right title button to titleRightClick. The debouncing base ignores
 * clicks that arrive in quick succession.
 */
class PerfectSingingActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final PerfectSingingActivity$$ViewBinder binder;
  final PerfectSingingActivity target;

  PerfectSingingActivity$$ViewBinder$2(PerfectSingingActivity$$ViewBinder binder, PerfectSingingActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.titleRightClick();
  }
}
