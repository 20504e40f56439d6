/*
 * Binds OtherCommentActivity's back button and title text on top of whatever the list base class
 * binds. The back button is wired to onClick through a debouncing listener, and unbind clears both
 * fields after the base fields.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder;

public class OtherCommentActivity$$ViewBinder<T extends OtherCommentActivity> extends SwRefreshListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base list views are bound first; this class then adds its own two fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // Repeated rapid taps are dropped by the debouncing base before reaching target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
  }

  @Override public void unbind(T target) {
    // The base class releases its fields before this class clears its own.
    super.unbind(target);

    target.titleLeft = null;
    target.titleTxt = null;
  }
}
