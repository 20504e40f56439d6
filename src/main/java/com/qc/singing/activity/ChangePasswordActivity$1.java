package com.qc.singing.activity;

import android.view.View;

class ChangePasswordActivity$1 implements View.OnClickListener {
    final ChangePasswordActivity activity;

    ChangePasswordActivity$1(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * The title-bar back button only closes the screen.
     */
    public void onClick(View v) {
        activity.finish();
    }
}
