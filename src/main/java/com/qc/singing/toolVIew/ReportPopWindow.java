/*
 * Shows a full-screen report sheet anchored at the bottom of a given view and passes a tap on its
 * report button to an optional callback. Each show call inflates a fresh layout, builds a new
 * PopupWindow and rebinds the two button fields, so the fields always point at the latest popup's
 * views.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.CircleAngleTitleView;

public class ReportPopWindow {

    @Bind(R.id.report_txt)
    CircleAngleTitleView reportTxt;
    @Bind(R.id.cancel_txt)
    CircleAngleTitleView cancelTxt;
    PopupWindow popupWindow;
    /**
     * Read at click time, so it may be set before or after show; when null, a report tap only
     * dismisses.
     */
    OnActionListener listener;

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void show(Context context, View view) {
        View mContentView = LayoutInflater.from(context).inflate(R.layout.pop_report_view,null);
        popupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ButterKnife.bind(this,mContentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On older platform versions a PopupWindow handles outside touches and back presses only
        // when it has a background drawable, so an empty one is supplied.
        BitmapDrawable dw=new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Taps that no child consumes land on the full-screen content view and close the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        reportTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if(listener != null){listener.onReport();}
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    public interface OnActionListener{
        public void onReport();
    }



}
