/*
 * Wires BountyListActivity's own views after the superclass binder has bound the inherited ones.
 * bind finds title_left, title_txt and bounty_bufu in source, stores the first two in the
 * activity's fields, and routes clicks on title_left and bounty_bufu to target.onClick. unbind
 * calls the superclass unbind, then clears the two fields.
 */
package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of BountyListActivity, as the ButterKnife 7 processor writes it.
 */
public class BountyListActivity$$ViewBinder<T extends com.qc.singing.activity.BountyListActivity> extends com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails when the id is missing from the layout. The text names the field
        // and method that need the view, for the error message.
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // The debouncing listener stops a rapid double click from calling onClick twice.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
        target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
        // bounty_bufu gets only a click handler; the activity keeps no field for it.
        view = finder.findRequiredView(source, R.id.bounty_bufu, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Clearing the fields drops the activity's references to the views after unbinding.
        target.titleLeft = null;
        target.titleTxt = null;
    }
}
