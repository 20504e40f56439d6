/*
 * Keeps one shared GotyeAPI instance and keeps the app's signed-in user logged into it. getApi
 * sets the instance up on first use and forces a login; later calls log in again only when the API
 * is offline or has no login user. logout clears local sessions and drops the instance, so the
 * next getApi sets it up again.
 */
package com.qc.singing.utils;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeUser;
import com.qc.singing.MainApplication;
import com.qc.singing.db.ChatMsgDBHelper;
import com.qc.singing.db.ChatUserDBHelper;
import com.qc.singing.net.HttpConnomRealization;

public class Gotye {

  /**
   * Null before first use and again after logout, which is what makes getApi run init again.
   */
  private static GotyeAPI api;

  public static GotyeAPI getApi() {
    if (api == null) {
      // 初始化Gotye,跟根自己注册的AppKey来调用
      GotyeAPI.getInstance().init(MainApplication.getContext(), HttpConnomRealization.getAppKey());
      api = GotyeAPI.getInstance();
      refreshLogin(true);
    } else {
      refreshLogin(false);
    }
    return api;
  }

  private static void refreshLogin(boolean isFirst) {
    if (api != null) {
      try {
        MainApplication application = MainApplication.getInstance();
        if (application.getUserBean() != null) {
          // 已登录时，首次调用、离线或没有登录用户则重新登录
          GotyeUser loginUser = api.getLoginUser();
          // isOnline() returning 0 counts as offline here, while logout treats 1 as online.
          if (isFirst || api.isOnline() == 0 || loginUser == null) {
            api.login(application.getUserBean().id, "");
          }
        }
      } catch (Exception ex) {
        // Failures are printed and reported but not rethrown, so getApi still returns the
        // instance.
        ex.printStackTrace();
              CountUtil.reportError(MainApplication.getContext(), ex);
      }
    }
  }

  public static void logout() {
    ChatUserDBHelper.deleteAllSessions();
    if (api != null) {
      if (api.isOnline() == 1) {
        api.logout();
      }
      api = null;
    }
  }

  public static void deleteChatTarget(GotyeChatTarget target) {
    if (target == null || !StringUtils.isNotEmpty(target.getName())) {
      return;
    }
    ChatMsgDBHelper.deleteConversation(target.getName());
    ChatUserDBHelper.deleteSession(target.getName());
    // Goes through getApi, so this call may first set up the API and log in before the session is
    // removed.
    getApi().deleteSession(target, true);
  }

}
