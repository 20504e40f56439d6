/*
 * Text view that counts down the seconds left in a 30-second window starting at a millisecond
 * timestamp given to setDate. An EndTimeTicker posted on the view's handler advances
 * elapsedSeconds.
 */
package com.qc.singing.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 30秒结束倒计时
 */
public class EndTimeView extends TextView {

    Handler handler = new Handler();
    private Runnable ticker = new EndTimeTicker(EndTimeView.this);
    long elapsedSeconds;

    public EndTimeView(Context context) {
        super(context);
    }

    public EndTimeView(Context context, AttributeSet set) {
        super(context, set);
    }

    public EndTimeView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public void setDate(String date) {
        long currentTime = System.currentTimeMillis();

        try {
            // A timestamp 12000 ms in the past gives 12 s elapsed. A null or non-numeric date
            // counts as 0, so the full countdown runs.
            elapsedSeconds = (currentTime - Long.parseLong(date)) / 1000;
        } catch (Exception e) {
            elapsedSeconds = 0;
        }

        // Cancels any pending tick so that repeated calls do not run two countdowns at once.
        handler.removeCallbacks(ticker);

        if (elapsedSeconds < 0 || elapsedSeconds >= 30) {
            setText("0s");
        } else {
            // The first tick runs right away and increments before displaying, so 0 s elapsed
            // shows 29s first.
            handler.post(ticker);
        }
    }
}
