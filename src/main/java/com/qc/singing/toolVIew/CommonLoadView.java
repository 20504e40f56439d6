/*
 * Builds the dialog's whole content in code in the constructor: a padded white vertical layout
 * holding a ProgressButton (max 100, at 0, showing "0%") with a grey status TextView below it.
 */
package com.qc.singing.toolVIew;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A progress dialog: a pill-shaped progress bar showing the percentage, with a status line under
 * it. Subclasses drive progressView and tipText.
 */
public class CommonLoadView extends Dialog {
    protected ProgressButton progressView;
    protected TextView tipText;

    public CommonLoadView(Context context, int themeResId) {
        super(context, themeResId);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density: at density 2 the padding is 40 px and the bar 440 × 48
        // px.
        int padding = (int) (20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        progressView = new ProgressButton(context, null);
        progressView.setMax(100);
        progressView.setProgress(0);
        // ProgressButton takes an int size here, so 14 is scaled by density, while tipText sets
        // its size in sp.
        progressView.setTextSize((int) (14 * density));
        progressView.setText("0%");
        layout.addView(progressView, new LinearLayout.LayoutParams((int) (220 * density), (int) (24 * density)));

        tipText = new TextView(context);
        tipText.setTextColor(Color.parseColor("#383838"));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = (int) (12 * density);
        layout.addView(tipText, tipParams);
        setContentView(layout);
    }

    /**
     * Changes only the status line; the bar and its percentage are set through progressView.
     */
    public void setMessage(String message) {
        tipText.setText(message);
    }
}
