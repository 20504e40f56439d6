/*
 * Binds MyLabelActivity's title bar: the back button, the right-side text and the title text are
 * found by id and stored on the activity. The back button and the right text both send clicks
 * through debouncing listeners to the single setListener method, which tells them apart by view
 * id. Unbind nulls all three fields.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class MyLabelActivity$$ViewBinder<T extends MyLabelActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'setListener'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.setListener(p0);
            }
        });
        // The view local is reused. The second lookup replaces it only after the first view's
        // listener has been attached.
        view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'setListener'");
        target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.setListener(p0);
            }
        });
        target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    }

    @Override public void unbind(T target) {
        target.titleLeft = null;
        target.titleRight = null;
        target.titleTxt = null;
    }
}
