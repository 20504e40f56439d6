/*
 * SQLite access to the chat session table, where each row is keyed by current user id and the
 * session's id, and holds the session serialized as text plus a time used for ordering. An open
 * method must be called first to load the current user id and database handle. saveSession uses
 * hasSession to choose between update and insert. markRead loads, changes and rewrites a stored
 * session. loadSessions returns the most recent sessions, newest first, parsed back from their
 * JSON bodies.
 */
package com.qc.singing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qc.singing.MainApplication;
import com.qc.singing.module.ChatSession;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatUserTable extends WesingDBHelper {

    /**
     * 当前用户
     */
    private String currentUid;

    private WesingDBHelper dbHelper;
    private SQLiteDatabase database;

    private static String whereUid = CHAT_USER_UID_COLUMN + "=?";
    private static String whereUidKey = CHAT_USER_UID_COLUMN + "=? and " + CHAT_USER_KEY_COLUMN
            + " =?";

    /**
     * 建立和数据库连接
     */
    public void openWritable() {
        // The database is opened only when a user is logged in. Otherwise dbHelper and database
        // stay null, and the currentUid check at the top of every method keeps them unused.
        if (MainApplication.getInstance().getUserBean() != null) {
            currentUid = MainApplication.getInstance().getUserBean().id;

            dbHelper = new WesingDBHelper();
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * 建立和数据库读连接
     */
    public void openReadable() {
        if (MainApplication.getInstance().getUserBean() != null) {
            currentUid = MainApplication.getInstance().getUserBean().id;

            dbHelper = new WesingDBHelper();
            database = dbHelper.getReadableDatabase();
        }
    }

    @Override
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * 新建或修改一条聊天联系人数据
     */
    public long saveSession(ChatSession s, boolean update) {
        if (StringUtils.isNotEmpty(currentUid) && null != s && StringUtils.isNotEmpty(s.id)) {
            long newId = 0;

            ContentValues cv = new ContentValues();
            // USER_TIME drives the newest-first order in loadSessions.
            cv.put(CHAT_USER_TIME_COLUMN, s.DBtime);
            cv.put(CHAT_USER_USER_COLUMN, s.toString());

            // An existing session is rewritten only when update is true; otherwise 0 is returned.
            // Insert yields the row id, and update yields the number of rows changed.
            if (hasSession(s.id)) {
                if (update) {
                    newId = database.update(CHAT_USER_TABLE, cv, whereUidKey, new String[]{
                            currentUid, s.id});
                }
            } else {
                cv.put(CHAT_USER_UID_COLUMN, currentUid);
                cv.put(CHAT_USER_KEY_COLUMN, s.id);

                newId = database.insert(CHAT_USER_TABLE, null, cv);
            }

            return newId;
        }
        return 0;
    }

    /**
     * 标记为已读
     */
    public long markRead(String uid) {
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(uid)) {
            long newId = 0;

            // Read-modify-write: the stored JSON is parsed, unReadCount is cleared, and the whole
            // body is written back. USER_TIME is left unchanged, so the session keeps its place in
            // the list.
            ChatSession s = loadSession(uid);
            // The parsed id must equal the requested key before the row is rewritten. Returns 0
            // when the session is missing or unparsable.
            if (s != null && uid.equals(s.id)) {
                s.unReadCount = 0;

                ContentValues cv = new ContentValues();
                cv.put(CHAT_USER_USER_COLUMN, s.toString());

                newId = database.update(CHAT_USER_TABLE, cv, whereUidKey, new String[]{currentUid,
                        s.id});
            }

            return newId;
        }
        return 0;
    }

    /**
     * 通过id 查询一条会话信息
     */
    public ChatSession loadSession(String uid) {
        // Returns null for a missing row, a body not starting with '{', or a parse failure.
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(uid)) {

            ChatSession s = null;

            Cursor cursor = null;
            try {

                cursor = database.query(CHAT_USER_TABLE, CHAT_USER_COLUMNS, whereUidKey,
                        new String[]{currentUid, uid}, null, null, null);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    String sUid = cursor.getString(CHAT_USER_UID_INDEX);
                    String sKey = cursor.getString(CHAT_USER_KEY_INDEX);
                    String body = cursor.getString(CHAT_USER_USER_INDEX);
                    long time = cursor.getLong(CHAT_USER_TIME_INDEX);

                    if (StringUtils.isNotEmpty(body) && body.startsWith("{")) {
                        try {
                            s = JsonObjectModule.parseObject(body, ChatSession.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return s;

            } catch (Exception e) {
                e.printStackTrace();
                return s;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 获得会话列表，按时间倒序取最近的 number 条
     */
    public List<ChatSession> loadSessions(int number) {
        List<ChatSession> sessions = new ArrayList<ChatSession>();
        if (StringUtils.isNotEmpty(currentUid)) {

            long count = countSessions();

            Cursor cursor = null;
            try {

                // Sorted by USER_TIME descending and limited with "0,number", so number 20 returns
                // at most the 20 newest sessions. The helper only passes a positive number.
                cursor = database.query(CHAT_USER_TABLE, CHAT_USER_COLUMNS, whereUid,
                        new String[]{currentUid}, null, null, CHAT_USER_TIME_COLUMN + " desc",
                        "0," + number);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {

                        String sUid = cursor.getString(CHAT_USER_UID_INDEX);
                        String sKey = cursor.getString(CHAT_USER_KEY_INDEX);
                        String body = cursor.getString(CHAT_USER_USER_INDEX);
                        long time = cursor.getLong(CHAT_USER_TIME_INDEX);

                        if (StringUtils.isNotEmpty(body) && body.startsWith("{")) {
                            try {
                                ChatSession s = JsonObjectModule.parseObject(body,
                                        ChatSession.class);
                                // If a parsed session has a null id, equals throws, and the
                                // enclosing catch skips just that row. Sessions whose id differs
                                // from the KEY column are also skipped.
                                if (s != null && s.id.equals(sKey)) {
                                    sessions.add(s);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return sessions;
    }

    /**
     * 删除
     */
    public long deleteSession(String uid) {
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(uid)) {
            // Returns the number of rows removed for this current user and session id.
            return database
                    .delete(CHAT_USER_TABLE, whereUidKey, new String[]{currentUid, uid});
        }
        return 0;
    }

    /**
     * 删除所有系话题
     */
    public long deleteAllSessions() {
        if (StringUtils.isNotEmpty(currentUid)) {
            // Clears every session of the current user only; sessions stored under other user ids
            // remain.
            return database.delete(CHAT_USER_TABLE, whereUid, new String[]{currentUid});
        }
        return 0;
    }


    public boolean hasSession(String uid) {
        if (StringUtils.isNotEmpty(currentUid) && StringUtils.isNotEmpty(uid)) {

            // count(*) always returns one row, so the result can be read right after moveToFirst.
            Cursor cursor = database
                    .rawQuery("select count(*) from " + CHAT_USER_TABLE + " where "
                            + whereUidKey, new String[]{currentUid, uid});

            cursor.moveToFirst();
            boolean hasSession = cursor.getInt(0) > 0;
            cursor.close();

            return hasSession;
        } else {
            return false;
        }
    }

    /**
     * 计算当前用户的会话数量
     */
    public long countSessions() {
        // A single-row count of the current user's sessions, or 0 when nobody is logged in.
        if (StringUtils.isNotEmpty(currentUid)) {

            Cursor cursor = database.rawQuery(
                    "select count(*) from " + CHAT_USER_TABLE + " where " + whereUid,
                    new String[]{currentUid});

            cursor.moveToFirst();
            long number = cursor.getLong(0);
            cursor.close();

            return number;
        } else {
            return 0;
        }
    }

}
