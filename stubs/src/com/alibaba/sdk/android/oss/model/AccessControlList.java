// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: who may read and write a bucket.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE, PUBLIC_READ, PUBLIC_READ_WRITE
}
