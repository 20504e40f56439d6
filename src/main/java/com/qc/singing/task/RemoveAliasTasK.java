/*
 * Unbinds a push-service alias in the background, passing false as the SDK's third argument, then
 * hands the result to onResult on the UI thread. A thrown exception is printed and reported as
 * false.
 */
package com.qc.singing.task;

import android.os.AsyncTask;

import com.igexin.sdk.PushManager;
import com.qc.singing.MainApplication;

public class RemoveAliasTasK extends AsyncTask<Void, Void, Boolean> {
    String alias;

    public RemoveAliasTasK(String alias) {
        this.alias = alias;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return unbindAlias(voids);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onResult(aBoolean);
    }

    protected Boolean unbindAlias(Void... voids) {
        try {
            return PushManager.getInstance().unBindAlias(MainApplication.getContext(), alias, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Empty by default; a subclass overrides it to act on the unbind result.
     */
    protected void onResult(Boolean success) {
    }
}
