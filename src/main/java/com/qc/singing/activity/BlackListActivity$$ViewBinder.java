/*
 * Binds the blacklist screen's title bar on top of the refresh-list views that the parent binder
 * sets up. It finds the back button and title text by id, stores them on the target, and sends
 * back-button clicks to target.onClick through a debouncing listener. unbind lets the parent clear
 * its fields first, then nulls these two.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder;

public class BlackListActivity$$ViewBinder<T extends BlackListActivity> extends SwRefreshListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, so the list views are bound before the title views;
    // findRequiredView fails with the given description if an id is absent from the layout.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // The debouncing listener drops repeated taps that arrive before the next frame, so finish is
    // not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.titleLeft = null;
    target.titleTxt = null;
  }
}
