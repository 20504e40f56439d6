/*
 * Binds the views of one notice row to the fields of a MsgNoticeItem and routes taps to that
 * item's onClick. bind looks up each view by id inside source and casts it into the matching field
 * of target. It gives the avatar, the follow icon and the row root a debouncing listener that
 * calls target.onClick. unbind clears the seven fields again, so bind must run before any of them
 * is read.
 */
package com.qc.singing.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class MsgNoticeFragment$MsgNoticeItem$$ViewBinder<T extends MsgNoticeFragment.MsgNoticeItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.item_msg_notice_head, "field 'mItemMsgNoticeHead' and method 'onClick'");
    target.mItemMsgNoticeHead = finder.castView(view, R.id.item_msg_notice_head, "field 'mItemMsgNoticeHead'");
    // The debouncing listener ignores further taps until the main thread re-enables it, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_msg_notice_fans, "field 'mItemMsgNoticeFans' and method 'onClick'");
    target.mItemMsgNoticeFans = finder.castView(view, R.id.item_msg_notice_fans, "field 'mItemMsgNoticeFans'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mItemMsgNoticeName = finder.castView((View) finder.findRequiredView(source, R.id.item_msg_notice_name, "field 'mItemMsgNoticeName'"), R.id.item_msg_notice_name, "field 'mItemMsgNoticeName'");
    target.mItemMsgNoticeContentText = finder.castView((View) finder.findRequiredView(source, R.id.item_msg_notice_content_text, "field 'mItemMsgNoticeContentText'"), R.id.item_msg_notice_content_text, "field 'mItemMsgNoticeContentText'");
    target.mItemMsgNoticeContentImages = finder.castView((View) finder.findRequiredView(source, R.id.item_msg_notice_content_images, "field 'mItemMsgNoticeContentImages'"), R.id.item_msg_notice_content_images, "field 'mItemMsgNoticeContentImages'");
    target.mItemMsgNoticeDate = finder.castView((View) finder.findRequiredView(source, R.id.item_msg_notice_date, "field 'mItemMsgNoticeDate'"), R.id.item_msg_notice_date, "field 'mItemMsgNoticeDate'");
    target.mItemMsgNoticeDetail = finder.castView((View) finder.findRequiredView(source, R.id.item_msg_notice_detail, "field 'mItemMsgNoticeDetail'"), R.id.item_msg_notice_detail, "field 'mItemMsgNoticeDetail'");
    // The root view gets a listener but no field; onClick tells it apart from the other two by its
    // view id.
    view = finder.findRequiredView(source, R.id.msg_notice_root, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mItemMsgNoticeHead = null;
    target.mItemMsgNoticeFans = null;
    target.mItemMsgNoticeName = null;
    target.mItemMsgNoticeContentText = null;
    target.mItemMsgNoticeContentImages = null;
    target.mItemMsgNoticeDate = null;
    target.mItemMsgNoticeDetail = null;
  }
}
