/*
 * Shows a full-screen popup where the user picks a sex filter and a sort order for rewards, and
 * reports the pair to a RewardFilterListener when the submit view is clicked. show seeds the
 * caller's current choice into sexFilter and sortType and restyles the controls to match. One
 * shared click listener routes every click, either changing the selection, confirming it, or
 * dismissing the popup. Every dismissal, including the one after submit, reaches onDismissed
 * through the popup's dismiss listener.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.qc.singing.R;
import com.qc.singing.view.CircleAngleTitleView;

/**
 *
 Sex: 0-全部       1-男              2-女
 Sort  0-最新发布   1-赏金最多
 */
public class RewardFilterUtil {
    /**
     * May be null; both call sites check it before use.
     */
    RewardFilterListener listener;
    private Activity activity;

    private PopupWindow popupWindow;

    //view references
    private Button sexAllButton, sexManButton, sexWomanButton;
    private CircleAngleTitleView timeSortView, moneySortView;

    public RewardFilterUtil(Activity activity, RewardFilterListener listener) {
        this.activity = activity;
        this.listener=listener;

        View popupview = View.inflate(activity, R.layout.pop_filter_reward, null);
        //view initial
        sexAllButton = (Button) popupview.findViewById(R.id.filter_reward_sex_all);
        sexManButton = (Button) popupview.findViewById(R.id.filter_reward_sex_man);
        sexWomanButton = (Button) popupview.findViewById(R.id.filter_reward_sex_woman);

        timeSortView = (CircleAngleTitleView) popupview.findViewById(R.id.filter_reward_sort_time);
        moneySortView = (CircleAngleTitleView) popupview.findViewById(R.id.filter_reward_sort_money);

        // listener
        popupview.setOnClickListener(clickListener);
        sexAllButton.setOnClickListener(clickListener);
        sexManButton.setOnClickListener(clickListener);
        sexWomanButton.setOnClickListener(clickListener);
        timeSortView.setOnClickListener(clickListener);
        moneySortView.setOnClickListener(clickListener);

        popupview.findViewById(R.id.filter_reward_submit).setOnClickListener(clickListener);

        // Matches the parent in both directions, so from the anchor down the popup covers the
        // screen and acts as its own backdrop.
        popupWindow = new PopupWindow(popupview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            if(RewardFilterUtil.this.listener!=null) RewardFilterUtil.this.listener.onDismissed();
            }
        });
        // A background is set so the focusable popup can be dismissed with the back key on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.share_pop_anim);
        // Outside touches do not dismiss; the popup closes through the backdrop click, submit, the
        // back key or dismiss().
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(View anchor,int sexFilter,int sortType) {
        // The call is ignored while already showing, so an open popup never has its selection
        // reset; it is also ignored for a null anchor or a finishing activity.
        if (popupWindow != null && !popupWindow.isShowing() && anchor != null && activity != null && !activity.isFinishing()) {
            selectSex(sexFilter);
            selectSort(sortType);
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Current selection that submit reports; it is seeded by show and changed by clicks.
     */
    int sexFilter;
    int sortType;

    final void selectSex(int type) {
        sexFilter = type;
        // #F13D3D marks the chosen option and #383838 the others. An out-of-range type such as 3
        // leaves all three unmarked, yet sexFilter still holds 3 and submit reports it.
        sexAllButton.setTextColor(sexFilter == 0 ? Color.parseColor("#F13D3D") : Color.parseColor("#383838"));
        sexManButton.setTextColor(sexFilter == 1 ? Color.parseColor("#F13D3D") : Color.parseColor("#383838"));
        sexWomanButton.setTextColor(sexFilter == 2 ? Color.parseColor("#F13D3D") : Color.parseColor("#383838"));

        // Only the chosen button gets the selected drawable on its right side; passing 0 removes
        // it from the others.
        sexAllButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexFilter == 0 ? R.drawable.wesing_reward_filter_selected : 0, 0);
        sexManButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexFilter == 1 ? R.drawable.wesing_reward_filter_selected : 0, 0);
        sexWomanButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexFilter == 2 ? R.drawable.wesing_reward_filter_selected : 0, 0);
    }

     final void selectSort(int type) {
        sortType = type;
        // The chosen sort view gets orange for its first two colors and white for the third; the
        // other gets white, grey and dark grey, so exactly one looks active for type 0 or 1.
        timeSortView.setColors(sortType == 0 ? Color.parseColor("#ff9933") : Color.WHITE, sortType == 0 ? Color.parseColor("#ff9933") : Color.parseColor("#aaaaaa"),
                sortType == 0 ? Color.WHITE : Color.parseColor("#383838"));
        moneySortView.setColors(sortType == 1 ? Color.parseColor("#ff9933") : Color.WHITE, sortType == 1 ? Color.parseColor("#ff9933") : Color.parseColor("#aaaaaa"),
                sortType == 1 ? Color.WHITE : Color.parseColor("#383838"));

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.filter_reward_sex_all:
                    selectSex(0);
                    break;
                case R.id.filter_reward_sex_man:
                    selectSex(1);
                    break;
                case R.id.filter_reward_sex_woman:
                    selectSex(2);
                    break;
                case R.id.filter_reward_sort_time:
                    selectSort(0);
                    break;
                case R.id.filter_reward_sort_money:
                    selectSort(1);
                    break;

                case R.id.filter_reward_submit:
                    // The listener is told before dismissing, so onFilterConfirmed always runs
                    // before onDismissed for a submit.
                    if (listener != null) listener.onFilterConfirmed(sexFilter, sortType);
                    dismiss();
                    break;
                default:
                    dismiss();
            }
        }
    };

    /**
     * Callbacks to the owner: the confirmed pair on submit, and a notice on every dismissal.
     */
    public interface RewardFilterListener {
        void onFilterConfirmed(int sexType,int sortType);
        void onDismissed();
    }
}
