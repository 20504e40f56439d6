/*
 * Connects a HomeFragment.ViewHolder to a banner, a reward block and a singer grid. bind looks up
 * nine views inside source into the holder's fields and sends taps on head_reward_details to the
 * holder's onClick. unbind clears the nine fields.
 */
package com.qc.singing.fragment;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of HomeFragment.ViewHolder, as the ButterKnife 7 processor writes it.
 */
public class HomeFragment$ViewHolder$$ViewBinder<T extends com.qc.singing.fragment.HomeFragment.ViewHolder> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // Lookups run in order and each throws when its id is absent. On a failure, the fields
        // before it are already set and the rest stay null.
        view = finder.findRequiredView(source, R.id.dynamic_banner, "field 'dynamicBanner'");
        target.dynamicBanner = finder.castView(view, R.id.dynamic_banner, "field 'dynamicBanner'");
        view = finder.findRequiredView(source, R.id.head_reward_img_bg, "field 'headRewardImgBg'");
        target.headRewardImgBg = finder.castView(view, R.id.head_reward_img_bg, "field 'headRewardImgBg'");
        view = finder.findRequiredView(source, R.id.head_reward_head, "field 'headRewardHead'");
        target.headRewardHead = finder.castView(view, R.id.head_reward_head, "field 'headRewardHead'");
        view = finder.findRequiredView(source, R.id.head_reward_content, "field 'headRewardContent'");
        target.headRewardContent = finder.castView(view, R.id.head_reward_content, "field 'headRewardContent'");
        view = finder.findRequiredView(source, R.id.head_reward_price, "field 'headRewardPrice'");
        target.headRewardPrice = finder.castView(view, R.id.head_reward_price, "field 'headRewardPrice'");
        view = finder.findRequiredView(source, R.id.head_reward_layout, "field 'headRewardLayout'");
        target.headRewardLayout = finder.castView(view, R.id.head_reward_layout, "field 'headRewardLayout'");
        // The view is cast to whatever type headSingerGridview declares. castView throws, quoting
        // the field name, if the layout holds another type under this id.
        view = finder.findRequiredView(source, R.id.head_singer_gridview, "field 'headSingerGridview'");
        target.headSingerGridview = finder.castView(view, R.id.head_singer_gridview, "field 'headSingerGridview'");
        view = finder.findRequiredView(source, R.id.head_singer_layout, "field 'headSingerLayout'");
        target.headSingerLayout = finder.castView(view, R.id.head_singer_layout, "field 'headSingerLayout'");
        view = finder.findRequiredView(source, R.id.head_reward_new, "field 'headRewardNew'");
        target.headRewardNew = finder.castView(view, R.id.head_reward_new, "field 'headRewardNew'");
        // head_reward_details has no field; the listener passes that view to onClick as its
        // argument.
        view = finder.findRequiredView(source, R.id.head_reward_details, "method 'onClick'");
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
     * The listener on head_reward_details stays in place; only the field references are dropped.
     */
    @Override public void unbind(T target) {
        target.dynamicBanner = null;
        target.headRewardImgBg = null;
        target.headRewardHead = null;
        target.headRewardContent = null;
        target.headRewardPrice = null;
        target.headRewardLayout = null;
        target.headSingerGridview = null;
        target.headSingerLayout = null;
        target.headRewardNew = null;
    }
}
