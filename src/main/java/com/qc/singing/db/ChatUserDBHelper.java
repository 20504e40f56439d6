/*
 * Static entry points for the local chat session list. Each call checks its input, opens a new
 * ChatUserTable, performs one operation, closes it and returns the result. Invalid input returns
 * 0, or null for loadSessions, without opening the database. The table itself limits every
 * operation to the currently logged-in user's sessions.
 */
package com.qc.singing.db;

import com.qc.singing.module.ChatSession;
import com.qc.singing.utils.StringUtils;

import java.util.List;

/**
 * 本地聊天联系人希操作助手类
 */
public class ChatUserDBHelper {

    /**
     * 新建、修改联系人信息
     */
    public static long saveSession(ChatSession s, boolean update) {
        if (null != s && StringUtils.isNotEmpty(s.id)) {
            ChatUserTable table = new ChatUserTable();
            table.openWritable();
            long newId = table.saveSession(s, update);
            table.close();
            return newId;
        }
        return 0;
    }

    /**
     * 修改未读消息
     */
    public static long markRead(String uid) {
        if (StringUtils.isNotEmpty(uid)) {
            ChatUserTable table = new ChatUserTable();
            table.openWritable();
            long newId = table.markRead(uid);
            table.close();
            return newId;
        }
        return 0;
    }

    /**
     * Returns null when limit is 0 or negative. A positive limit always yields a list, which may
     * be empty.
     */
    public static List<ChatSession> loadSessions(int limit) {
        List<ChatSession> users = null;
        if (limit > 0) {
            ChatUserTable table = new ChatUserTable();
            table.openReadable();
            users = table.loadSessions(limit);
            table.close();
        }
        return users;
    }

    /**
     * 删除会话信息
     */
    public static long deleteSession(String uid) {
        if (StringUtils.isNotEmpty(uid)) {
            ChatUserTable table = new ChatUserTable();
            table.openWritable();
            long l = table.deleteSession(uid);
            table.close();
            return l;
        }
        return 0;
    }

    /**
     * 删除所有会话
     */
    public static long deleteAllSessions() {
        // Has no argument to check. The table deletes only rows owned by the current user, and
        // returns 0 when nobody is logged in.
        ChatUserTable table = new ChatUserTable();
        table.openWritable();
        long l = table.deleteAllSessions();
        table.close();
        return l;
    }
}
