// Stand-in for the old Sina Weibo share SDK 3.x (com.sina.weibo.sdk), whose Weibo app and service
// are not on this machine: who receives the answer to a share (Response.a).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void a(BaseResponse response);
    }
}
