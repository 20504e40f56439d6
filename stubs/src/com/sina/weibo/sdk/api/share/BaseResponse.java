// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: the answer to a share: b the code (0 done, 1 cancelled, 2 failed), c the message.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public String a;
    public int b;
    public String c;
}
