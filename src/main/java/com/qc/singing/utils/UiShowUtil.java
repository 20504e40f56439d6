/*
 * A lazily created singleton holds the single tracked ProgressDialog and the screen last passed to
 * init; the static showLoading and dismissLoading do the dialog work, and the many instance
 * methods only forward to them. Text toasts go through ToastUtil, and the keyboard helpers call
 * the input method service directly. A dialog asked for with a non-Activity context appears only
 * after some screen has called init.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the app's loading dialog (one at a time), toasts and messages, and opens or closes the
 * soft keyboard. Each screen registers itself with init when it is created.
 */
public class UiShowUtil {

    /**
     * Created on the first getInstance call; the dialog and the front screen live on this one
     * object.
     */
    private static UiShowUtil instance;
    /**
     * showLoading replaces it and dismissLoading clears it, so these methods never track more than
     * one open dialog.
     */
    private ProgressDialog loadingDialog;
    /**
     * Set by init and kept until the next init; read only when showLoading gets a context that is
     * not an Activity.
     */
    private Activity activity;

    public static UiShowUtil getInstance() {
        if (instance == null) {
            instance = new UiShowUtil();
        }
        return instance;
    }

    /**
     * The screen now in front; a loading dialog asked for from a plain context shows on it.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    // ---- loading dialog ----

    public static void showLoading(final Context context, final boolean cancelable) {
        // Upload callbacks ask for it on their worker threads: the dialog is shown on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts the same call to the main looper, where the thread check passes and the
            // dialog is built.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showLoading(context, cancelable);
                }
            });
            return;
        }
        UiShowUtil util = getInstance();
        // Closes any earlier dialog first, so a second call replaces it instead of stacking a new
        // one on top.
        dismissLoading();
        // For example, an application context falls back to the screen from init; if init was
        // never called, owner is null and nothing is shown.
        Activity owner = context instanceof Activity ? (Activity) context : util.activity;
        // Covers both the missing screen and one that is finishing; the earlier dismissLoading
        // already left no dialog tracked.
        if (owner == null || owner.isFinishing()) {
            return;
        }
        util.loadingDialog = new ProgressDialog(owner);
        util.loadingDialog.setMessage("加载中...");
        util.loadingDialog.setCancelable(cancelable);
        util.loadingDialog.setCanceledOnTouchOutside(false);
        util.loadingDialog.show();
    }

    /**
     * Unlike showLoading it does not switch threads; with no tracked dialog it does nothing,
     * otherwise it dismisses a showing dialog and always drops the reference.
     */
    public static void dismissLoading() {
        UiShowUtil util = getInstance();
        if (util.loadingDialog != null) {
            if (util.loadingDialog.isShowing()) {
                util.loadingDialog.dismiss();
            }
            util.loadingDialog = null;
        }
    }

    /**
     * This and the following instance methods are aliases; the instance is not used, and each
     * forwards straight to showLoading or dismissLoading.
     */
    public void show(Context context, boolean cancelable) {
        showLoading(context, cancelable);
    }

    public void setLoading(Context context, boolean cancelable) {
        showLoading(context, cancelable);
    }

    public void showDialog(Context context, boolean cancelable) {
        showLoading(context, cancelable);
    }

    public void showLoadingDialog(Context context, boolean cancelable) {
        showLoading(context, cancelable);
    }

    public void showProgress(Context context, boolean cancelable) {
        showLoading(context, cancelable);
    }

    public void showProgressDialog(Context context, boolean cancelable) {
        showLoading(context, cancelable);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hide() {
        dismissLoading();
    }

    public void dismiss() {
        dismissLoading();
    }

    public void dismissDialog() {
        dismissLoading();
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    // ---- toasts and messages ----

    public static void showToast(Context context, String text) {
        ToastUtil.show(context, text);
    }

    public static void showMessage(Context context, String text) {
        ToastUtil.show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        // resId is resolved with the caller's context before ToastUtil applies its empty-text
        // check.
        ToastUtil.show(context, context.getString(resId));
    }

    public void showColorToast(Context context, String text, int color) {
        // Built on the application context with a bare TextView as the toast's view, so it
        // bypasses ToastUtil's empty-text check and replaces the default toast layout.
        TextView view = new TextView(context.getApplicationContext());
        view.setText(text);
        view.setTextColor(color);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    // ---- soft keyboard ----

    public static void showKeyboard(Activity activity, EditText editText) {
        // Focus comes first so the input method has the focused field to attach to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view still supplies the window token that the hide
            // call needs.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Overloads the loading-dialog show(Context, boolean); the argument types decide which of the
     * two runs.
     */
    public void show(Activity activity, EditText editText) {
        showKeyboard(activity, editText);
    }

    public void showSoftInput(Activity activity, EditText editText) {
        showKeyboard(activity, editText);
    }

    public void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public void hideKeybrod(Activity activity) {
        hideKeyboard(activity);
    }

    public void hideSystemKeyBoard(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Clears the keyboard away before a picker pops up over the screen.
     */
    public void showOverlay(Activity activity) {
        hideKeyboard(activity);
    }
}
