/*
 * Wires each grid cell's views into a HomeNewItem and sends taps on the cell's outer layout to
 * onItemClick; unbind clears the fields again.
 */
package com.qc.singing.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class HomeNewFragment1$HomeNewItem$$ViewBinder<T extends HomeNewFragment1.HomeNewItem> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.item_home_image, "field 'mItemHomeImage'");
        target.mItemHomeImage = finder.castView(view, R.id.item_home_image, "field 'mItemHomeImage'");
        view = finder.findRequiredView(source, R.id.item_home_name, "field 'mItemHomeName'");
        target.mItemHomeName = finder.castView(view, R.id.item_home_name, "field 'mItemHomeName'");
        view = finder.findRequiredView(source, R.id.item_home_sex, "field 'mItemHomeSex'");
        target.mItemHomeSex = finder.castView(view, R.id.item_home_sex, "field 'mItemHomeSex'");
        view = finder.findRequiredView(source, R.id.item_home_age, "field 'mItemHomeAge'");
        target.mItemHomeAge = finder.castView(view, R.id.item_home_age, "field 'mItemHomeAge'");
        view = finder.findRequiredView(source, R.id.item_home_star, "field 'mItemHomeStar'");
        target.mItemHomeStar = finder.castView(view, R.id.item_home_star, "field 'mItemHomeStar'");
        // The description names both the field and the method because this one view is stored in a
        // field and also receives the click handler.
        view = finder.findRequiredView(source, R.id.item_home_layout, "field 'mItemHomeLayout' and method 'onItemClick'");
        target.mItemHomeLayout = finder.castView(view, R.id.item_home_layout, "field 'mItemHomeLayout'");
        // DebouncingOnClickListener from Butter Knife drops a second click that arrives before the
        // first has been dispatched, so a quick double tap opens the profile only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onItemClick(clickedView);
            }
        });
    }

    /**
     * Only the fields are nulled here; the click listener set in bind stays on the layout view.
     */
    @Override public void unbind(T target) {
        target.mItemHomeImage = null;
        target.mItemHomeName = null;
        target.mItemHomeSex = null;
        target.mItemHomeAge = null;
        target.mItemHomeStar = null;
        target.mItemHomeLayout = null;
    }
}
