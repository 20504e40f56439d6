/*
 * show builds the popup in code on every call and keeps it in popupWindow so the click listeners
 * can close it. The popup is a dimmed full-screen root with, at its bottom, a scrollable white
 * list of rows from JOBS and a separate cancel row. Each occupation row's listener closes the
 * popup and then hands its text to selectListener if one is set. The listener is read at click
 * time, so setSelectListener works before or after show.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A full-screen popup listing occupations at the bottom of the screen, like SexSelectPopWindow.
 * A tap on an occupation closes it and reports the occupation's text; a tap outside or on cancel
 * only closes it.
 */
public class JobPopWindow {
    /**
     * Array order is the display order, and each string is exactly what onSelect receives.
     */
    private static final String[] JOBS = {"学生", "IT/互联网", "金融", "教育", "医疗", "文化/艺术",
            "媒体/广告", "服务业", "制造业", "公务员", "自由职业", "其他"};

    JobSelectListener selectListener;
    PopupWindow popupWindow;

    public void setSelectListener(JobSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void show(Context context, View parent) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // Half-transparent black fills the screen above the list, dimming what lies behind.
        root.setBackgroundColor(0x80000000);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final String job : JOBS) {
            list.addView(createItem(context, density, job, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs.
                    popupWindow.dismiss();
                    if (selectListener != null) {
                        selectListener.onSelect(job);
                    }
                }
            }));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (Math.min(JOBS.length, 6) * 48 * density)));
        TextView cancel = createItem(context, density, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = (int) (8 * density);
        root.addView(cancel, cancelParams);

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The popup fills the screen, so a tap on the dimmed part lands on root, whose click
        // listener below closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private TextView createItem(Context context, float density, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.parseColor("#383838"));
        item.setBackgroundColor(Color.WHITE);
        // The 48 dp minimum row height matches the per-row height used for the list's height cap.
        item.setMinHeight((int) (48 * density));
        item.setOnClickListener(listener);
        return item;
    }

    public interface JobSelectListener {
        void onSelect(String job);
    }
}
