/*
 * Binds H5Activity's title bar and web view fields by id and routes taps on the left and right
 * title buttons to its onClick. bind must run before any of these fields are used. unbind nulls
 * the four fields but leaves the click listeners on the views.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.QCBridgeWebView;

public class H5Activity$$ViewBinder<T extends com.qc.singing.activity.H5Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.<ImageButton>castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener ignores a tap that arrives before its posted re-enable runs, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.<TextView>castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onClick'");
    target.titleRight = finder.<ImageButton>castView(view, R.id.title_right, "field 'titleRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The lookup fails with this description if the layout lacks the id or holds another view
    // type.
    view = finder.findRequiredView(source, R.id.protocle_webview, "field 'protocleWebview'");
    target.protocleWebview = finder.<QCBridgeWebView>castView(view, R.id.protocle_webview, "field 'protocleWebview'");
  }

  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleTxt = null;
    target.titleRight = null;
    target.protocleWebview = null;
  }
}
