/*
 * Connects AddSongFragment to its layout: bind looks up add_song_foats into addSongFoats and sends
 * taps on add_song_img to addSongImgClick. unbind clears the field again.
 */
package com.qc.singing.fragment;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of AddSongFragment, as the ButterKnife 7 processor writes it.
 */
public class AddSongFragment$$ViewBinder<T extends com.qc.singing.fragment.AddSongFragment> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not inside source, and castView throws when the
        // view is not of the field's type. The quoted text names the member in that error.
        view = finder.findRequiredView(source, R.id.add_song_foats, "field 'addSongFoats'");
        target.addSongFoats = finder.castView(view, R.id.add_song_foats, "field 'addSongFoats'");
        view = finder.findRequiredView(source, R.id.add_song_img, "method 'addSongImgClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.addSongImgClick();
                }
            });
    }

    @Override public void unbind(T target) {
        target.addSongFoats = null;
    }
}
