/*
 * Binds the nine views of one coupon row from the row layout into a UserRedItem, and unbind clears
 * them. Every field is required, so the row layout must contain all nine ids.
 */
package com.qc.singing.activity;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class UserRedActivity$UserRedItem$$ViewBinder<T extends UserRedActivity.UserRedItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // castView casts the found view to the field's declared type. A view with a different type
    // fails with the given description rather than with a bare cast error.
    target.mAdapterUserRedPrice = finder.castView(finder.findRequiredView(source, R.id.adapter_user_red_price, "field 'mAdapterUserRedPrice'"), R.id.adapter_user_red_price, "field 'mAdapterUserRedPrice'");
    target.mAdapterUserRedImg = finder.castView(finder.findRequiredView(source, R.id.adapter_user_red_img, "field 'mAdapterUserRedImg'"), R.id.adapter_user_red_img, "field 'mAdapterUserRedImg'");
    target.mAdapterUserRedName = finder.castView(finder.findRequiredView(source, R.id.adapter_user_red_name, "field 'mAdapterUserRedName'"), R.id.adapter_user_red_name, "field 'mAdapterUserRedName'");
    target.mAdapterUserRedMaxPrice = finder.castView(finder.findRequiredView(source, R.id.adapter_user_red_max_price, "field 'mAdapterUserRedMaxPrice'"), R.id.adapter_user_red_max_price, "field 'mAdapterUserRedMaxPrice'");
    target.mAdapterUserRedLayout1 = finder.castView(finder.findRequiredView(source, R.id.adapter_user_red_layout1, "field 'mAdapterUserRedLayout1'"), R.id.adapter_user_red_layout1, "field 'mAdapterUserRedLayout1'");
    target.mAdapterUserRedOverdue = finder.castView(finder.findRequiredView(source, R.id.adapter_user_red_overdue, "field 'mAdapterUserRedOverdue'"), R.id.adapter_user_red_overdue, "field 'mAdapterUserRedOverdue'");
    target.mAdapterUserRedType = finder.castView(finder.findRequiredView(source, R.id.adapter_user_red_type, "field 'mAdapterUserRedType'"), R.id.adapter_user_red_type, "field 'mAdapterUserRedType'");
    target.mAdapterUserRedDate = finder.castView(finder.findRequiredView(source, R.id.adapter_user_red_date, "field 'mAdapterUserRedDate'"), R.id.adapter_user_red_date, "field 'mAdapterUserRedDate'");
    // The root layout is the view that takes the row's click handler in bindData.
    target.mUserRedItemRoot = finder.castView(finder.findRequiredView(source, R.id.user_red_item_root, "field 'mUserRedItemRoot'"), R.id.user_red_item_root, "field 'mUserRedItemRoot'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the row's references to its views.
    target.mAdapterUserRedPrice = null;
    target.mAdapterUserRedImg = null;
    target.mAdapterUserRedName = null;
    target.mAdapterUserRedMaxPrice = null;
    target.mAdapterUserRedLayout1 = null;
    target.mAdapterUserRedOverdue = null;
    target.mAdapterUserRedType = null;
    target.mAdapterUserRedDate = null;
    target.mUserRedItemRoot = null;
  }
}
