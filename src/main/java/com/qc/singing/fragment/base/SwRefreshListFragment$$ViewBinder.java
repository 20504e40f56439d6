package com.qc.singing.fragment.base;

import butterknife.ButterKnife;

import com.qc.singing.R;

/**
 * Binds the list (R.id.list) and, when the layout has one, its SwipeRefreshLayout (R.id.refresh).
 * Subclass binders call super first.
 */
public class SwRefreshListFragment$$ViewBinder<T extends SwRefreshListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.listView = finder.castView(finder.findRequiredView(source, R.id.list, "field 'listView'"), R.id.list, "field 'listView'");
        target.refreshView = finder.castView(finder.<android.view.View>findOptionalView(source, R.id.refresh, null), R.id.refresh, "field 'refreshView'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.refreshView = null;
    }
}
