package com.qc.singing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener on user_nickname_txt. onActionClick has no case for this id, so the click has
 * no effect.
 */
class UserCenterFragment$$ViewBinder$2 extends DebouncingOnClickListener {
    final UserCenterFragment$$ViewBinder binder;
    final UserCenterFragment target;

    UserCenterFragment$$ViewBinder$2(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
        this.binder = binder;
        this.target = userCenterFragment;
    }

    @Override
    public void doClick(View view) {
        this.target.onActionClick(view);
    }
}
