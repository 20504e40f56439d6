/*
 * SQLite access to the chat message table, where each row is keyed by current user id, partner id
 * and message bdid, and holds the type, the message serialized as text, and its time. openWritable
 * or openReadable must be called before any query, since it loads the current user id and the
 * database handle that every method uses. All methods return 0, false, null or an empty list when
 * that id is missing. saveMessage uses hasMessage to choose between update and insert.
 * loadMessages uses countMessages to compute an offset that keeps only the newest rows, then
 * parses each body back into a ChatMessage.
 */
package com.qc.singing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qc.singing.MainApplication;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending WesingDBHelper lets the table, column and index constants be used unqualified. Queries
 * run through the separate dbHelper instance created in the open methods.
 */
public class ChatMsgTable extends WesingDBHelper {

    /**
     * 当前用户
     */
    private String currentUid;

    /**
     * Replaced on each open call. close() closes only this instance.
     */
    private WesingDBHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Matches every row between the current user and one partner, with arguments {currentUid,
     * tUid}.
     */
    private static String whereUserTo = MSG_UID_COLUMN + "=? and " + MSG_TO_UID_COLUMN + " =?";
    /**
     * Narrows to one message. The third argument is the bdid as decimal text, so 42 is bound as
     * "42".
     */
    private static String whereUserToKey = MSG_UID_COLUMN + "=? and " + MSG_TO_UID_COLUMN
            + " =? and " + MSG_KEY_COLUMN + " =?";

    /**
     * 建立和数据库连接
     */
    public void openWritable() {
        // With no logged-in user, currentUid stays null and every method below returns early, even
        // though the database is still opened.
        if (MainApplication.getInstance().getUserBean() != null) {
            currentUid = MainApplication.getInstance().getUserBean().id;
        }
        dbHelper = new WesingDBHelper();
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 建立和数据库读连接
     */
    public void openReadable() {
        if (MainApplication.getInstance().getUserBean() != null) {
            currentUid = MainApplication.getInstance().getUserBean().id;
        }

        dbHelper = new WesingDBHelper();
        database = dbHelper.getReadableDatabase();
    }

    @Override
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * 新建或修改一条聊天消息记录
     */
    public long saveMessage(String tUid, ChatMessage chat, boolean update) {
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(tUid) && null != chat
                && chat.bdid > 0) {
            long newId = 0;

            ContentValues cv = new ContentValues();
            cv.put(MSG_TYPE_COLUMN, chat.msgtype);
            // The message is stored as its string form, which the load methods later parse as
            // JSON.
            cv.put(MSG_BODY_COLUMN, chat.toString());
            cv.put(MSG_TIME_COLUMN, chat.dbMsgTime);

            // An existing row is overwritten only when update is true; otherwise 0 is returned.
            // update yields the number of rows changed, while insert yields the new row id, or -1
            // on error.
            if (hasMessage(tUid, chat.bdid)) {
                if (update) {
                    newId = database.update(CHAT_MSG_TABLE, cv, whereUserToKey, new String[]{
                            currentUid, tUid, chat.bdid + ""});
                }
            } else {
                // Key columns are written only on insert, so an update never moves a message to
                // another key.
                cv.put(MSG_UID_COLUMN, currentUid);
                cv.put(MSG_TO_UID_COLUMN, tUid);
                cv.put(MSG_KEY_COLUMN, chat.bdid);
                newId = database.insert(CHAT_MSG_TABLE, null, cv);
            }

            return newId;
        }
        return 0;
    }

