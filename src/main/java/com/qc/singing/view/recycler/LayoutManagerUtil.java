/*
 * Every one-argument method ends in createLayoutManager and returns a new vertical
 * LinearLayoutManager. The two-argument getLayoutManager returns a GridLayoutManager with
 * spanCount columns instead. Each call builds a fresh manager, which matters because one layout
 * manager cannot be attached to two RecyclerViews at once.
 */
package com.qc.singing.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Layout managers for the lists: a vertical list, or a grid of spanCount columns.
 */
public class LayoutManagerUtil {

    public static RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public static RecyclerView.LayoutManager create(Context context) {
        return createLayoutManager(context);
    }

    public static RecyclerView.LayoutManager createLinear(Context context) {
        return createLayoutManager(context);
    }

    public static RecyclerView.LayoutManager getLinearLayoutManager(Context context) {
        return createLayoutManager(context);
    }

    public static RecyclerView.LayoutManager getDefaultLayoutManager(Context context) {
        return createLayoutManager(context);
    }

    public static RecyclerView.LayoutManager getLayoutManager(Context context) {
        return createLayoutManager(context);
    }

    public static RecyclerView.LayoutManager getLayoutManager(Context context, int spanCount) {
        // spanCount must be at least 1; GridLayoutManager rejects smaller values.
        return new GridLayoutManager(context, spanCount);
    }
}
