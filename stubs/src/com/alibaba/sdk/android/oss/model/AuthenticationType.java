// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: how requests are signed: with the access key pair (through a TokenGenerator) or with a
// federation (STS) token.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK, FEDERATION_TOKEN
}
