/*
 * Runnable that moves an EndTimeView's 30-second countdown forward one second per run and reposts
 * itself until the view shows 0s.
 */
package com.qc.singing.view;

class EndTimeTicker implements Runnable {

    final EndTimeView timeView;

    EndTimeTicker(EndTimeView view) {
        timeView = view;
    }

    @Override
    public void run() {
        timeView.elapsedSeconds++;
        if (timeView.elapsedSeconds > 0 && timeView.elapsedSeconds < 30) {
            timeView.setText((30 - timeView.elapsedSeconds) + "s");
            timeView.handler.postDelayed(this, 1000);
        } else {
            timeView.setText("0s");
            timeView.handler.removeCallbacks(this);
        }
    }
}
