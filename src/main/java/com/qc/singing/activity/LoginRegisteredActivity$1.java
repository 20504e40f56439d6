package com.qc.singing.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;

/**
 * Handles the registration reply by parsing the user and its token, then logging the user in.
 */
class LoginRegisteredActivity$1 extends QcHttpCallback {
  final LoginRegisteredActivity activity;

  LoginRegisteredActivity$1(LoginRegisteredActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public Object parseNetworkResponse(NetworkResponse response, String s, Class clazz) {
    return parseUserBean(response, s, clazz);
  }
  
  @Override
  public void onSuccess(Object o) {
    handleLoginSuccess((UserBean) o);
  }

  public void handleLoginSuccess(UserBean result) {
    // The loading indicator is hidden before control passes to UserUtil.loginSuccess.
    UiShowUtil.getInstance().dismissLoading();
    UserUtil.loginSuccess(result, this.activity);
  }
  
  @Override
  public void onFailure(int errCode, String errMsg) {
    // The server's message is shown unchanged.
    UiShowUtil.getInstance().dismissLoading();
    UiShowUtil.getInstance().showToast(this.activity, errMsg);
  }

  /**
   * Reads resp.entity as the user and resp.token as its token. Any exception is printed and
   * swallowed, so the result may be null when the reply has an unexpected shape.
   */
  public UserBean parseUserBean(NetworkResponse response, String s, Class clazz) {
    UserBean userbean = null;
    try {
      JSONObject entity = JSON.parseObject(s).getJSONObject("resp");
      userbean = JsonObjectModule.parseObject(entity, "entity", UserBean.class);
      String token = JSON.parseObject(s).getJSONObject("resp").getString("token");
      userbean.token = token;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userbean;
  }
}
