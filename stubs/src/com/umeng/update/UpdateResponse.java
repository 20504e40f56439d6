// Stand-in for the Umeng update SDK (com.umeng.update), whose service is not on this machine: the
// answer of an update check. None here carries an update.
package com.umeng.update;

public class UpdateResponse {
    public final boolean hasUpdate;

    UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
