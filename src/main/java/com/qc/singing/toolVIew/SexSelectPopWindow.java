/*
 * Shows a full-screen sex picker anchored at the bottom of a given view and passes the choice,
 * "male" or "female", to an optional listener. Every show call inflates a new layout, creates a
 * new PopupWindow and rebinds the three text fields to it.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qc.singing.R;

public class SexSelectPopWindow {

    @Bind(R.id.male_txt)
    TextView maleTxt;
    @Bind(R.id.female_txt)
    TextView femaleTxt;
    @Bind(R.id.sex_cancel)
    TextView sexCancel;
    /**
     * Read when a choice is tapped, so it can be set after show; when null, choices only dismiss.
     */
    SexSelectListener listener;
    PopupWindow popupWindow;

    public void setListener(SexSelectListener listener) {
        this.listener = listener;
    }

    public void show(Context context, View view) {
        View mContentView = LayoutInflater.from(context).inflate(R.layout.pop_sex_view,null);
        popupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ButterKnife.bind(this,mContentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Older PopupWindow versions handle outside touches and back presses only when a
        // background drawable is set, so an empty bitmap drawable is supplied.
        BitmapDrawable dw=new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Taps that reach the full-screen content view itself, outside the option views, close the
        // popup without a choice.
        mContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        maleTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the popup already closed.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onSelect("male");
                }
            }
        });
        femaleTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onSelect("female");
                }
            }
        });
        sexCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }


    public interface SexSelectListener {

        public void onSelect(String sex);

    }

}
