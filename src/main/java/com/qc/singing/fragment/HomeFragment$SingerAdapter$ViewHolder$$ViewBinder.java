/*
 * Connects a HomeFragment.SingerAdapter.ViewHolder to one row's views. bind looks up nine views
 * inside source into the holder's fields, and unbind sets each of them back to null. No click
 * listener is set here.
 */
package com.qc.singing.fragment;

import android.view.View;

import com.qc.singing.R;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the views and clicks of HomeFragment.SingerAdapter.ViewHolder, as the ButterKnife 7 processor writes it.
 */
public class HomeFragment$SingerAdapter$ViewHolder$$ViewBinder<T extends com.qc.singing.fragment.HomeFragment.SingerAdapter.ViewHolder> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // Several ids (item_home_image, item_home_name, item_home_age_sex, item_home_star) match
        // the ones HomeNewItem binds. That works because each lookup searches only the given
        // source view.
        view = finder.findRequiredView(source, R.id.item_home_image, "field 'itemHomeImage'");
        target.itemHomeImage = finder.castView(view, R.id.item_home_image, "field 'itemHomeImage'");
        view = finder.findRequiredView(source, R.id.item_home_music_anim, "field 'itemHomeMusicAnim'");
        target.itemHomeMusicAnim = finder.castView(view, R.id.item_home_music_anim, "field 'itemHomeMusicAnim'");
        view = finder.findRequiredView(source, R.id.item_home_music_play, "field 'itemHomeMusicPlay'");
        target.itemHomeMusicPlay = finder.castView(view, R.id.item_home_music_play, "field 'itemHomeMusicPlay'");
        view = finder.findRequiredView(source, R.id.item_home_music_name, "field 'itemHomeMusicName'");
        target.itemHomeMusicName = finder.castView(view, R.id.item_home_music_name, "field 'itemHomeMusicName'");
        view = finder.findRequiredView(source, R.id.item_home_name, "field 'itemHomeName'");
        target.itemHomeName = finder.castView(view, R.id.item_home_name, "field 'itemHomeName'");
        view = finder.findRequiredView(source, R.id.item_home_age_sex, "field 'itemHomeAgeSex'");
        target.itemHomeAgeSex = finder.castView(view, R.id.item_home_age_sex, "field 'itemHomeAgeSex'");
        view = finder.findRequiredView(source, R.id.item_home_star, "field 'itemHomeStar'");
        target.itemHomeStar = finder.castView(view, R.id.item_home_star, "field 'itemHomeStar'");
        // The field name does not follow the id here: itemHomeLayout takes
        // item_home_singer_layout. A rename of either must keep this pairing and the quoted field
        // name in step.
        view = finder.findRequiredView(source, R.id.item_home_singer_layout, "field 'itemHomeLayout'");
        target.itemHomeLayout = finder.castView(view, R.id.item_home_singer_layout, "field 'itemHomeLayout'");
        // item_home_music_layout is required as well, so a row layout without the music part fails
        // at this lookup. The exception names itemHomeMusicLayout.
        view = finder.findRequiredView(source, R.id.item_home_music_layout, "field 'itemHomeMusicLayout'");
        target.itemHomeMusicLayout = finder.castView(view, R.id.item_home_music_layout, "field 'itemHomeMusicLayout'");
    }

    @Override public void unbind(T target) {
        target.itemHomeImage = null;
        target.itemHomeMusicAnim = null;
        target.itemHomeMusicPlay = null;
        target.itemHomeMusicName = null;
        target.itemHomeName = null;
        target.itemHomeAgeSex = null;
        target.itemHomeStar = null;
        target.itemHomeLayout = null;
        target.itemHomeMusicLayout = null;
    }
}
