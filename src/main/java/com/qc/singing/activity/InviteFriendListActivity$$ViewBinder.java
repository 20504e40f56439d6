/*
 * Binds the invite-friend screen's own views and click handlers onto an InviteFriendListActivity,
 * and clears those fields again on unbind. Both the back button and the no-data text send their
 * clicks to the activity's single onClick method through a debouncing listener.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder;

public class InviteFriendListActivity$$ViewBinder<T extends InviteFriendListActivity> extends SwRefreshListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the base list screen's bindings are in place before these
    // are added.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    target.inviteTxt = finder.castView(finder.findRequiredView(source, R.id.invite_txt, "field 'inviteTxt'"), R.id.invite_txt, "field 'inviteTxt'");
    target.noDataLayout = finder.castView(finder.findRequiredView(source, R.id.no_data_layout, "field 'noDataLayout'"), R.id.no_data_layout, "field 'noDataLayout'");
    // This view only gets a listener and no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.no_data_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // The parent's fields are cleared too, so unbind fully mirrors bind.
    super.unbind(target);
    target.titleLeft = null;
    target.titleTxt = null;
    target.inviteTxt = null;
    target.noDataLayout = null;
  }
}
