/*
 * Horizontal row of star ImageViews built from a numeric rating. Whole stars get the full icon, a
 * rating that rounds up gets the half icon on the next star, and the remaining stars are empty.
 * setRating, setRatingWithIcons and setRatingValue all end in renderStars, which clears and
 * rebuilds the children. If clicking is enabled before a render, a StarClickListener re-renders
 * the row up to the tapped star and notifies onItemSelectListener.
 */
package com.qc.singing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qc.singing.R;

/**
 * 自定义评星
 */
public class EvaluateRatingView extends LinearLayout {

    private int selectedStar;
    private int fullIconRes;
    private int halfIconRes;
    private int emptyIconRes;
    /**
     * This flag is only read while rendering, so setHaveClick must come before a render for the
     * stars to get the listener.
     */
    private boolean haveClick;
    /**
     * When false, the row shows only the integer part of the rating as stars instead of numStars.
     */
    private boolean isExistDefault = true;

    public EvaluateRatingView(Context context) {
        super(context);

        // A rating of 0 with the default icons gives five empty stars.
        setRatingValue(0f);
    }

    public EvaluateRatingView(Context context, AttributeSet set) {
        super(context, set);

        setRatingValue(0f);
    }

    public void setRating(int numStars, double rating, int fullIconRes, int emptyIconRes) {
        // Passing the full icon as the half icon means no half star is ever visible.
        setRatingWithIcons(numStars, rating, fullIconRes, fullIconRes, emptyIconRes);
    }

    public void setRatingWithIcons(int numStars, double rating, int fullIconRes, int halfIconRes, int emptyIconRes) {
        // A resource id of 0 selects the built-in yellow star icon.
        this.fullIconRes = fullIconRes == 0 ? R.drawable.start_yellow_full_icon : fullIconRes;
        this.halfIconRes = halfIconRes == 0 ? R.drawable.start_yellow_fullb_icon : halfIconRes;
        this.emptyIconRes = emptyIconRes == 0 ? R.drawable.start_yellow_empty_icon : emptyIconRes;

        renderStars(numStars, rating);
    }

    public void setRatingValue(double rating) {
        renderStars(5, rating);
    }

    public void renderStars(int numStars, double rating) {
        // With isExistDefault false, a rating of 3.7 shows three full stars and no half star.
        int numStars2 = (int) (isExistDefault ? numStars : rating);//是否显示默认5颗星
        selectedStar = (int) rating;
        if (fullIconRes == 0) {
            fullIconRes = R.drawable.start_yellow_full_icon;
        }
        if (halfIconRes == 0) {
            halfIconRes = R.drawable.start_yellow_fullb_icon;
        }
        if (emptyIconRes == 0) {
            emptyIconRes = R.drawable.start_yellow_empty_icon;
        }

        removeAllViews();

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The stars share one params object, which adds a 2 dp right margin after each star.
        lp.setMargins(0, 0, (int) (2 * getResources().getDisplayMetrics().density), 0);

        int fullStars = (int) Math.floor(rating);
        // A rating of 3.5 gives fullStars 3 and realStars 4, so star 4 gets the half icon. A
        // rating of 3.4 gives 3 and 3, so stars 4 and 5 are empty.
        int realStars = (int) Math.round(rating);

        for (int i = 1; i <= numStars2; i++) {
            ImageView star = new ImageView(getContext());
            star.setContentDescription("");

            if (i <= fullStars) {
                star.setImageResource(fullIconRes);
            } else {
                // floor(rating) + 1 == round(rating)
                if (realStars - fullStars == 1 && i == realStars) {
                    star.setImageResource(halfIconRes);
                } else {
                    star.setImageResource(emptyIconRes);
                }
            }

            star.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            star.setLayoutParams(lp);
            // The 1-based position stored here is what StarClickListener reads back.
            star.setTag(i);
            if (haveClick) {
                star.setOnClickListener(itemClickListener);
            }
            addView(star);
        }
    }

    private OnClickListener itemClickListener = new StarClickListener(this);

    public int getSelectedStar() {
        return this.selectedStar;
    }

    public void setHaveClick(boolean haveClick) {
        this.haveClick = haveClick;
    }

    public void setIsExistDefault(boolean isExistDefault) {
        this.isExistDefault = isExistDefault;
    }

    /**
     * Package-private so that StarClickListener can reach it.
     */
    OnItemSelectListener onItemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public static interface OnItemSelectListener {

        public void onItemSelected(int index);
    }
}
