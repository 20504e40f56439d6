package com.qc.singing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The listener is debounced, so repeated taps on the root layout trigger only one onFinish.
 */
class ShareActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final ShareActivity$$ViewBinder binder;

final ShareActivity activity;

  ShareActivity$$ViewBinder$1(ShareActivity$$ViewBinder binder, ShareActivity activity) {
    this.binder = binder;

this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    // This calls the no-argument onFinish, not the event-bus one.
    activity.onFinish();
  }
}
