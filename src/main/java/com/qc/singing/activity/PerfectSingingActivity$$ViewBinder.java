/*
 * Connects the activity's layout to its fields and title-bar handlers. bind looks up five views by
 * id in source, casts each to its field's type and stores it in target. It also attaches click
 * listeners to the two title-bar views, which forward to the activity's titleLeftClick and
 * titleRightClick. unbind clears the same five fields so the activity stops holding those views.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.NotSlideViewPager;
import com.qc.singing.view.SpeedSelectView;

public class PerfectSingingActivity$$ViewBinder<T extends PerfectSingingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted text names the field
    // and handler for that failure message, and castView uses its text the same way when the view
    // has another type.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'titleLeftClick'");
    target.titleLeft = finder.<ImageButton>castView(view, R.id.title_left, "field 'titleLeft'");
    // The same looked-up view serves both the field and the click listener, so each id is searched
    // only once.
    view.setOnClickListener(new TitleLeftClickListener(this, target));
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'titleRightClick'");
    target.titleRight = finder.<TextView>castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new TitleRightClickListener(this, target));
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.<TextView>castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.perfect_singing_view, "field 'perfectSingingView'");
    target.perfectSingingView = finder.<SpeedSelectView>castView(view, R.id.perfect_singing_view, "field 'perfectSingingView'");
    view = finder.findRequiredView(source, R.id.perfect_singing_viewpage, "field 'perfectSingingViewpage'");
    target.perfectSingingViewpage = finder.<NotSlideViewPager>castView(view, R.id.perfect_singing_viewpage, "field 'perfectSingingViewpage'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.titleLeft = null;
    target.titleRight = null;
    target.titleTxt = null;
    target.perfectSingingView = null;
    target.perfectSingingViewpage = null;
  }

  /**
   * The debouncing base class drops rapid repeat clicks, so a fast double tap does not call the
   * back handler twice.
   */
  static class TitleLeftClickListener extends DebouncingOnClickListener {
    final PerfectSingingActivity$$ViewBinder binder;
    final PerfectSingingActivity target;

    TitleLeftClickListener(PerfectSingingActivity$$ViewBinder binder, PerfectSingingActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.titleLeftClick();
    }
  }

  static class TitleRightClickListener extends DebouncingOnClickListener {
    final PerfectSingingActivity$$ViewBinder binder;
    final PerfectSingingActivity target;

    TitleRightClickListener(PerfectSingingActivity$$ViewBinder binder, PerfectSingingActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.titleRightClick();
    }
  }
}
