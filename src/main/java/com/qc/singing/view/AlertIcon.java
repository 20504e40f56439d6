/*
 * Dialog with one button that shows an icon, a message, a FilletBtView submit button and a close
 * control. It is configured through Builder and built in create() from R.layout.alert_icon.
 * create() substitutes defaults for a missing icon, message, button text or button color, writing
 * them back into the builder fields. Submit dismisses the dialog and then calls its listener with
 * BUTTON_NEGATIVE. Close only dismisses. Cancel flags and the dismiss, cancel, show and key
 * listeners are copied onto the dialog at the end.
 */
package com.qc.singing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.singing.R;
import com.qc.singing.utils.StringUtils;

/**
 * The constructors only forward to Dialog; the content is set by Builder.create.
 */
public class AlertIcon extends Dialog {

    public AlertIcon(Context context, int theme) {
        super(context, theme);
    }

    public AlertIcon(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * The same drawable is used again when the constructor receives an id of zero or less.
         */
        private int iconResId = R.drawable.wesing_icon;
        /**
         * The default grey is also always passed as the second color to the submit button.
         */
        private int buttonColor=Color.parseColor("#a5a5a5");
        private String message;
        private String submitText;
        /**
         * May be null; a click on submit then only dismisses the dialog.
         */
        DialogInterface.OnClickListener submitListener;

        /**
         * Defaults: a tap outside the dialog does not cancel it, but the back key does.
         */
        private boolean canceledOnTouchOutside=false;
        private boolean cancelable=true;

        private OnDismissListener dismissListener;
        private OnCancelListener cancelListener;
        private OnShowListener showListener;
        private OnKeyListener keyListener;
        /**
         * The only constructor, so an icon id is always supplied. Invalid ids (zero or less) are
         * corrected later, in create.
         */
        public Builder(Context context,int iconResId) {
            this.context = context;
            this.iconResId=iconResId;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener =dismissListener;
            return this;
        }
        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener=cancelListener;
            return this;
        }
        public Builder setOnShowListener(OnShowListener showListener) {
            this.showListener=showListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener keyListener) {
            this.keyListener=keyListener;
            return this;
        }

        /**
         * 设置触摸对话框的外面是否关闭
         * @param canceledOnTouchOutside
         * @return
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
            this.canceledOnTouchOutside=canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置触摸Back键是否关闭
         * @param cancelable
         * @return
         */
        public Builder setCancelable(boolean cancelable){
            this.cancelable=cancelable;
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param id
         * @return
         */
        public Builder setMessageResId(int id) {
            // getText(...).toString() keeps only the plain characters of the resource and drops
            // any styling spans.
            this.message = context.getText(id).toString();
            return this;
        }

        /**
         * 设置按钮的文本
         *
         * @param submitText
         * @param listener
         * @return
         */
        public Builder setSubmitButton(String submitText, int color, DialogInterface.OnClickListener listener) {
            this.submitText = submitText;
            // Overwrites the color even when it is 0. create then treats 0 as unset and falls back
            // to the grey.
            this.buttonColor=color;
            this.submitListener = listener;
            return this;
        }

        public Builder setSubmitButtonResId(int titleResId, int color, DialogInterface.OnClickListener listener) {
            return setSubmitButton(context.getString(titleResId),color, listener);
        }

        /**
         * Another name for setSubmitButton, with the same effect.
         */
        public Builder setButton(String text, int color, DialogInterface.OnClickListener listener) {
            return setSubmitButton(text, color, listener);
        }

        public void show() {
            create().show();
        }

        public AlertIcon create() {
            // instantiate the dialog with the custom Theme
            final AlertIcon dialog = new AlertIcon(context,
                    R.style.DialogAlert);
            View layout = View.inflate(context, R.layout.alert_icon, null);
            // set the content message
            if (iconResId <= 0) {
                iconResId=R.drawable.wesing_icon;
            }
            ((ImageView) layout.findViewById(R.id.alert_icon)).setImageResource(iconResId);
            // An empty message becomes "", so the text view is given that empty text.
            if (StringUtils.isEmpty(message)) {
                message = "";
            }
            ((TextView) layout.findViewById(R.id.alert_msg)).setText(message);
            if (StringUtils.isEmpty(submitText)) {
                // Empty button text falls back to a fixed default label, which is stored back in
                // the builder.
                submitText = "确定";
            }
            // Color 0 is fully transparent, so it is treated as "no color chosen" and replaced by
            // the grey default.
            if(buttonColor==0){
                buttonColor=Color.parseColor("#a5a5a5");
            }

            // set the confirm button
            FilletBtView filletBtSubmit=(FilletBtView) layout.findViewById(R.id.alert_submit);
            // The chosen color goes first and the fixed grey second.
            filletBtSubmit.setColors(buttonColor,Color.parseColor("#a5a5a5"));
            filletBtSubmit.setText(submitText);
            filletBtSubmit.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (submitListener != null) {
                                // The only button reports BUTTON_NEGATIVE, so a caller that checks
                                // which must compare against that constant.
                                submitListener.onClick(dialog, android.app.AlertDialog.BUTTON_NEGATIVE);
                            }
                        }
                    });
            // Close dismisses without calling submitListener. Because it is a dismiss and not a
            // cancel, any cancel listener is not notified.
            layout.findViewById(R.id.alert_close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if(dismissListener!=null){
                dialog.setOnDismissListener(dismissListener);
            }
            if(cancelListener!=null){
                dialog.setOnCancelListener(cancelListener);
            }
            if(showListener!=null){
                dialog.setOnShowListener(showListener);
            }
            if(keyListener!=null){
                dialog.setOnKeyListener(keyListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
