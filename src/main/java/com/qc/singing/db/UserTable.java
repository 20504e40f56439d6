/*
 * SQLite access to the user profile table, one row per unique UID with nickname, gender and image.
 * An open method must be called before any other method, because each uses the database handle it
 * sets. insertUser and updateUser write the same three profile fields, and update matches by UID.
 * loadUser rebuilds a UserBean from the matching row.
 */
package com.qc.singing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qc.singing.bean.UserBean;

public class UserTable extends WesingDBHelper {

    private WesingDBHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Single-argument filter on UID, shared by update, delete and load.
     */
    private static String whereUid = USER_UID_COLUMN + "=? ";

    /**
     * 建立和数据库连接
     */
    public void openWritable() {
        dbHelper = new WesingDBHelper();
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 建立和数据库读连接
     */
    public void openReadable() {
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
     * 新建一条用户数据
     */
    public long insertUser(UserBean u) {
        ContentValues cv = new ContentValues();
        cv.put(USER_UID_COLUMN, u.id);
        cv.put(USER_NAME_COLUMN, u.nickname);

        cv.put(USER_GENDER_COLUMN, u.gender);

        cv.put(USER_IMAGE_COLUMN, u.headPortrait);

        long newId = database.insert(USER_TABLE, null, cv);
        return newId;
    }

    /**
     * 修改一条用户数据(用户包括自己和好友)
     */
    public long updateUser(UserBean u) {

        ContentValues cv = new ContentValues();
        cv.put(USER_NAME_COLUMN, u.nickname);

        cv.put(USER_GENDER_COLUMN, u.gender);
        cv.put(USER_IMAGE_COLUMN, u.headPortrait);

        // Concatenating with "" turns the id into the bound text; a null id becomes the text
        // "null".
        String[] args = {"" + u.id};
        long i = database.update(USER_TABLE, cv, whereUid, args);
        return i;
    }

    /**
     * 删除用户
     */
    public long deleteUser(String uid) {
        // A null uid is bound as the text "null", not as SQL NULL, so it matches only a row with
        // that literal id.
        String[] args = {"" + uid};
        return database.delete(USER_TABLE, whereUid, args);
    }

    /**
     * 删除所有用户
     */
    public long deleteAllUsers() {
        // Removes every user row, whichever user is logged in.
        return database.delete(USER_TABLE, null, null);
    }

    public UserBean loadUser(String uid) {
        UserBean user = null;

        String[] args = {"" + uid};
        // Created outside the try, so a query failure reaches the caller, where
        // UserDBHelper.loadUser catches it.
        Cursor cursor = database.query(USER_TABLE, USER_COLUMNS, whereUid, args, null, null, null);
        try {
            // At most one row can match because UID is unique. Returns null when none does.
            if (cursor.getCount() > 0) {
                user = new UserBean();
                cursor.moveToFirst();

                user.id = cursor.getString(USER_UID_INDEX);
                user.nickname = cursor.getString(USER_NAME_INDEX);
                user.gender = cursor.getString(USER_GENDER_INDEX);
                user.headPortrait = cursor.getString(USER_IMAGE_INDEX);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when reading a column throws.
            cursor.close();
        }
        return user;
    }

    public boolean hasUser(String uid) {
        // count(*) yields one row, so reading column 0 right after moveToFirst is sound.
        Cursor cursor = database.rawQuery("select count(*) from " + USER_TABLE + " where "
                + USER_UID_COLUMN + " =? ", new String[]{"" + uid});

        cursor.moveToFirst();
        boolean hasUser = cursor.getInt(0) > 0;
        cursor.close();

        return hasUser;
    }
}
