/*
 * Static entry points for the local chat message store. Each call checks its arguments, opens a
 * new ChatMsgTable for writing or reading, runs one operation, closes the table and returns the
 * result. When the arguments are invalid the database is not touched, and the call returns 0, or
 * null for loads. Rows are scoped by the partner id tUid together with the current user id that
 * the table reads when it opens.
 */
package com.qc.singing.db;

import com.qc.singing.module.ChatMessage;
import com.qc.singing.utils.StringUtils;

import java.util.List;

/**
 * 本地聊天记录操作助手类
 */
public class ChatMsgDBHelper {

    /**
     * 新建、修改吧消息信息 (uid 当前用户id, tUid 对方用户id)
     *
     * @param tUid   对方用户id
     */
    public static long saveMessage(String tUid, ChatMessage chat, boolean update) {
        // A message is stored only when it has a positive bdid, because that value becomes the row
        // key. Without one, 0 is returned.
        if (StringUtils.isNotEmpty(tUid) && null != chat && chat.bdid > 0) {
            ChatMsgTable table = new ChatMsgTable();
            table.openWritable();
            long newId = table.saveMessage(tUid, chat, update);
            table.close();
            return newId;
        }
        return 0;
    }

    /**
     * 获得聊天记录，从最后一条记录条数 number 条得，应该从后面条开始显示
     */
    public static List<ChatMessage> loadMessages(String tUid, int number) {
        // Stays null when tUid is empty, whereas the table method returns an empty list for its
        // own failed checks.
        List<ChatMessage> messages = null;
        if (StringUtils.isNotEmpty(tUid)) {
            ChatMsgTable table = new ChatMsgTable();
            table.openReadable();
            messages = table.loadMessages(tUid, number);
            table.close();

        }
        return messages;
    }

    /**
     * 删除记录
     */
    public static long deleteMessage(String tUid, long bdid) {
        if (StringUtils.isNotEmpty(tUid) && bdid > 0) {
            ChatMsgTable table = new ChatMsgTable();
            table.openWritable();
            long l = table.deleteMessage(tUid, bdid);
            table.close();
            return l;
        }
        return 0;
    }

    /**
     * 删除会话
     */
    public static long deleteConversation(String tUid) {
        if (StringUtils.isNotEmpty(tUid)) {
            ChatMsgTable table = new ChatMsgTable();
            table.openWritable();
            long l = table.deleteConversation(tUid);
            table.close();
            return l;
        }
        return 0;
    }
}
