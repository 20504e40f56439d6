package com.qc.singing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener on user_fans_number; it passes the view to onActionClick, which dispatches on
 * its id.
 */
class UserCenterFragment$$ViewBinder$5 extends DebouncingOnClickListener {
    final UserCenterFragment$$ViewBinder binder;
    final UserCenterFragment target;

    UserCenterFragment$$ViewBinder$5(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
        this.binder = binder;
        this.target = userCenterFragment;
    }

    @Override
    public void doClick(View view) {
        this.target.onActionClick(view);
    }
}
