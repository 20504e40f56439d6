// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no registry
// serves: the result of a background read of an object's headers. Called on the worker thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

public interface GetMetaCallback {
    void onSuccess(String objectKey, List<BasicNameValuePair> meta);

    void onFailure(String objectKey, OSSException e);
}
