// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: the source of federation (STS) tokens. Nothing in the app supplies one, so it carries no
// members.
package com.alibaba.sdk.android.oss.model;

public interface StsTokenGetter {
}
