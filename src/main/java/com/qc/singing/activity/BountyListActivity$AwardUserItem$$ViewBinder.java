/*
 * Finds the six views of an award-user row inside source, casts each to its field's type and
 * stores it in the AwardUserItem target, and sends taps on the head and follow views to the item's
 * single onClick(View). bind has to run before the item reads any of these fields. unbind then
 * nulls the same six fields so the item no longer holds the row's views, but the click listeners
 * stay on the views.
 */
package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of BountyListActivity.AwardUserItem, as the ButterKnife 7 processor writes it.
 */
public class BountyListActivity$AwardUserItem$$ViewBinder<T extends com.qc.singing.activity.BountyListActivity.AwardUserItem> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if source has no view with this id, and the message names the
        // field and method given here, so the row layout must contain every bound id.
        view = finder.findRequiredView(source, R.id.item_bounty_head, "field 'head' and method 'onClick'");
        // castView throws if the found view is not of the type the head field is declared as.
        target.head = finder.castView(view, R.id.item_bounty_head, "field 'head'");
        // ButterKnife's debouncing listener ignores clicks that arrive while an earlier one is
        // still being handled, so a fast double tap reaches onClick once. Head and follow share
        // that method, so onClick must tell them apart by the view's id.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.item_bounty_number, "field 'number'");
        target.number = finder.castView(view, R.id.item_bounty_number, "field 'number'");
        view = finder.findRequiredView(source, R.id.item_bounty_number_icon, "field 'number_icon'");
        target.number_icon = finder.castView(view, R.id.item_bounty_number_icon, "field 'number_icon'");
        view = finder.findRequiredView(source, R.id.item_bounty_name, "field 'name'");
        target.name = finder.castView(view, R.id.item_bounty_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.item_bounty_desc, "field 'desc'");
        target.desc = finder.castView(view, R.id.item_bounty_desc, "field 'desc'");
        view = finder.findRequiredView(source, R.id.item_bounty_follow, "field 'follow' and method 'onClick'");
        target.follow = finder.castView(view, R.id.item_bounty_follow, "field 'follow'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
    }

    /**
     * Clears only the fields set in bind and looks up no views.
     */
    @Override public void unbind(T target) {
        target.head = null;
        target.number = null;
        target.number_icon = null;
        target.name = null;
        target.desc = null;
        target.follow = null;
    }
}
