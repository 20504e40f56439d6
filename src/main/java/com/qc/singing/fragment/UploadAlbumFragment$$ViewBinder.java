/*
 * Binds the fragment's two views from its inflated layout: bind looks up each required id, casts
 * it to the field's type and routes clicks on the add-photo image to clickUploadAlbumImg, and
 * unbind clears both fields.
 */
package com.qc.singing.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.Floats;

public class UploadAlbumFragment$$ViewBinder<T extends UploadAlbumFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.upload_album_img, "field 'uploadAlbumImg' and method 'clickUploadAlbumImg'");
        target.uploadAlbumImg = (ImageView) finder.castView(view, R.id.upload_album_img, "field 'uploadAlbumImg'");
        // The debouncing listener swallows rapid repeated clicks, so a double tap reaches
        // clickUploadAlbumImg once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUploadAlbumImg(v);
            }
        });
        target.uploadAlbumFoats = (Floats) finder.castView((View) finder.findRequiredView(source, R.id.upload_album_foats, "field 'uploadAlbumFoats'"), R.id.upload_album_foats, "field 'uploadAlbumFoats'");
    }

    @Override
    public void unbind(T target) {
        // Dropping these references once the view goes away keeps the fragment from holding the
        // old view tree.
        target.uploadAlbumImg = null;
        target.uploadAlbumFoats = null;
    }
}
