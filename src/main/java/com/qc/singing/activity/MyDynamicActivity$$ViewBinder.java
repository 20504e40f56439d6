/*
 * Binds the activity's title bar, playback bar and menu mask views from the layout, on top of the
 * list views its base binder handles. bind calls the base binder first, then looks up each view by
 * id, stores it on the target and routes the clicks of three views to the target's single
 * onClick(View). unbind clears the same fields after the base binder, so a destroyed activity
 * holds no view references.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder;

public class MyDynamicActivity$$ViewBinder<T extends MyDynamicActivity> extends SwRefreshListActivity$$ViewBinder<T> {
    /**
     * findRequiredView throws if the id is missing from the inflated layout, so every view listed
     * here must exist in the activity's layout.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
        target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a rapid double tap on back calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
        view = finder.findRequiredView(source, R.id.common_cur_play, "field 'commonCurPlay' and method 'onClick'");
        target.commonCurPlay = finder.castView(view, R.id.common_cur_play, "field 'commonCurPlay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.commonCurName = finder.castView(finder.findRequiredView(source, R.id.common_cur_name, "field 'commonCurName'"), R.id.common_cur_name, "field 'commonCurName'");
        target.commonCurTime = finder.castView(finder.findRequiredView(source, R.id.common_cur_time, "field 'commonCurTime'"), R.id.common_cur_time, "field 'commonCurTime'");
        target.commonCurSeekBar = finder.castView(finder.findRequiredView(source, R.id.common_cur_seekBar, "field 'commonCurSeekBar'"), R.id.common_cur_seekBar, "field 'commonCurSeekBar'");
        target.commonPlayLayout = finder.castView(finder.findRequiredView(source, R.id.common_play_layout, "field 'commonPlayLayout'"), R.id.common_play_layout, "field 'commonPlayLayout'");
        // The mask is kept as a plain View, so it is stored without a castView type check.
        target.dynamicMask = finder.findRequiredView(source, R.id.dynamic_mask, "field 'dynamicMask'");
        // The close button has no field; it is looked up only to attach the click listener, so
        // unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.common_cur_close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls exactly the eight fields set in bind; the close button needs no entry because no field
     * was stored for it.
     */
    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.titleLeft = null;
        target.titleTxt = null;
        target.commonCurPlay = null;
        target.commonCurName = null;
        target.commonCurTime = null;
        target.commonCurSeekBar = null;
        target.commonPlayLayout = null;
        target.dynamicMask = null;
    }
}
