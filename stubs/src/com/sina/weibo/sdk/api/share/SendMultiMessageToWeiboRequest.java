// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: a share request: a the transaction id, c the message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String a;
    public WeiboMultiMessage c;
}
