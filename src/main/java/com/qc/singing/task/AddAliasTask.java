/*
 * Binds a push-service alias for the application context off the UI thread, returning the SDK's
 * result; any exception is printed and the task returns false.
 */
package com.qc.singing.task;

import android.os.AsyncTask;

import com.igexin.sdk.PushManager;
import com.qc.singing.MainApplication;

public class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
    String alias;

    public AddAliasTask(String alias) {
        this.alias = alias;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return bindAlias(voids);
    }

    protected Boolean bindAlias(Void... voids) {
        try {
            return PushManager.getInstance().bindAlias(MainApplication.getContext(), alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
