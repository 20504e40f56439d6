/*
 * Builds a dropdown menu once, in the constructor, with both items wired to the caller's listener,
 * and then shows it below an anchor or hides it. Both show and dismiss check isShowing, so calling
 * either one twice in a row does nothing the second time.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qc.singing.R;

/**
 * 聊天页的"更多"菜单：加入黑名单(chat_menu_more_lahei)、举报(chat_menu_more_jubao)。
 * 点击交给 listener，由它关闭菜单。
 */
public class ChatMenuMoreUtil {

    private PopupWindow popupWindow;

    public ChatMenuMoreUtil(Activity activity, View.OnClickListener listener) {
        View view = View.inflate(activity, R.layout.chat_menu_more, null);
        view.findViewById(R.id.chat_menu_more_lahei).setOnClickListener(listener);
        view.findViewById(R.id.chat_menu_more_jubao).setOnClickListener(listener);
        // Passing true makes the popup focusable, so it takes touches and the back key while it is
        // shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the menu close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.menu_more_anim);
    }

    /**
     * Drops the menu below the anchor (the title's "more" button).
     */
    public void show(View anchor) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
