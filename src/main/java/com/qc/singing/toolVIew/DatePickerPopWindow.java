/*
 * Shows a full-screen birthday-picker popup. On confirm it passes the chosen date as yyyy-MM-dd to
 * an OnActionListener unless that date is in the future. show inflates the layout, binds
 * datePicker and ok through ButterKnife, and dismisses on a tap of the root view or on confirm.
 * The future check compares the picker's calendar fields with the current year, month and day from
 * TimeUtils.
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
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;

public class DatePickerPopWindow {

    @Bind(R.id.date_picker)
    DatePicker datePicker;
    @Bind(R.id.ok)
    TextView ok;

    OnActionListener actionListener;

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public PopupWindow popupWindow;

    /**
     * The last accepted date string; it keeps its previous value when a future date is rejected.
     */
    String selectedDate = "";

    private Context context;

    public void show(final Context context, View parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_date_view, null);
        this.context = context;
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        ButterKnife.bind(this, view);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        BitmapDrawable dw = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before validation, so a rejected date still closes the popup and the
                // user sees only the toast.
                popupWindow.dismiss();
                // Month and day are compared only when the picked year is the current year.
                // A later year is rejected and any earlier year always passes.
                if (datePicker.getYear() > TimeUtils.getCurrentYear()) {
                    ToastUtil.showToast(context, "不能选择将来某个时间作为生日!");
                    return;
                }
                if (datePicker.getYear() == TimeUtils.getCurrentYear()) {
                    if (datePicker.getMonth() > TimeUtils.getCurrentMonth()) {
                        ToastUtil.showToast(context, "不能选择将来某个时间作为生日!");
                        return;
                    } else if (datePicker.getMonth() == TimeUtils.getCurrentMonth()) {
                        // If today is day 15 of the current month and year, picking day 16 fails
                        // here, while day 15 passes.
                        if (datePicker.getDay() > TimeUtils.getCurrentDay()) {
                            ToastUtil.showToast(context, "不能选择将来某个时间作为生日!");
                            return;
                        }
                    }
                }
                // The checks above read the calendar and getDate reads the pickers; the picker
                // listeners keep the two equal.
                selectedDate = datePicker.getDate();
                if (actionListener != null) {
                    actionListener.onDateSelected(selectedDate);
                }
            }
        });
    }


    /**
     * Receives a past or present date formatted as yyyy-MM-dd.
     */
    public interface OnActionListener {
        void onDateSelected(String date);
    }
}
