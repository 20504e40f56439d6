/*
 * Attaches the plaza screen's playback bar and dim mask to the fragment after the base list binder
 * has run, and clears those references on unbind. bind finds each view by id in the source, casts
 * it into the matching fragment field, and sends clicks on the play and close buttons to the
 * fragment's single onClick, which switches on the view id. unbind has to run before the views are
 * discarded, or the fragment keeps pointing at dead views.
 */
package com.qc.singing.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.fragment.base.SwRefreshListFragment$$ViewBinder;

public class PlazaFragment$$ViewBinder<T extends PlazaFragment> extends SwRefreshListFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so the base fragment's list and refresh views are set
        // before the playback bar fields.
        super.bind(finder, target, source);

        View view;
        // One lookup is used twice: the view fills commonCurPlay and also gets the click listener.
        // findRequiredView throws with this description if the layout lacks the id.
        view = finder.findRequiredView(source, R.id.common_cur_play, "field \'commonCurPlay\' and method \'onClick\'");
        target.commonCurPlay = finder.castView(view, R.id.common_cur_play, "field \'commonCurPlay\'");
        // The debouncing listener drops a repeated click that comes before the previous click has
        // been handled, so one tap cannot pause and resume at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.commonCurName = finder.castView(finder.findRequiredView(source, R.id.common_cur_name, "field \'commonCurName\'"), R.id.common_cur_name, "field \'commonCurName\'");
        target.commonCurTime = finder.castView(finder.findRequiredView(source, R.id.common_cur_time, "field \'commonCurTime\'"), R.id.common_cur_time, "field \'commonCurTime\'");
        target.commonCurSeekBar = finder.castView(finder.findRequiredView(source, R.id.common_cur_seekBar, "field \'commonCurSeekBar\'"), R.id.common_cur_seekBar, "field \'commonCurSeekBar\'");
        target.commonPlayLayout = finder.castView(finder.findRequiredView(source, R.id.common_play_layout, "field \'commonPlayLayout\'"), R.id.common_play_layout, "field \'commonPlayLayout\'");
        target.dynamicMask = finder.findRequiredView(source, R.id.dynamic_mask, "field \'dynamicMask\'");
        // The close button has no field. It is bound only for clicks, which reach the same onClick
        // as the play button.
        view = finder.findRequiredView(source, R.id.common_cur_close, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Runs after the parent unbind so both levels of fields end up null. The click listeners
        // stay attached to the views.
        target.commonCurPlay = null;
        target.commonCurName = null;
        target.commonCurTime = null;
        target.commonCurSeekBar = null;
        target.commonPlayLayout = null;
        target.dynamicMask = null;
    }
}
