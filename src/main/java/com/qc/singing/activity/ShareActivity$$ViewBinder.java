/*
 * Connects ShareActivity to its views. bind stores the required share_gridview in mShareGridview
 * and makes clicks on root_layout call onFinish() through a debouncing listener. unbind clears
 * only the grid field and leaves the click listener on root_layout.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_gridview, "field 'mShareGridview'");
    target.mShareGridview = finder.castView(view, R.id.share_gridview, "field 'mShareGridview'");
    view = finder.findRequiredView(source, R.id.root_layout, "method 'onFinish'");
    view.setOnClickListener(new RootLayoutClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mShareGridview = null;
  }

  /**
   * Calls the no-argument onFinish() on the activity; the debouncing base ignores clicks that
   * arrive too close together.
   */
  static class RootLayoutClickListener extends DebouncingOnClickListener {
    final ShareActivity$$ViewBinder binder;
    final ShareActivity activity;

    RootLayoutClickListener(ShareActivity$$ViewBinder binder, ShareActivity activity) {
      this.binder = binder;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onFinish();
    }
  }
}
