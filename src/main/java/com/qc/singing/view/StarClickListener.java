/*
 * Handles a star tap by re-rendering EvaluateRatingView with the star's tag as a whole rating,
 * then passing that index to onItemSelectListener.
 */
package com.qc.singing.view;

import android.view.View;

class StarClickListener implements View.OnClickListener {

    final EvaluateRatingView ratingView;

    StarClickListener(EvaluateRatingView view) {
        this.ratingView = view;
    }

    @Override
    public void onClick(View v) {
        ratingView.renderStars(ratingView.getChildCount(), (Integer) v.getTag());

        if (ratingView.onItemSelectListener != null) {
            ratingView.onItemSelectListener.onItemSelected((Integer) v.getTag());
        }
    }
}
