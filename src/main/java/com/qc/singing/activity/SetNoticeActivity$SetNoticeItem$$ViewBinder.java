/*
 * Binds SetNoticeItem's title, switch icon and row layout views by id, and sends clicks on the
 * switch icon to the item's onclick method. unbind clears the three fields.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class SetNoticeActivity$SetNoticeItem$$ViewBinder<T extends SetNoticeActivity.SetNoticeItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_set_notice_title, "field 'mItemSetNoticeTitle'");
    target.mItemSetNoticeTitle = finder.castView(view, R.id.item_set_notice_title, "field 'mItemSetNoticeTitle'");
    view = finder.findRequiredView(source, R.id.item_set_notice_status, "field 'mItemSetNoticeStatus' and method 'onclick'");
    target.mItemSetNoticeStatus = finder.castView(view, R.id.item_set_notice_status, "field 'mItemSetNoticeStatus'");
    // The listener goes on the status view found just above. DebouncingOnClickListener drops a
    // click that comes too soon after the previous one, so a quick double tap does not send two
    // toggle requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.item_set_notice_layout, "field 'mItemSetNoticeLayout'");
    target.mItemSetNoticeLayout = finder.castView(view, R.id.item_set_notice_layout, "field 'mItemSetNoticeLayout'");
  }

  @Override public void unbind(T target) {
    target.mItemSetNoticeTitle = null;
    target.mItemSetNoticeStatus = null;
    target.mItemSetNoticeLayout = null;
  }
}
