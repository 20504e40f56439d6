/*
 * Static entry points for stored user profiles. Each method opens a new UserTable, runs one
 * operation and closes it. saveUser picks update or insert by first checking whether the id
 * exists. Unlike the chat helpers, these rows are not scoped to the logged-in user.
 */
package com.qc.singing.db;

import com.qc.singing.bean.UserBean;
import com.qc.singing.utils.StringUtils;

/**
 * 本地用户数据操作助手类
 */
public class UserDBHelper {

    /**
     * 新建、修改角色信息
     */
    public static long saveUser(UserBean u) {
        if (u != null && StringUtils.isNotEmpty(u.id)) {
            long newId = 0;
            UserTable table = new UserTable();
            table.openWritable();

            // The UID column is unique, so the existence check routes a known id to update instead
            // of an insert that would fail. The result is the rows changed for an update, or the
            // row id for an insert.
            if (table.hasUser(u.id)) {
                newId += table.updateUser(u);
            } else {
                newId += table.insertUser(u);
            }
            table.close();
            return newId;
        }
        return 0;
    }

    /**
     * Any exception from the lookup is swallowed, and null is returned, the same result as when no
     * row matches.
     */
    public static UserBean loadUser(String uid) {
        UserTable table = new UserTable();
        table.openReadable();
        UserBean user = null;
        try {
            user = table.loadUser(uid);
        } catch (Exception e) {
        }
        table.close();
        return user;
    }

    /**
     * 删除角色信息
     */
    public static long deleteUser(String uid) {
        UserTable table = new UserTable();
        table.openWritable();
        long l = table.deleteUser(uid);
        table.close();
        return l;
    }

    /**
     * 删除所有角色
     */
    public static long deleteAllUsers() {
        UserTable table = new UserTable();
        table.openWritable();
        long l = table.deleteAllUsers();
        table.close();
        return l;
    }

    public static boolean hasUser(String uid) {
        UserTable table = new UserTable();
        table.openWritable();
        boolean hasUser = table.hasUser(uid);
        table.close();
        return hasUser;
    }
}
