// Stand-in for the old Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), which no
// registry serves: the client-side signature, "OSS <accessKey>:" + Base64(HMAC-SHA1(secretKey, content)).
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OSSToolKit {
    private OSSToolKit() {
    }

    public static String a(String accessKey, String secretKey, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            byte[] signature = mac.doFinal(content.getBytes("UTF-8"));
            return "OSS " + accessKey + ":" + Base64.encodeToString(signature, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
