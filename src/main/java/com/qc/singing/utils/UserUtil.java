package com.qc.singing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.qc.singing.MainApplication;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.PerfectInformationActivity;
import com.qc.singing.bean.StartPageBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.db.UserDBHelper;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;

import java.util.List;

/**
 * Users: fetches profiles from the server into the local user table, handles a finished login and
 * routes into the app, keeps the app's own flags (guides shown, pending WeChat pay tag).
 */
public class UserUtil {

    private static final String PREFERENCES_NAME = "user_util";
    private static final String PAY_TAG_KEY = "payTag";

    public interface onCheckUserAction {
        /**
         * user is the server's profile when success is true; otherwise the one passed to
         * checkUser or the locally stored one (either may be null).
         */
        void onUserChecked(UserBean user, boolean success);
    }

    public interface onCheckUsersAction {
        void onUsersChecked(List<UserBean> users);
    }

    /**
     * Fetches the user uid from the server and stores it locally. action may be null.
     */
    public static void checkUser(Context context, String uid, final UserBean user, final onCheckUserAction action) {
        final UserBean known = user != null ? user : UserDBHelper.loadUser(uid);
        HttpConnomRealization.getUser(uid, context, new QcHttpCallback<UserBean>("user") {
            @Override
            public void onSuccess(UserBean response) {
                if (response != null) {
                    UserDBHelper.saveUser(response);
                }
                if (action != null) {
                    action.onUserChecked(response != null ? response : known, response != null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (action != null) {
                    action.onUserChecked(known, false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (action != null) {
                    action.onUserChecked(known, false);
                }
            }
        });
    }

    /**
     * Fetches the users of uids and stores them locally; tag is the request's tag (the screen).
     * Nothing is asked, and action is not called, for an empty list.
     */
    public static void checkUsers(Object tag, List<String> uids, final onCheckUsersAction action) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        HttpConnomRealization.getUsersByIds(uids, tag, new QcHttpCallback<List<UserBean>>("users") {
            @Override
            public void onSuccess(List<UserBean> users) {
                if (users != null) {
                    for (UserBean user : users) {
                        UserDBHelper.saveUser(user);
                    }
                }
                if (action != null) {
                    action.onUsersChecked(users);
                }
            }
        });
    }

    /**
     * Login or registration succeeded: keeps the user (and its token), closes the login screens
     * and enters the app.
     */
    public static void loginSuccess(UserBean user, Activity activity) {
        if (user == null) {
            UiShowUtil.showToast(activity, "登录失败，请重试");
            return;
        }
        MainApplication.getInstance().saveUser(user);
        UserDBHelper.saveUser(user);
        MainApplication.postGoLogin();
        enterApp(activity, null, null);
    }

    /**
     * Starts the chat service; a user whose profile lacks a nickname, head portrait, birthday or
     * gender completes it first, the others go to the main screen, with the start page and push
     * hook to handle there.
     */
    public static void enterApp(Activity activity, StartPageBean startPage, String hookJson) {
        ChatUtil.init();
        UserBean user = MainApplication.getInstance().getUserBean();
        if (user == null || StringUtils.isEmpty(user.nickname) || StringUtils.isEmpty(user.headPortrait)
                || StringUtils.isEmpty(user.birthday) || StringUtils.isEmpty(user.gender)) {
            PerfectInformationActivity.start(activity);
        } else {
            MainActivity.start(activity, startPage, hookJson);
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Remembers which screen started a WeChat payment; the payment result is posted on EventBus
     * under this tag.
     */
    public static void setWeiXinPayTag(Context context, String tag) {
        getPreferences(context).edit().putString(PAY_TAG_KEY, tag).apply();
    }
}
