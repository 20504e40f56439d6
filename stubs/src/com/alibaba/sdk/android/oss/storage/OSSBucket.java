// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: a bucket by name, with its access control (a(acl)).
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {
    final String name;
    AccessControlList acl = AccessControlList.PRIVATE;

    public OSSBucket(String name) {
        this.name = name;
    }

    public void a(AccessControlList acl) {
        this.acl = acl;
    }
}
