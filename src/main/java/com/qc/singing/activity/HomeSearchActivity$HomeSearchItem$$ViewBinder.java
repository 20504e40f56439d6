/*
 * Attaches the views of one search-result row to its HomeSearchItem and sends taps on the row's
 * outer layout to onItemClick. unbind clears the six field references so the row holder no longer
 * points at its views. Every lookup is required, so a layout missing any of these ids fails at
 * bind time.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;

public class HomeSearchActivity$HomeSearchItem$$ViewBinder<T extends HomeSearchActivity.HomeSearchItem> implements ButterKnife.ViewBinder<T> {
  public HomeSearchActivity$HomeSearchItem$$ViewBinder() {
  }

  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_home_image, "field 'itemHomeImage'");
    // The cast reports this field's name if the view at this id has the wrong type.
    target.itemHomeImage = (QCImageView)finder.castView(view, R.id.item_home_image, "field 'itemHomeImage'");
    view = finder.findRequiredView(source, R.id.item_home_star, "field 'itemHomeStar'");
    target.itemHomeStar = (EvaluateRatingView)finder.castView(view, R.id.item_home_star, "field 'itemHomeStar'");
    view = finder.findRequiredView(source, R.id.item_home_name, "field 'itemHomeName'");
    target.itemHomeName = (TextView)finder.castView(view, R.id.item_home_name, "field 'itemHomeName'");
    view = finder.findRequiredView(source, R.id.item_home_age_sex, "field 'itemHomeAgeSex'");
    target.itemHomeAgeSex = (FilletBtView)finder.castView(view, R.id.item_home_age_sex, "field 'itemHomeAgeSex'");
    view = finder.findRequiredView(source, R.id.item_home_conent, "field 'itemHomeConent'");
    target.itemHomeConent = (TextView)finder.castView(view, R.id.item_home_conent, "field 'itemHomeConent'");
    // The description names both the field and the click method because this one view serves both.
    view = finder.findRequiredView(source, R.id.item_home_layout, "field \'itemHomeLayout\' and method \'onItemClick\'");
    target.itemHomeLayout = (RelativeLayout)finder.castView(view, R.id.item_home_layout, "field \'itemHomeLayout\'");
    // ButterKnife's debouncing listener drops further taps until the next frame, so a quick double
    // tap opens the profile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  public void unbind(T target) {
    target.itemHomeImage = null;
    target.itemHomeStar = null;
    target.itemHomeName = null;
    target.itemHomeAgeSex = null;
    target.itemHomeConent = null;
    target.itemHomeLayout = null;
  }
}
