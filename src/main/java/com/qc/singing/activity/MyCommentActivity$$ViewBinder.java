/*
 * Binds MyCommentActivity's title bar on top of what the base list binder binds. The back button
 * and the title text are looked up by id in the source, cast and stored on the activity. Taps on
 * the back button go to target.onClick. Unbind clears both fields after the parent clears its own.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder;

public class MyCommentActivity$$ViewBinder<T extends MyCommentActivity> extends SwRefreshListActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first here, and unbind also calls the parent first, so the list
        // views and the title views are set and cleared as a pair.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // The debouncing listener drops a repeated tap that arrives before the first one is
        // handled, so a quick double tap reaches onClick once.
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
