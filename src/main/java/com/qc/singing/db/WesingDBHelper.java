/*
 * Defines the shared SQLite database file and the schema of its three tables: user profiles, chat
 * messages and chat sessions. It also publishes the table names, column names, and column-order
 * indexes that the table classes use to query and read cursors. Every table class opens its own
 * instance through the no-argument constructor, which uses the application context. Creation
 * builds all three tables, and an upgrade drops and recreates them.
 */
package com.qc.singing.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qc.singing.MainApplication;

public class WesingDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "wesing.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * deletes all stored users, messages and sessions.
     */
    public static final int DATABASE_VERSION = 4;

    public static final String USER_TABLE = "WESING_USER";
    /**
     * These positions follow the order of USER_COLUMNS and are valid only on cursors queried with
     * that array.
     */
    public static final int USER_UID_INDEX = 0;
    public static final int USER_NAME_INDEX = 1;
    public static final int USER_GENDER_INDEX = 2;
    public static final int USER_IMAGE_INDEX = 3;

    public static final String USER_UID_COLUMN = "UID";
    public static final String USER_NAME_COLUMN = "NAME";
    public static final String USER_GENDER_COLUMN = "GENDER";
    public static final String USER_IMAGE_COLUMN = "IMAGE";

    public static final String[] USER_COLUMNS = {USER_UID_COLUMN, USER_NAME_COLUMN,
            USER_GENDER_COLUMN, USER_IMAGE_COLUMN};
    /**
     * UNIQUE on UID allows at most one profile per user id. An insert of an existing id fails,
     * which is why saveUser checks first.
     */
    private static final String CREATE_USER_TABLE = "CREATE TABLE " + USER_TABLE + " ("
            + USER_UID_COLUMN + " TEXT(100) NOT NULL,"
            + USER_NAME_COLUMN + " TEXT(50),"
            + USER_GENDER_COLUMN + " TEXT(20),"
            + USER_IMAGE_COLUMN + " TEXT(100),"
            + "UNIQUE(" + USER_UID_COLUMN + "));";

    public static final String CHAT_MSG_TABLE = "WESING_CHAT_MSG";

    /**
     * Positions follow CHAT_MSG_COLUMNS, so reordering that array requires changing these indexes
     * too.
     */
    public static final int MSG_UID_INDEX = 0;
    public static final int MSG_TO_UID_INDEX = 1;
    public static final int MSG_KEY_INDEX = 2;
    public static final int MSG_TYPE_INDEX = 3;
    public static final int MSG_BODY_INDEX = 4;
    public static final int MSG_TIME_INDEX = 5;

    public static final String MSG_UID_COLUMN = "UID";
    public static final String MSG_TO_UID_COLUMN = "TO_UID";
    public static final String MSG_KEY_COLUMN = "KEY";
    public static final String MSG_TYPE_COLUMN = "TYPE";
    public static final String MSG_BODY_COLUMN = "MSG";
    public static final String MSG_TIME_COLUMN = "MSG_TIME";

    public static final String[] CHAT_MSG_COLUMNS = {MSG_UID_COLUMN, MSG_TO_UID_COLUMN,
            MSG_KEY_COLUMN, MSG_TYPE_COLUMN, MSG_BODY_COLUMN, MSG_TIME_COLUMN};
    /**
     * No uniqueness constraint exists on UID, TO_UID and KEY. One row per message is kept only by
     * ChatMsgTable.saveMessage checking hasMessage before it inserts.
     */
    private static final String CREATE_CHAT_MSG_TABLE = "CREATE TABLE " + CHAT_MSG_TABLE + " ("
            + MSG_UID_COLUMN + " TEXT(50) NOT NULL," + MSG_TO_UID_COLUMN + " TEXT(50) NOT NULL,"
            + MSG_KEY_COLUMN + " NUMBER(50) NOT NULL," + MSG_TYPE_COLUMN + " NUMBER(2) NOT NULL,"
            + MSG_BODY_COLUMN + " TEXT(5000) NOT NULL," + MSG_TIME_COLUMN + " NUMBER(100));";

    public static final String CHAT_USER_TABLE = "WESING_CHAT_USER";

    /**
     * Positions follow CHAT_USER_COLUMNS, which the session queries pass as their projection.
     */
    public static final int CHAT_USER_UID_INDEX = 0;
    public static final int CHAT_USER_KEY_INDEX = 1;
    public static final int CHAT_USER_USER_INDEX = 2;
    public static final int CHAT_USER_TIME_INDEX = 3;

    public static final String CHAT_USER_UID_COLUMN = "UID";
    public static final String CHAT_USER_KEY_COLUMN = "KEY";
    public static final String CHAT_USER_USER_COLUMN = "USER";
    public static final String CHAT_USER_TIME_COLUMN = "USER_TIME";

    public static final String[] CHAT_USER_COLUMNS = {CHAT_USER_UID_COLUMN,
            CHAT_USER_KEY_COLUMN, CHAT_USER_USER_COLUMN, CHAT_USER_TIME_COLUMN};
    /**
     * Like the message table, this declares no unique key. ChatUserTable.saveSession checks
     * hasSession before it inserts to avoid duplicate sessions.
     */
    private static final String CREATE_CHAT_USER_TABLE = "CREATE TABLE " + CHAT_USER_TABLE + " ("
            + CHAT_USER_UID_COLUMN + " TEXT(50) NOT NULL," + CHAT_USER_KEY_COLUMN + " TEXT(50) NOT NULL,"
            + CHAT_USER_USER_COLUMN + " TEXT(5000) NOT NULL," + CHAT_USER_TIME_COLUMN + " NUMBER(100));";

    public WesingDBHelper() {
        // Uses the application instance as the context, so this works anywhere once that instance
        // exists.
        super(MainApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_CHAT_MSG_TABLE);
        db.execSQL(CREATE_CHAT_USER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this branch
        // runs on every upgrade.
        if (oldVersion < newVersion) {
            // 这里只做了删除并新建的操作
            db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + CHAT_MSG_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + CHAT_USER_TABLE);
            // 调用onCreate方法建立新表。
            onCreate(db);
        }

    }
}
