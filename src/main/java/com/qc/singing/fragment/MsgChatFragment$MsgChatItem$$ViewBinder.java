/*
 * Connects a MsgChatItem row to its layout. bind finds each required view by id in source, casts
 * it to the field's type and stores it on the target. It then sends clicks and long clicks on the
 * row root to the item's handlers. unbind clears the view fields again.
 */
package com.qc.singing.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.CircleAngleBgView;
import com.qc.singing.view.QCImageView;

public class MsgChatFragment$MsgChatItem$$ViewBinder<T extends MsgChatFragment.MsgChatItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error that is raised when the id is missing
    // from the inflated row.
    view = finder.findRequiredView(source, R.id.item_msg_chat_head, "field 'itemMsgChatHead'");
    target.itemMsgChatHead = finder.castView(view, R.id.item_msg_chat_head, "field 'itemMsgChatHead'");
    view = finder.findRequiredView(source, R.id.item_msg_chat_date, "field 'itemMsgChatDate'");
    target.itemMsgChatDate = finder.castView(view, R.id.item_msg_chat_date, "field 'itemMsgChatDate'");
    view = finder.findRequiredView(source, R.id.item_msg_chat_name, "field 'itemMsgChatName'");
    target.itemMsgChatName = finder.castView(view, R.id.item_msg_chat_name, "field 'itemMsgChatName'");
    view = finder.findRequiredView(source, R.id.item_msg_chat_content, "field 'itemMsgChatContent'");
    target.itemMsgChatContent = finder.castView(view, R.id.item_msg_chat_content, "field 'itemMsgChatContent'");
    view = finder.findRequiredView(source, R.id.item_msg_chat_unread, "field 'itemMsgChatUnread'");
    target.itemMsgChatUnread = finder.castView(view, R.id.item_msg_chat_unread, "field 'itemMsgChatUnread'");
    view = finder.findRequiredView(source, R.id.msg_chat_root, "method 'onClick' and method 'onLongClick'");
    // DebouncingOnClickListener ignores repeated clicks that arrive before the previous one has
    // been handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The item's result is passed through, so the item decides whether the long press is
        // consumed.
        return target.onLongClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the listeners set in bind stay on the row root.
    target.itemMsgChatHead = null;
    target.itemMsgChatDate = null;
    target.itemMsgChatName = null;
    target.itemMsgChatContent = null;
    target.itemMsgChatUnread = null;
  }
}
