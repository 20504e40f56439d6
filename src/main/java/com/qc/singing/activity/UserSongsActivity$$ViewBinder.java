/*
 * Binds the three views of a UserSongsActivity from its layout by id and sends clicks on the
 * title_left view to the activity's onClick, where it finishes. unbind sets the same three fields
 * back to null.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.pullrefresh.PullToRefreshListView;

public class UserSongsActivity$$ViewBinder<T extends UserSongsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
        target.titleLeft = (ImageButton) finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // The debouncing listener passes each click through to target.onClick, which closes the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Each field is assigned only after findRequiredView has found a view with that id, and
        // the text passed in names the field for its error message.
        target.titleTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
        target.refreshView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'"), R.id.refresh_view, "field 'refreshView'");
    }

    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.titleTxt = null;
        target.refreshView = null;
    }
}
