/*
 * Binds the start image and the content layout from the layout into the activity's fields. It also
 * sends taps on the image to onForward. unbind clears both fields again.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class AppStartActivity$$ViewBinder<T extends com.qc.singing.activity.AppStartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field and method
    // in that error, so a layout without this view fails at bind time.
    view = finder.findRequiredView(source, R.id.app_start_image, "field 'appStartImage' and method 'onForward'");
    target.appStartImage = finder.castView(view, R.id.app_start_image, "field 'appStartImage'");
    view.setOnClickListener(new AppStartImageClickListener(this, target));
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.appStartImage = null;
    target.content = null;
  }

  /**
   * DebouncingOnClickListener drops rapid repeat taps, so a double tap does not call onForward
   * twice.
   */
  static class AppStartImageClickListener extends DebouncingOnClickListener {
    AppStartImageClickListener(AppStartActivity$$ViewBinder binder, AppStartActivity target) {
      this.binder = binder;
      this.activity = target;
    }
    @Override public void doClick(android.view.View view) {
      activity.onForward();
    }
    final AppStartActivity$$ViewBinder binder;
    final AppStartActivity activity;
  }
}