    /**
     * 通过id 查询一条聊天记录
     */
    public ChatMessage loadMessage(String tUid, long bdid) {
        // Returns null when no row matches, when the body does not start with '{', or when parsing
        // fails.
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(tUid) && bdid > 0) {

            ChatMessage chat = null;

            Cursor cursor = null;
            try {

                cursor = database.query(CHAT_MSG_TABLE, CHAT_MSG_COLUMNS, whereUserToKey,
                        new String[]{currentUid, tUid, bdid + ""}, null, null, null);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    String uid = cursor.getString(MSG_UID_INDEX);
                    String uToId = cursor.getString(MSG_TO_UID_INDEX);
                    long chatId = cursor.getLong(MSG_KEY_INDEX);
                    int chatType = cursor.getInt(MSG_TYPE_INDEX);
                    String chatBody = cursor.getString(MSG_BODY_INDEX);
                    long chatTime = cursor.getLong(MSG_TIME_INDEX);

                    if (StringUtils.isNotEmpty(chatBody) && chatBody.startsWith("{")) {
                        try {
                            chat = JsonObjectModule.parseObject(chatBody, ChatMessage.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                return chat;

            } catch (Exception e) {
                e.printStackTrace();
                return chat;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;

    }

    /**
     * 获得聊天记录
     */
    public List<ChatMessage> loadMessages(String tUid, int number) {
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(tUid)) {

            // The total sets the LIMIT offset. With 30 rows and number 20 the clause is "10,20",
            // which skips the 10 oldest by MSG_TIME. With 15 rows it is "0,20" and all 15 come
            // back, oldest first.
            long count = countMessages(tUid);

            Cursor cursor = null;
            try {

                // 只取按时间排序后的最后 number 条
                cursor = database.query(CHAT_MSG_TABLE, CHAT_MSG_COLUMNS, whereUserTo,
                        new String[]{currentUid, tUid}, null, null, MSG_TIME_COLUMN,
                        (count >= number ? count - number : 0) + "," + number);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {

                        String uid = cursor.getString(MSG_UID_INDEX);
                        String uToId = cursor.getString(MSG_TO_UID_INDEX);
                        long chatId = cursor.getLong(MSG_KEY_INDEX);
                        int chatType = cursor.getInt(MSG_TYPE_INDEX);
                        String chatBody = cursor.getString(MSG_BODY_INDEX);
                        long chatTime = cursor.getLong(MSG_TIME_INDEX);

                        if (StringUtils.isNotEmpty(chatBody) && chatBody.startsWith("{")) {
                            try {
                                ChatMessage chat = JsonObjectModule.parseObject(chatBody,
                                        ChatMessage.class);
                                // Rows whose parsed bdid differs from the KEY column are dropped,
                                // as are unparsable bodies, so the list can hold fewer than number
                                // entries.
                                if (chat != null && chat.bdid == chatId) {
                                    messages.add(chat);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        cursor.moveToNext();
                    }

                }

            } catch (Exception e) {
                // A query error leaves whatever was collected so far, and that list is returned
                // instead of an exception being thrown.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return messages;
    }

    /**
     * 删除一条聊天记录
     */
    public long deleteMessage(String tUid, long bdid) {
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(tUid) && bdid > 0) {
            // Returns the number of rows removed, or 0 when nothing matched.
            return database.delete(CHAT_MSG_TABLE, whereUserToKey, new String[]{currentUid, tUid,
                    bdid + ""});
        }

        return 0;
    }

    /**
     * 删除会话
     */
    public long deleteConversation(String tUid) {
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(tUid)) {
            // Removes the whole conversation with tUid, but only the current user's side; rows
            // owned by other user ids are left alone.
            return database.delete(CHAT_MSG_TABLE, whereUserTo, new String[]{currentUid, tUid});
        }

        return 0;
    }

    public boolean hasMessage(String tUid, long mid) {
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(tUid) && mid > 0) {

            // count(*) always yields exactly one row, so reading column 0 right after moveToFirst
            // is sound.
            Cursor cursor = database
                    .rawQuery("select count(*) from " + CHAT_MSG_TABLE + " where "
                            + whereUserToKey, new String[]{currentUid, tUid, mid + ""});

            cursor.moveToFirst();
            boolean hasMessage = cursor.getInt(0) > 0;
            cursor.close();

            return hasMessage;
        } else {
            return false;
        }
    }

    public long countMessages(String tUid) {
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(tUid)) {

            // The same single-row count, over all messages with this partner, used by loadMessages
            // to place its offset.
            Cursor cursor = database.rawQuery(
                    "select count(*) from " + CHAT_MSG_TABLE + " where " + whereUserTo,
                    new String[]{currentUid, tUid});

            cursor.moveToFirst();
            long number = cursor.getLong(0);
            cursor.close();

            return number;
        } else {
            return 0;
        }
    }

}
