/*
 * Wires the feedback screen's widget fields to views found by id and releases them again. bind
 * runs once per target, looking up each of the six ids in source and storing the cast result.
 * unbind clears the same six fields, so both methods must list the same fields whenever the layout
 * changes.
 */
package com.qc.singing.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class FeedBackActivity$$ViewBinder<T extends com.qc.singing.activity.FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView fails
    // the same way if the view is not the declared widget type, so a layout missing any of these
    // ids cannot bind.
    view = finder.findRequiredView(source, R.id.fb_send_btn, "field 'fbSendBtn'");
    target.fbSendBtn = finder.<Button>castView(view, R.id.fb_send_btn, "field 'fbSendBtn'");
    view = finder.findRequiredView(source, R.id.fb_send_content, "field 'fbSendContent'");
    target.fbSendContent = finder.<EditText>castView(view, R.id.fb_send_content, "field 'fbSendContent'");
    view = finder.findRequiredView(source, R.id.fb_reply_list, "field 'fbReplyList'");
    target.fbReplyList = finder.<ListView>castView(view, R.id.fb_reply_list, "field 'fbReplyList'");
    view = finder.findRequiredView(source, R.id.fb_reply_refresh, "field 'fbReplyRefresh'");
    target.fbReplyRefresh = finder.<SwipeRefreshLayout>castView(view, R.id.fb_reply_refresh, "field 'fbReplyRefresh'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.<ImageButton>castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.<TextView>castView(view, R.id.title_txt, "field 'titleTxt'");
  }

  @Override public void unbind(T target) {
    target.fbSendBtn = null;
    target.fbSendContent = null;
    target.fbReplyList = null;
    target.fbReplyRefresh = null;
    target.titleLeft = null;
    target.titleTxt = null;
  }
}
