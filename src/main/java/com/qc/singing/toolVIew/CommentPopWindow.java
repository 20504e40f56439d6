/*
 * Shows a full-screen comment-input popup, raises the soft keyboard after a short delay and passes
 * non-blank trimmed text to a CommentActionListener. Tapping the root view hides the keyboard and
 * dismisses the popup. The send button reuses that root click before notifying the listener. The
 * dismiss listener hides the keyboard again for any other way of closing.
 */
package com.qc.singing.toolVIew;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.qc.singing.R;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;

public class CommentPopWindow {

    public CommentActionListener actionListener;

    public PopupWindow popupWindow;

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void show(final Activity activity, View parent) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.pop_comment_view, null);
        final EditText editText = (EditText) view.findViewById(R.id.coment_text);
        ImageButton send = (ImageButton) view.findViewById(R.id.comment_text_send);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        BitmapDrawable dw = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        // ADJUST_RESIZE lets the popup shrink above the keyboard so the input row stays visible.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 控制键盘弹出
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after showing, so the popup is already on screen when editText takes
                // focus and the keyboard is requested.
                editText.requestFocus();
                UiShowUtil.getInstance().showKeyboard(activity, editText);
            }
        }, 500);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiShowUtil.hideKeyboard(activity, editText);
                popupWindow.dismiss();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input counts as empty and only produces
                // the toast.
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(activity, "请输入评论内容！");
                } else {
                    // performClick runs the root listener, which hides the keyboard and dismisses
                    // the popup before the listener receives the text.
                    view.performClick();
                    if (actionListener != null) {
                        actionListener.onCommentSend(text);
                    }
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Also covers dismissal by outside touch or back, where the root click handler
                // does not run.
                UiShowUtil.hideKeyboard(activity, editText);
            }
        });
    }

    /**
     * Receives only trimmed, non-empty text, after the popup has already been dismissed.
     */
    public interface CommentActionListener {
        // 评论发送
        void onCommentSend(String text);
    }
}
