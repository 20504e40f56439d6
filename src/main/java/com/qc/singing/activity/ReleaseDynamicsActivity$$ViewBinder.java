/*
 * Connects the views of ReleaseDynamicsActivity to its fields and to its single click handler.
 * bind looks up each id in the source through the Finder, casts the view to the field's declared
 * type and stores it on the target. For the ten clickable ids it also attaches a
 * DebouncingOnClickListener that forwards the tap to target.onActionClick, where a switch on the
 * view id picks the action. unbind sets all 23 fields back to null, and the activity reaches it
 * through ButterKnife.unbind in onDestroy.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;

/**
 * T is bounded by ReleaseDynamicsActivity so bind and unbind can read and write its
 * package-private view fields directly.
 */
public class ReleaseDynamicsActivity$$ViewBinder<T extends ReleaseDynamicsActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is absent from the source, so the layout set by
     * initContentView must contain every id looked up below.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each id that needs both a field and a listener, because the listener is set
        // on the same looked-up view after the cast.
        View view;
        // The quoted description only feeds the error message when the id is missing or has the
        // wrong type. It names both the field and the click method that depend on this view.
        view = (View) finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'" +
                " and method 'onActionClick'");
        // castView checks the view against the field type. A layout change that made title_left
        // anything other than a TextView would fail here, at bind time, rather than later when
        // initViews calls setText.
        target.titleLeft = (TextView) finder.castView(view, R.id.title_left, "field 'titleLeft'");
        // DebouncingOnClickListener ignores further taps until the main thread has worked through
        // its queued tasks, and only then hands a tap to doClick. The anonymous class captures
        // target, which is why the parameter is final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.title_right, "field 'titleRight'" +
                " and method 'onActionClick'");
        target.titleRight = (TextView) finder.castView(view, R.id.title_right, "field 'titleRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        // Views with no click action use the shorter form: one lookup nested inside the cast, and
        // no listener.
        target.titleTxt = (TextView) finder.castView(finder.findRequiredView(source, R.id
                .title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
        // The field is declared AutoCompleteTextView, so the layout view must be that type or a
        // subclass of it for this cast to pass.
        target.releaseDynamicsEt = (AutoCompleteTextView) finder.castView(finder.findRequiredView
                (source, R.id.release_dynamics_et, "field 'releaseDynamicsEt'"), R.id
                .release_dynamics_et, "field 'releaseDynamicsEt'");
        target.releaseDynamicsEtTx = (TextView) finder.castView(finder.findRequiredView(source, R
                .id.release_dynamics_et_tx, "field 'releaseDynamicsEtTx'"), R.id
                .release_dynamics_et_tx, "field 'releaseDynamicsEtTx'");
        // The empty-photo placeholder is both stored and clickable. onActionClick treats a tap on
        // it exactly like a tap on the add button further down and opens the album.
        view = (View) finder.findRequiredView(source, R.id.release_dynamics_photo_nodata_layout, 
                "field 'releaseDynamicsPhotoNodataLayout' and method 'onActionClick'");
        target.releaseDynamicsPhotoNodataLayout = (LinearLayout) finder.castView(view, R.id
                .release_dynamics_photo_nodata_layout, "field 'releaseDynamicsPhotoNodataLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        // No listener here, because the thumbnails that addPhotos inflates into this list carry
        // their own click and delete listeners.
        target.releaseDynamicsPhotoDataList = (LinearLayout) finder.castView(finder
                .findRequiredView(source, R.id.release_dynamics_photo_data_list, "field " +
                        "'releaseDynamicsPhotoDataList'"), R.id.release_dynamics_photo_data_list,
                "field 'releaseDynamicsPhotoDataList'");
        view = (View) finder.findRequiredView(source, R.id.release_dynamics_photo_data_add, 
                "field 'releaseDynamicsPhotoDataAdd' and method 'onActionClick'");
        target.releaseDynamicsPhotoDataAdd = (ImageView) finder.castView(view, R.id
                .release_dynamics_photo_data_add, "field 'releaseDynamicsPhotoDataAdd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        target.releaseDynamicsPhotoDataLayout = (LinearLayout) finder.castView(finder
                        .findRequiredView(source, R.id.release_dynamics_photo_data_layout,
                                "field 'releaseDynamicsPhotoDataLayout'"),
                R.id.release_dynamics_photo_data_layout,
                "field 'releaseDynamicsPhotoDataLayout'");
        // A tap on the empty-recording placeholder starts the permission check that leads to the
        // recording popup.
        view = (View) finder.findRequiredView(source, R.id.release_dynamics_record_nodata_layout, 
                "field 'releaseDynamicsRecordNodataLayout' and method 'onActionClick'");
        target.releaseDynamicsRecordNodataLayout = (LinearLayout) finder.castView(view, R.id
                .release_dynamics_record_nodata_layout, 
                "field 'releaseDynamicsRecordNodataLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        target.releaseDynamicsRecordRecordingTime = (TextView) finder.castView(finder
                .findRequiredView(source, R.id.release_dynamics_record_recording_time, "field " +
                        "'releaseDynamicsRecordRecordingTime'"), R.id
                .release_dynamics_record_recording_time,
                "field 'releaseDynamicsRecordRecordingTime'");
        target.releaseDynamicsRecordCountTime = (TextView) finder.castView(finder
                .findRequiredView(source, R.id.release_dynamics_record_count_time, "field " +
                        "'releaseDynamicsRecordCountTime'"), R.id
                .release_dynamics_record_count_time, "field 'releaseDynamicsRecordCountTime'");
        // The play and delete images of both the recording row and the music row all go to the one
        // onActionClick, which tells them apart by getId.
        view = (View) finder.findRequiredView(source, R.id.release_dynamics_record_img_play_type,
                "field 'releaseDynamicsRecordImgPlayType' and method 'onActionClick'");
        target.releaseDynamicsRecordImgPlayType = (ImageView) finder.castView(view, R.id
                .release_dynamics_record_img_play_type, 
                "field 'releaseDynamicsRecordImgPlayType'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        target.releaseDynamicsRecordDataLayout = (RelativeLayout) finder.castView(finder
                        .findRequiredView(source, R.id.release_dynamics_record_data_layout,
                                "field 'releaseDynamicsRecordDataLayout'"),
                R.id.release_dynamics_record_data_layout,
                "field 'releaseDynamicsRecordDataLayout'");
        view = (View) finder.findRequiredView(source, R.id.release_dynamics_record_img_delete, 
                "field 'releaseDynamicsRecordImgDelete' and method 'onActionClick'");
        target.releaseDynamicsRecordImgDelete = (ImageView) finder.castView(view, R.id
                .release_dynamics_record_img_delete, 
                "field 'releaseDynamicsRecordImgDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        // A tap on the empty-music placeholder stops any recording playback and opens the song
        // list.
        view = (View) finder.findRequiredView(source, R.id.release_dynamics_music_nodata_layout, 
                "field 'releaseDynamicsMusicNodataLayout' and method 'onActionClick'");
        target.releaseDynamicsMusicNodataLayout = (LinearLayout) finder.castView(view, R.id
                .release_dynamics_music_nodata_layout, 
                "field 'releaseDynamicsMusicNodataLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.release_dynamics_music_img_play_type, 
                "field 'releaseDynamicsMusicImgPlayType' and method 'onActionClick'");
        target.releaseDynamicsMusicImgPlayType = (ImageView) finder.castView(view, R.id
                .release_dynamics_music_img_play_type,
                "field 'releaseDynamicsMusicImgPlayType'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        target.releaseDynamicsMusicName = (TextView) finder.castView(finder
                .findRequiredView(source, R.id.release_dynamics_music_name, "field " +
                        "'releaseDynamicsMusicName'"), R.id.release_dynamics_music_name,
                "field 'releaseDynamicsMusicName'");
        target.releaseDynamicsMusicRecordingTime = (TextView) finder.castView(finder
                .findRequiredView(source, R.id.release_dynamics_music_recording_time, "field " +
                        "'releaseDynamicsMusicRecordingTime'"), R.id
                .release_dynamics_music_recording_time,
                "field 'releaseDynamicsMusicRecordingTime'");
        target.releaseDynamicsMusicCountTime = (TextView) finder.castView(finder
                .findRequiredView(source, R.id.release_dynamics_music_count_time, "field " +
                        "'releaseDynamicsMusicCountTime'"), R.id
                .release_dynamics_music_count_time, "field 'releaseDynamicsMusicCountTime'");
        target.releaseDynamicsMusicDataLayout = (RelativeLayout) finder.castView(finder
                        .findRequiredView(source, R.id.release_dynamics_music_data_layout,
                                "field 'releaseDynamicsMusicDataLayout'"),
                R.id.release_dynamics_music_data_layout,
                "field 'releaseDynamicsMusicDataLayout'");
        view = (View) finder.findRequiredView(source, R.id.release_dynamics_music_img_delete, 
                "field 'releaseDynamicsMusicImgDelete' and method 'onActionClick'");
        target.releaseDynamicsMusicImgDelete = (ImageView) finder.castView(view, R.id
                .release_dynamics_music_img_delete,
                "field 'releaseDynamicsMusicImgDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick(p0);
            }
        });
        // The mask is kept as a plain View, so no cast is needed. showRecordPopup only toggles its
        // visibility.
        target.releaseDynamicsMask = (View) finder.findRequiredView(source, R.id
                .release_dynamics_mask, "field 'releaseDynamicsMask'");
    }

    /**
     * Clears each field so the activity no longer holds on to its view tree. Any read of these
     * fields after this point returns null.
     */
    @Override
    public void unbind(T target) {
        target.titleLeft = null;
        target.titleRight = null;
        target.titleTxt = null;
        target.releaseDynamicsEt = null;
        target.releaseDynamicsEtTx = null;
        target.releaseDynamicsPhotoNodataLayout = null;
        target.releaseDynamicsPhotoDataList = null;
        target.releaseDynamicsPhotoDataAdd = null;
        target.releaseDynamicsPhotoDataLayout = null;
        target.releaseDynamicsRecordNodataLayout = null;
        target.releaseDynamicsRecordRecordingTime = null;
        target.releaseDynamicsRecordCountTime = null;
        target.releaseDynamicsRecordImgPlayType = null;
        target.releaseDynamicsRecordDataLayout = null;
        target.releaseDynamicsRecordImgDelete = null;
        target.releaseDynamicsMusicNodataLayout = null;
        target.releaseDynamicsMusicImgPlayType = null;
        target.releaseDynamicsMusicName = null;
        target.releaseDynamicsMusicRecordingTime = null;
        target.releaseDynamicsMusicCountTime = null;
        target.releaseDynamicsMusicDataLayout = null;
        target.releaseDynamicsMusicImgDelete = null;
        target.releaseDynamicsMask = null;
    }
}
