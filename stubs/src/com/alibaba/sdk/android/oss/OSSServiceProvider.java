// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: hands out the one shared OSSService (a()).
package com.alibaba.sdk.android.oss;

public final class OSSServiceProvider {
    private static final OSSService SERVICE = new OSSService();

    private OSSServiceProvider() {
    }

    public static OSSService a() {
        return SERVICE;
    }
}
