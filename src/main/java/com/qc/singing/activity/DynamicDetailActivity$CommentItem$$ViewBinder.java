/*
 * Finds five views of a comment row in source and stores them, cast to their field types, in the
 * CommentItem target; no click is wired here. bind must run before the item reads them, and unbind
 * nulls the same five fields so the item drops its views.
 */
package com.qc.singing.activity;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of DynamicDetailActivity.CommentItem, as the ButterKnife 7 processor writes it.
 */
public class DynamicDetailActivity$CommentItem$$ViewBinder<T extends com.qc.singing.activity.DynamicDetailActivity.CommentItem> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // Each required lookup throws if the row layout lacks the id, naming the field; castView
        // throws if the view is not of the field's declared type.
        view = finder.findRequiredView(source, R.id.dynamic_comment_user_icon, "field 'dynamicCommentUserIcon'");
        target.dynamicCommentUserIcon = finder.castView(view, R.id.dynamic_comment_user_icon, "field 'dynamicCommentUserIcon'");
        view = finder.findRequiredView(source, R.id.dynamic_comment_user_nickname, "field 'dynamicCommentUserNickname'");
        target.dynamicCommentUserNickname = finder.castView(view, R.id.dynamic_comment_user_nickname, "field 'dynamicCommentUserNickname'");
        view = finder.findRequiredView(source, R.id.dynamic_comment_time, "field 'dynamicCommentTime'");
        target.dynamicCommentTime = finder.castView(view, R.id.dynamic_comment_time, "field 'dynamicCommentTime'");
        view = finder.findRequiredView(source, R.id.dynamic_comment_content, "field 'dynamicCommentContent'");
        target.dynamicCommentContent = finder.castView(view, R.id.dynamic_comment_content, "field 'dynamicCommentContent'");
        view = finder.findRequiredView(source, R.id.item_view, "field 'itemView'");
        target.itemView = finder.castView(view, R.id.item_view, "field 'itemView'");
    }

    /**
     * Clears only the five fields; nothing is done to the views themselves.
     */
    @Override public void unbind(T target) {
        target.dynamicCommentUserIcon = null;
        target.dynamicCommentUserNickname = null;
        target.dynamicCommentTime = null;
        target.dynamicCommentContent = null;
        target.itemView = null;
    }
}
