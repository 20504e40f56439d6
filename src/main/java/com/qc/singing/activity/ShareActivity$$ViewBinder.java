package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both the grid and root_layout must exist in share_pop, or findRequiredView fails when
    // binding.
    view = finder.findRequiredView(source, R.id.share_gridview, "field 'mShareGridview'");
    target.mShareGridview = finder.castView(view, R.id.share_gridview, "field 'mShareGridview'");
    view = finder.findRequiredView(source, R.id.root_layout, "method 'onFinish'");
    view.setOnClickListener(new ShareActivity$$ViewBinder$1(this, target));
  }

  /**
   * Only the grid reference is cleared; the root click listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.mShareGridview = null;
  }
}
