// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no registry
// serves: the result of a background delete. Called on the worker thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface DeleteCallback {
    void onSuccess(String objectKey);

    void onFailure(String objectKey, OSSException e);
}
