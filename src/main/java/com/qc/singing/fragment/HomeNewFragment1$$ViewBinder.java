/*
 * Wires the home fragment's title-bar views to its fields, after the parent binder has bound the
 * base list views, and clears the same fields again on unbind.
 */
package com.qc.singing.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.fragment.base.SwRefreshListFragment$$ViewBinder;

public class HomeNewFragment1$$ViewBinder<T extends HomeNewFragment1> extends SwRefreshListFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so the base list views are already set when the subclass
        // fields are filled; unbind keeps the same order.
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws when the id is missing from the inflated layout, with the quoted
        // description in the message, so each of these views must exist in the fragment layout.
        view = finder.findRequiredView(source, R.id.homepage_titlebar, "field 'homepage_titlebar'");
        target.homepage_titlebar = finder.castView(view, R.id.homepage_titlebar, "field 'homepage_titlebar'");
        view = finder.findRequiredView(source, R.id.homepage_status_anim_layout, "field 'homepage_status_anim_layout'");
        target.homepage_status_anim_layout = finder.castView(view, R.id.homepage_status_anim_layout, "field 'homepage_status_anim_layout'");
        view = finder.findRequiredView(source, R.id.home_btn_left, "field 'home_btn_left'");
        target.home_btn_left = finder.castView(view, R.id.home_btn_left, "field 'home_btn_left'");
        view = finder.findRequiredView(source, R.id.home_btn_right, "field 'home_btn_right'");
        target.home_btn_right = finder.castView(view, R.id.home_btn_right, "field 'home_btn_right'");
        view = finder.findRequiredView(source, R.id.home_btn_centent, "field 'home_btn_centent'");
        target.home_btn_centent = finder.castView(view, R.id.home_btn_centent, "field 'home_btn_centent'");
        view = finder.findRequiredView(source, R.id.singing_list_tx_search1, "field 'singing_list_tx_search1'");
        target.singing_list_tx_search1 = finder.castView(view, R.id.singing_list_tx_search1, "field 'singing_list_tx_search1'");
        view = finder.findRequiredView(source, R.id.singing_list_tx_search2, "field 'singing_list_tx_search2'");
        target.singing_list_tx_search2 = finder.castView(view, R.id.singing_list_tx_search2, "field 'singing_list_tx_search2'");
        // These ids are the same ones the header layout uses for its filter tabs, but here they
        // are looked up in the fragment's own view, so the home_head_* fields hold the title-bar
        // copies of the tabs.
        view = finder.findRequiredView(source, R.id.head_screening_all, "field 'home_head_screening_all'");
        target.home_head_screening_all = finder.castView(view, R.id.head_screening_all, "field 'home_head_screening_all'");
        view = finder.findRequiredView(source, R.id.head_screening_woman, "field 'home_head_screening_woman'");
        target.home_head_screening_woman = finder.castView(view, R.id.head_screening_woman, "field 'home_head_screening_woman'");
        view = finder.findRequiredView(source, R.id.head_screening_man, "field 'home_head_screening_man'");
        target.home_head_screening_man = finder.castView(view, R.id.head_screening_man, "field 'home_head_screening_man'");
        // The field is a plain View, so the found view is assigned directly with no cast.
        view = finder.findRequiredView(source, R.id.homepage_titlebar_line, "field 'homepage_titlebar_line'");
        target.homepage_titlebar_line = view;
    }

    @Override public void unbind(T target) {
        // Only the fields this binder set are cleared here; the parent binder clears its own
        // fields.
        super.unbind(target);

        target.homepage_titlebar = null;
        target.homepage_status_anim_layout = null;
        target.home_btn_left = null;
        target.home_btn_right = null;
        target.home_btn_centent = null;
        target.singing_list_tx_search1 = null;
        target.singing_list_tx_search2 = null;
        target.home_head_screening_all = null;
        target.home_head_screening_woman = null;
        target.home_head_screening_man = null;
        target.homepage_titlebar_line = null;
    }
}
