// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: the handle of a background transfer, through which it can be cancelled.
package com.alibaba.sdk.android.oss.storage;

import java.util.concurrent.Future;

public class TaskHandler {
    private final Future<?> future;

    TaskHandler(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }
}
