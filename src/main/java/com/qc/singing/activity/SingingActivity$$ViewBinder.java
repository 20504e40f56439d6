/*
 * Fills the view fields of a SingingActivity from a layout and clears them again. bind looks up
 * each view by its resource id, casts it to the field's declared type and assigns it. unbind sets
 * the same fields back to null so the activity no longer holds those views. The ids and field
 * names here must stay in step with the @Bind annotations and field types declared in
 * SingingActivity.
 */
package com.qc.singing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qc.singing.R;

/**
 * The type parameter is bounded by SingingActivity, so bind and unbind can assign the activity's
 * package-private view fields directly on target.
 */
public class SingingActivity$$ViewBinder<T extends com.qc.singing.activity.SingingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the views are searched in, and finder decides how that search is done.
     * Each field follows the same two steps: look up the view by id, then cast it to the field's
     * type. The description string names the field, so a lookup or cast error message points at
     * the field that failed.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup reuses the single local view. Each assignment reads it right after its own
        // lookup, so lines must stay paired if fields are added, removed or reordered.
        view = finder.findRequiredView(source, R.id.singing_layout, "field 'singingLayout'");
        target.singingLayout = view !=null ? finder.<android.widget.RelativeLayout>castView(view, R.id.singing_layout, "field 'singingLayout'") : null;
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleTx'");
        target.titleTx = view !=null ? finder.<android.widget.TextView>castView(view, R.id.title_text, "field 'titleTx'") : null;
        view = finder.findRequiredView(source, R.id.title_image, "field 'titleImg'");
        target.titleImg = view !=null ? finder.<android.widget.ImageView>castView(view, R.id.title_image, "field 'titleImg'") : null;
        view = finder.findRequiredView(source, R.id.singing_recording_time, "field 'singingRecordingTime'");
        target.singingRecordingTime = view !=null ? finder.<android.widget.TextView>castView(view, R.id.singing_recording_time, "field 'singingRecordingTime'") : null;
        view = finder.findRequiredView(source, R.id.singing_music_time, "field 'singingMusicTime'");
        target.singingMusicTime = view !=null ? finder.<android.widget.TextView>castView(view, R.id.singing_music_time, "field 'singingMusicTime'") : null;
        view = finder.findRequiredView(source, R.id.singsing_layout2, "field 'singsingLayout2'");
        target.singsingLayout2 = view !=null ? finder.<android.widget.RelativeLayout>castView(view, R.id.singsing_layout2, "field 'singsingLayout2'") : null;
        view = finder.findRequiredView(source, R.id.singing_tx_original, "field 'singingTxOriginal'");
        target.singingTxOriginal = view !=null ? finder.<android.widget.TextView>castView(view, R.id.singing_tx_original, "field 'singingTxOriginal'") : null;
        view = finder.findRequiredView(source, R.id.singing_tx_save, "field 'singingTxSave'");
        target.singingTxSave = view !=null ? finder.<android.widget.TextView>castView(view, R.id.singing_tx_save, "field 'singingTxSave'") : null;
        view = finder.findRequiredView(source, R.id.singing_tx_heavy_layout, "field 'singingTxHeavyLayout'");
        target.singingTxHeavyLayout = view !=null ? finder.<android.widget.RelativeLayout>castView(view, R.id.singing_tx_heavy_layout, "field 'singingTxHeavyLayout'") : null;
        view = finder.findRequiredView(source, R.id.singing_tuning, "field 'singingTuning'");
        target.singingTuning = view !=null ? finder.<android.widget.TextView>castView(view, R.id.singing_tuning, "field 'singingTuning'") : null;
        view = finder.findRequiredView(source, R.id.singsing_lyric, "field 'singsingLyric'");
        // The cast targets the custom lyric view type. The field in SingingActivity must be
        // declared with the same class, or the cast and the assignment will not match.
        target.singsingLyric = view !=null ? finder.<com.qc.singing.lrc.LrcView>castView(view, R.id.singsing_lyric, "field 'singsingLyric'") : null;
        view = finder.findRequiredView(source, R.id.singsing_layer_50, "field 'singsingLayer50'");
        // singsingLayer50 and singsingPopAdjustment are declared as plain View fields, so the
        // found view is assigned without a cast. The activity only changes their visibility and
        // animation.
        target.singsingLayer50 = view !=null ? view : null;
        view = finder.findRequiredView(source, R.id.singing_pop_adjustment, "field 'singsingPopAdjustment'");
        target.singsingPopAdjustment = view !=null ? view : null;
        view = finder.findRequiredView(source, R.id.music_pr_accompaniment, "field 'musicPrAccompaniment'");
        // The adjustment sliders use the custom HintSeekBar type, so the field types in the
        // activity must match it for the cast to succeed.
        target.musicPrAccompaniment = view !=null ? finder.<cn.zenrevik.sing.logic.HintSeekBar>castView(view, R.id.music_pr_accompaniment, "field 'musicPrAccompaniment'") : null;
        view = finder.findRequiredView(source, R.id.music_pr_voice, "field 'musicPrVoice'");
        target.musicPrVoice = view !=null ? finder.<cn.zenrevik.sing.logic.HintSeekBar>castView(view, R.id.music_pr_voice, "field 'musicPrVoice'") : null;
        view = finder.findRequiredView(source, R.id.music_tx3, "field 'musicTx3'");
        target.musicTx3 = view !=null ? finder.<android.widget.TextView>castView(view, R.id.music_tx3, "field 'musicTx3'") : null;
        view = finder.findRequiredView(source, R.id.music_tx3_tishi, "field 'musicTx3Tishi'");
        target.musicTx3Tishi = view !=null ? finder.<android.widget.TextView>castView(view, R.id.music_tx3_tishi, "field 'musicTx3Tishi'") : null;
        view = finder.findRequiredView(source, R.id.music_pr_regulation, "field 'musicRegulation'");
        target.musicRegulation = view !=null ? finder.<cn.zenrevik.sing.logic.HintSeekBar>castView(view, R.id.music_pr_regulation, "field 'musicRegulation'") : null;
        view = finder.findRequiredView(source, R.id.music_ktv_tx, "field 'musicKtvTx'");
        target.musicKtvTx = view !=null ? finder.<android.widget.TextView>castView(view, R.id.music_ktv_tx, "field 'musicKtvTx'") : null;
        view = finder.findRequiredView(source, R.id.music_layout_ktv, "field 'musicLayoutKtv'");
        target.musicLayoutKtv = view !=null ? finder.<android.widget.LinearLayout>castView(view, R.id.music_layout_ktv, "field 'musicLayoutKtv'") : null;
        view = finder.findRequiredView(source, R.id.music_theatre_tx, "field 'musicTheatreTx'");
        target.musicTheatreTx = view !=null ? finder.<android.widget.TextView>castView(view, R.id.music_theatre_tx, "field 'musicTheatreTx'") : null;
        view = finder.findRequiredView(source, R.id.music_layout_theatre, "field 'musicLayoutTheatre'");
        target.musicLayoutTheatre = view !=null ? finder.<android.widget.LinearLayout>castView(view, R.id.music_layout_theatre, "field 'musicLayoutTheatre'") : null;
        view = finder.findRequiredView(source, R.id.music_square_tx, "field 'musicSquareTx'");
        target.musicSquareTx = view !=null ? finder.<android.widget.TextView>castView(view, R.id.music_square_tx, "field 'musicSquareTx'") : null;
        view = finder.findRequiredView(source, R.id.music_layout_square, "field 'musicLayoutSquare'");
        target.musicLayoutSquare = view !=null ? finder.<android.widget.LinearLayout>castView(view, R.id.music_layout_square, "field 'musicLayoutSquare'") : null;
        view = finder.findRequiredView(source, R.id.music_concert_tx, "field 'musicConcertTx'");
        target.musicConcertTx = view !=null ? finder.<android.widget.TextView>castView(view, R.id.music_concert_tx, "field 'musicConcertTx'") : null;
        view = finder.findRequiredView(source, R.id.music_layout_concert, "field 'musicLayoutConcert'");
        target.musicLayoutConcert = view !=null ? finder.<android.widget.LinearLayout>castView(view, R.id.music_layout_concert, "field 'musicLayoutConcert'") : null;
        view = finder.findRequiredView(source, R.id.music_sound_tx, "field 'musicSoundTx'");
        target.musicSoundTx = view !=null ? finder.<android.widget.TextView>castView(view, R.id.music_sound_tx, "field 'musicSoundTx'") : null;
        view = finder.findRequiredView(source, R.id.music_layout_sound, "field 'musicLayoutSound'");
        target.musicLayoutSound = view !=null ? finder.<android.widget.LinearLayout>castView(view, R.id.music_layout_sound, "field 'musicLayoutSound'") : null;
        // The layout id and the field name are spelled differently. The id must match the layout,
        // and the description must match the activity's field, so each is kept as written.
        view = finder.findRequiredView(source, R.id.singing_fackbook, "field 'singingFeedback'");
        target.singingFeedback = view !=null ? finder.<android.widget.TextView>castView(view, R.id.singing_fackbook, "field 'singingFeedback'") : null;
        view = finder.findRequiredView(source, R.id.singing_layout_player, "field 'singingLayoutPlayer'");
        target.singingLayoutPlayer = view !=null ? finder.<android.widget.LinearLayout>castView(view, R.id.singing_layout_player, "field 'singingLayoutPlayer'") : null;
        view = finder.findRequiredView(source, R.id.music_pr_player, "field 'musicPrPlay'");
        target.musicPrPlay = view !=null ? finder.<cn.zenrevik.sing.logic.HintSeekBar>castView(view, R.id.music_pr_player, "field 'musicPrPlay'") : null;
        view = finder.findRequiredView(source, R.id.singing_img_play, "field 'singingImgPlay'");
        target.singingImgPlay = view !=null ? finder.<android.widget.ImageView>castView(view, R.id.singing_img_play, "field 'singingImgPlay'") : null;
        view = finder.findRequiredView(source, R.id.singing_img_original, "field 'singingImgOriginal'");
        target.singingImgOriginal = view !=null ? finder.<android.widget.ImageView>castView(view, R.id.singing_img_original, "field 'singingImgOriginal'") : null;
        view = finder.findRequiredView(source, R.id.singing_layout_original, "field 'singingLayoutOriginal'");
        target.singingLayoutOriginal = view !=null ? finder.<android.widget.RelativeLayout>castView(view, R.id.singing_layout_original, "field 'singingLayoutOriginal'") : null;
    }
    /**
     * Clears every field that bind assigns, in the same order. A field added to bind needs a
     * matching line here, or the activity keeps a reference to that view after unbinding.
     */
    @Override public void unbind(final T target) {
        target.singingLayout = null;
        target.titleTx = null;
        target.titleImg = null;
        target.singingRecordingTime = null;
        target.singingMusicTime = null;
        target.singsingLayout2 = null;
        target.singingTxOriginal = null;
        target.singingTxSave = null;
        target.singingTxHeavyLayout = null;
        target.singingTuning = null;
        target.singsingLyric = null;
        target.singsingLayer50 = null;
        target.singsingPopAdjustment = null;
        target.musicPrAccompaniment = null;
        target.musicPrVoice = null;
        target.musicTx3 = null;
        target.musicTx3Tishi = null;
        target.musicRegulation = null;
        target.musicKtvTx = null;
        target.musicLayoutKtv = null;
        target.musicTheatreTx = null;
        target.musicLayoutTheatre = null;
        target.musicSquareTx = null;
        target.musicLayoutSquare = null;
        target.musicConcertTx = null;
        target.musicLayoutConcert = null;
        target.musicSoundTx = null;
        target.musicLayoutSound = null;
        target.singingFeedback = null;
        target.singingLayoutPlayer = null;
        target.musicPrPlay = null;
        target.singingImgPlay = null;
        target.singingImgOriginal = null;
        target.singingLayoutOriginal = null;
    }
}
