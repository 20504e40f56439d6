/*
 * Shows a bottom sheet with chat, share, report and cancel actions and forwards the first three to
 * an ActionListener. show inflates the layout and stores the four views in public fields. It then
 * adjusts them according to isOwner and isFollow, and shows a wrap-content popup at the bottom
 * using the popup_bottom animation style. Each action handler dismisses the popup only when a
 * listener is set.
 */
package com.qc.singing.toolVIew;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qc.singing.R;
import com.qc.singing.view.CircleAngleTitleView;

public class DynamicMorePopWindow {

    public ActionListener listener;

    public PopupWindow popupWindow;

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Public so callers can reach these views after show; they are null until show runs and are
     * replaced on each call.
     */
    public CircleAngleTitleView chatView;

    public CircleAngleTitleView shareView;

    public CircleAngleTitleView reportView;

    public CircleAngleTitleView cancelView;

    public void show(Activity activity, boolean isOwner, View view, boolean isFollow) {
        View more_view = LayoutInflater.from(activity).inflate(R.layout.pop_dynamic_more, null);
        chatView = (CircleAngleTitleView) more_view.findViewById(R.id.dynamic_more_chat);
        shareView = (CircleAngleTitleView) more_view.findViewById(R.id.dynamic_more_share);
        reportView = (CircleAngleTitleView) more_view.findViewById(R.id.dynamic_more_report);
        cancelView = (CircleAngleTitleView) more_view.findViewById(R.id.dynamic_more_cancel);

        // For the owner, the share and report items get new labels, the second one a delete label,
        // and that item still calls onReport.
        if (isOwner) {
            chatView.setVisibility(View.GONE);
            shareView.setText("分享动态");
            reportView.setText("删除动态");
        }
        // Together with the owner check, chat is visible only when isOwner is false and isFollow
        // is true.
        if (!isFollow) {
            chatView.setVisibility(View.GONE);
        }

        // The height is WRAP_CONTENT, so this sheet covers only its own content, unlike the
        // full-screen popups in this package.
        popupWindow = new PopupWindow(more_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        BitmapDrawable dw = new BitmapDrawable();
        popupWindow.setAnimationStyle(R.style.popup_bottom);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The root here is the sheet itself, so tapping its own background dismisses it; taps
        // outside are handled by the outside-touchable setting.
        more_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap neither acts nor dismisses; only cancel, the sheet
                // background or an outside tap closes it then.
                if (listener != null) {
                    listener.onChat();
                    popupWindow.dismiss();
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare();
                    popupWindow.dismiss();
                }
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReport();
                    popupWindow.dismiss();
                }
            }
        });

        // Closes the popup without notifying the listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * onReport also fires for the owner's relabelled delete item, so an implementation cannot tell
     * the two apart from this callback.
     */
    public interface ActionListener {

        void onChat();

        void onShare();

        void onReport();
    }
}
