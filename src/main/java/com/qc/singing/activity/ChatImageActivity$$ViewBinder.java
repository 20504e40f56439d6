/*
 * Finds the chat_image view in source, casts it into ChatImageActivity's chat_image field, and
 * unbind sets that field back to null.
 */
package com.qc.singing.activity;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class ChatImageActivity$$ViewBinder<T extends ChatImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.chat_image = finder.castView(finder.findRequiredView(source, R.id.chat_image, "field 'chat_image'"), R.id.chat_image, "field 'chat_image'");
  }

  @Override
  public void unbind(T target) {
    target.chat_image = null;
  }
}
