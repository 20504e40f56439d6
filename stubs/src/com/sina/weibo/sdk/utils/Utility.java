// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: helpers; a() makes a unique identifier.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    public static String a() {
        return UUID.randomUUID().toString();
    }
}
