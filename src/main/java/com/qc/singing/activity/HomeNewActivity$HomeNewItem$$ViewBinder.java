/*
 * Binds the six views of one home-list user card into a HomeNewItem and routes taps on the card's
 * root layout to onItemClick. That handler reads the user from the view's tag, which bindData
 * sets. unbind clears the same six fields.
 */
package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.R;

public class HomeNewActivity$HomeNewItem$$ViewBinder<T extends com.qc.singing.activity.HomeNewActivity.HomeNewItem> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_home_image, "field 'itemHomeImage'");
    target.itemHomeImage = finder.castView(view, R.id.item_home_image, "field 'itemHomeImage'");
    view = finder.findRequiredView(source, R.id.item_home_star, "field 'itemHomeStar'");
    target.itemHomeStar = finder.castView(view, R.id.item_home_star, "field 'itemHomeStar'");
    view = finder.findRequiredView(source, R.id.item_home_name, "field 'itemHomeName'");
    target.itemHomeName = finder.castView(view, R.id.item_home_name, "field 'itemHomeName'");
    view = finder.findRequiredView(source, R.id.item_home_age_sex, "field 'itemHomeAgeSex'");
    target.itemHomeAgeSex = finder.castView(view, R.id.item_home_age_sex, "field 'itemHomeAgeSex'");
    view = finder.findRequiredView(source, R.id.item_home_conent, "field 'itemHomeConent'");
    target.itemHomeConent = finder.castView(view, R.id.item_home_conent, "field 'itemHomeConent'");
    // Only the card's root layout is clickable. Its tag, set in bindData, tells onItemClick which
    // user was tapped.
    view = finder.findRequiredView(source, R.id.item_home_layout, "field 'itemHomeLayout' and method 'onItemClick'");
    target.itemHomeLayout = finder.castView(view, R.id.item_home_layout, "field 'itemHomeLayout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onItemClick(v);
        }
      });
  }

  /**
   * The class implements ViewBinder directly, so there is no parent binder to call before clearing
   * the fields.
   */
  @Override public void unbind(T target) {
    target.itemHomeImage = null;
    target.itemHomeStar = null;
    target.itemHomeName = null;
    target.itemHomeAgeSex = null;
    target.itemHomeConent = null;
    target.itemHomeLayout = null;
  }
}
