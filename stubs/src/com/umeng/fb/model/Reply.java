// Stand-in for the Umeng feedback SDK (com.umeng.fb), whose service is not on this machine: one
// message of the feedback conversation. Fields as the app reads them: k the text, n the kind
// ("user_reply" / "dev_reply"), q the time in ms, r the state ("not_sent", "sending", "sent").
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";
    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENDING = "sending";
    public static final String STATUS_SENT = "sent";

    public String k;
    public String n;
    public long q;
    public String r;

    Reply(String content, String type, long createdAt, String status) {
        this.k = content;
        this.n = type;
        this.q = createdAt;
        this.r = status;
    }
}
