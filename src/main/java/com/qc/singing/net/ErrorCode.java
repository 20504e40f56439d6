package com.qc.singing.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Business error codes of the server envelope ("code" other than 20000) and the message shown for
 * each when the server sends none.
 */
public class ErrorCode {

    public static final int TOKEN_INVALID = 40002;

    private static final Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(TOKEN_INVALID, "登录已失效，请重新登录");
        messages.put(40019, "已经关注过了");
        messages.put(40027, "请先缴纳保证金");
        messages.put(40031, "提交超时");
        messages.put(40033, "悬赏不能取消");
        messages.put(40042, "还没有关注");
    }

    public static Map<Integer, String> getMessages() {
        return messages;
    }
}
