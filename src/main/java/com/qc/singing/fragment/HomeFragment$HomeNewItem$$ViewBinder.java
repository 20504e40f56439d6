/*
 * Connects a HomeFragment.HomeNewItem to the views of one row. bind looks up six views inside
 * source into the item's fields, and taps on item_home_layout go to onItemClick. unbind clears the
 * six fields.
 */
package com.qc.singing.fragment;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of HomeFragment.HomeNewItem, as the ButterKnife 7 processor writes it.
 */
public class HomeFragment$HomeNewItem$$ViewBinder<T extends com.qc.singing.fragment.HomeFragment.HomeNewItem> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // Each lookup searches only source, so these ids can repeat across rows and other holders'
        // layouts without clashing. A missing id throws at that lookup, leaving the fields before
        // it set and the rest null.
        view = finder.findRequiredView(source, R.id.item_home_image, "field 'itemHomeImage'");
        target.itemHomeImage = finder.castView(view, R.id.item_home_image, "field 'itemHomeImage'");
        view = finder.findRequiredView(source, R.id.item_home_name, "field 'itemHomeName'");
        target.itemHomeName = finder.castView(view, R.id.item_home_name, "field 'itemHomeName'");
        view = finder.findRequiredView(source, R.id.item_home_age_sex, "field 'itemHomeAgeSex'");
        target.itemHomeAgeSex = finder.castView(view, R.id.item_home_age_sex, "field 'itemHomeAgeSex'");
        view = finder.findRequiredView(source, R.id.item_home_star, "field 'itemHomeStar'");
        target.itemHomeStar = finder.castView(view, R.id.item_home_star, "field 'itemHomeStar'");
        view = finder.findRequiredView(source, R.id.item_home_conent, "field 'itemHomeConent'");
        target.itemHomeConent = finder.castView(view, R.id.item_home_conent, "field 'itemHomeConent'");
        // The same view both fills itemHomeLayout and gets the listener, so onItemClick receives
        // that layout itself as p0.
        view = finder.findRequiredView(source, R.id.item_home_layout, "field 'itemHomeLayout' and method 'onItemClick'");
        target.itemHomeLayout = finder.castView(view, R.id.item_home_layout, "field 'itemHomeLayout'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onItemClick(p0);
                }
            });
    }

    @Override public void unbind(T target) {
        target.itemHomeImage = null;
        target.itemHomeName = null;
        target.itemHomeAgeSex = null;
        target.itemHomeStar = null;
        target.itemHomeConent = null;
        target.itemHomeLayout = null;
    }
}
