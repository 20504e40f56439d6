/*
 * Binds the search screen's views for ButterKnife. bind lets the inherited list binder attach its
 * views first, then looks up the title button, search box and clear icon by id and stores them on
 * the activity. unbind clears those three references after the parent's.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity$$ViewBinder;

public class HomeSearchActivity$$ViewBinder<T extends HomeSearchActivity> extends SwRefreshListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView stops with an error naming the field if the layout lacks this id, so the
    // activity never gets a null here.
    view = finder.findRequiredView(source, R.id.homepage_title_commit, "field 'homepageTitleCommit'");
    target.homepageTitleCommit = finder.castView(view, R.id.homepage_title_commit, "field 'homepageTitleCommit'");
    view = finder.findRequiredView(source, R.id.home_search_edit, "field 'homeSearchEdit'");
    target.homeSearchEdit = finder.castView(view, R.id.home_search_edit, "field 'homeSearchEdit'");
    view = finder.findRequiredView(source, R.id.home_search_delete, "field 'homeSearchDelete'");
    target.homeSearchDelete = finder.castView(view, R.id.home_search_delete, "field 'homeSearchDelete'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.homepageTitleCommit = null;
    target.homeSearchEdit = null;
    target.homeSearchDelete = null;
  }
}
