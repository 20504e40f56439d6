// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: the options of a resumable transfer. This stand-in moves each object in one request, so
// it carries no settings.
package com.alibaba.sdk.android.oss.model;

public class ResumableTaskOption {
}
