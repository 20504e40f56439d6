/*
 * Connects the invite screen's views to an InviteFriendsActivity: bind looks up each view by id in
 * source, casts it into the matching field on target, and attaches click listeners. The back
 * button, the invite button and the view-friends button all forward to the single target.onClick,
 * which tells them apart by view id. unbind clears only the four view fields.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

public class InviteFriendsActivity$$ViewBinder<T extends InviteFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this description if the layout has no view with
    // this id, so every id here must exist in the layout that the target sets.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onClick'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // finished dispatching, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
    target.inviteCodeTxt = finder.castView(finder.findRequiredView(source, R.id.invite_code_txt, "field 'inviteCodeTxt'"), R.id.invite_code_txt, "field 'inviteCodeTxt'");
    target.head_image = finder.castView(finder.findRequiredView(source, R.id.head_image, "field 'head_image'"), R.id.head_image, "field 'head_image'");
    // The same view variable is reused because these two buttons only need a listener and have no
    // field on the target.
    view = finder.findRequiredView(source, R.id.invite_friends_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.invite_see_friends_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The click listeners set in bind stay on their views. Only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleTxt = null;
    target.inviteCodeTxt = null;
    target.head_image = null;
  }
}
