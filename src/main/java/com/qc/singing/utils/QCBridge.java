/*
 * Connects a QCBridgeWebView page to native screens. registerFuction binds handler names the page
 * can call to methods here, which parse the page's JSON argument and then open an activity, hide a
 * view, or finish the host activity. Most handlers also store the page's CallBackFunction under
 * the handler name in a shared map. callBackFunction later answers every stored callback with
 * status 1 and empties the map, so the page hears back only when the host chooses to call it.
 * registerFuction must run after construction and before the page invokes any handler, and it also
 * pushes the version code and name to the page.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.gotye.api.GotyeUser;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.InviteFriendsActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.PerfectSingingActivity;
import com.qc.singing.activity.ReleaseDynamicsActivity;
import com.qc.singing.activity.UserPhotoActivity;
import com.qc.singing.activity.UserRedActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.view.QCBridgeWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class QCBridge {
    /**
     * Host activity that every handler launches screens from; the close, goRewardListPage and
     * goPublishListPage paths also finish it.
     */
    Activity context;
    QCBridgeWebView webView;

    /**
     * Serves both as a bridge handler name and as the EventBus tag posted by goRewardListPage, so
     * subscribers must listen on this exact string.
     */
    public static final String goRewardListPage = "goRewardListPage";
    public static final String goPublishListPage = "goPublishListPage";

    public QCBridge(Activity context, QCBridgeWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Pending page callbacks keyed by handler name, created lazily on the first putCallBack.
     * Calling the same handler twice before callBackFunction replaces the earlier callback, so
     * only the latest one is answered.
     */
    Map<String, CallBackFunction> map;

    public void putCallBack(String key, CallBackFunction function) {
        if (map == null) {
            map = new ArrayMap<>();
        }
        map.put(key, function);
    }

    public void callBackFunction() {
        if (map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<String, CallBackFunction> entry : map.entrySet()) {
            // Every pending callback receives the same JSON reply whatever its handler did;
            // clearing afterwards means a later call answers only callbacks stored since.
            entry.getValue().onCallBack("{\"status\":1}");
        }
        map.clear();
    }

    public void registerFuction() {
        //用户个人主页
        webView.registerHandler("toOthersUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The action runs before the callback is stored, so if parsing the data throws, no
                // callback is kept for this call.
                toOthersUser(data);
                putCallBack("toOthersUser", function);
            }
        });
        //聊天
        webView.registerHandler("goChat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goChat(data);
                putCallBack("goChat", function);
            }
        });
        //开启买卖模式
        webView.registerHandler("changeMode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                changeMode(data);
                putCallBack("changeMode", function);
            }
        });
        //邀请好友
        webView.registerHandler("goInviteFriends", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goInviteFriends(data);
                putCallBack("goInviteFriends", function);
            }
        });
        webView.registerHandler("goUserSingList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goUserSingList(data);
                putCallBack("goUserSingList", function);
            }
        });
        webView.registerHandler("goMyPhoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goMyPhoto(data);
                putCallBack("goMyPhoto", function);
            }
        });
        webView.registerHandler("goMyWallet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goMyWallet(data);
                putCallBack("goMyWallet", function);
            }
        });
        webView.registerHandler("hideMenuButton", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                hideMenuButton(data);
                putCallBack("hideMenuButton", function);
            }
        });
        webView.registerHandler("goPublish", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goPublish(data);
                putCallBack("goPublish", function);
            }
        });
        webView.registerHandler("goUserRed", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goUserRed(data);
                putCallBack("goUserRed", function);
            }
        });
        webView.registerHandler("goRewardListPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goRewardListPage(data);
                putCallBack("goRewardListPage", function);
            }
        });
        webView.registerHandler("goRewardPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goRewardPage(data);
                putCallBack("goRewardPage", function);
            }
        });
        webView.registerHandler("goPublishListPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goPublishListPage(data);
                putCallBack("goPublishListPage", function);
            }
        });

        // Neither close nor goBack stores a callback, so callBackFunction never answers them.
        webView.registerHandler("close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                context.finish();
            }
        });
        webView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webView.goBack();
            }
        });
        // Sends the version code to the page's own getVersionCode handler and ignores its reply;
        // keep this value equal to what getVersionCode returns below.
        webView.callHandler("getVersionCode", "32", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
        // Same as above for the version name, which must match getVersionName.
        webView.callHandler("getVersionName", "1.5.8", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        webView.registerHandler("showShareDialog", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                share();//暂时没有
                putCallBack("showShareDialog", function);
            }
        });

    }

    @JavascriptInterface
    final void share() {
        if (context != null) {
            List<Integer> list = new ArrayList<>();
            list.add(R.id.share_item_like);
            list.add(R.id.share_item_copy);
            list.add(R.id.share_item_cancel);
            list.add(R.id.share_item_report);
        }
    }

    @JavascriptInterface
    public void toOthersUser(String params) {
        if (context != null && !StringUtils.isEmpty(params)) {
            // Expects JSON with an "id" key, unlike goChat and goUserSingList, which read
            // "userId"; for example {"id":"42","hideSend":true}.
            JSONObject obj = JSON.parseObject(params);
            String userId = obj.getString("id");
            boolean hideSend = false;
            try {
                // Any exception while reading hideSend, for instance one caused by unboxing a
                // missing value, is printed and leaves hideSend false.
                hideSend = obj.getBoolean("hideSend");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNotEmpty(userId)) {
                // With an empty or missing id, no screen is opened, but the handler still stores
                // its callback.
                OtherUserActivity.start(context, userId, hideSend);
            }
        }
    }

    @JavascriptInterface
    public void goChat(String params) {
        if (context != null && !StringUtils.isEmpty(params)) {
            JSONObject obj = JSON.parseObject(params);
            String userId = obj.getString("userId");
            if (StringUtils.isNotEmpty(userId)) {
                // The chat is opened with a GotyeUser built only from the id; no other user fields
                // are set.
                GotyeUser user = new GotyeUser(userId);
                ActivityUtil.openChat(context, userId, user);
            }
        }
    }

    @JavascriptInterface
    public void changeMode(String params) {
        // Decides from the cached user: not selling and a singer calls setStatus(2); not selling
        // and not a singer opens PerfectSingingActivity; already selling (status 2) and a singer
        // shows a toast; selling but not a singer does nothing.
        boolean isSing = MainApplication.getInstance().getUserBean().isSinger;
        boolean isSell = MainApplication.getInstance().getUserBean().status == 2;
        if (!isSell) {
            if (isSing) {
                setStatus(2);
            } else {
                PerfectSingingActivity.start(context);
            }
        } else {
            if (isSing) {
                ToastUtil.show(context, "你已经是卖唱模式了！");
            }
        }
    }

    private void setStatus(final int status) {
        // Sends the requested status to the server; the local user is changed only in onSuccess.
        HttpConnomRealization.getEnsureStatus(status, context, new QcHttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                UiShowUtil.getInstance().dismiss();
                UserBean bean = MainApplication.getInstance().getUserBean();
                // Updating the cached bean and saving it means a later changeMode sees status 2
                // and shows the toast instead of calling the server again.
                bean.status = status;
                MainApplication.getInstance().saveUser(bean);
                ToastUtil.show(context, "成功开启卖唱模式！");
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public Boolean parseResult(NetworkResponse response, String result, Class<Boolean> clazz) {
                // Returns true whatever the body holds, so any response the HTTP layer treats as
                // successful reaches onSuccess.
                return true;
            }

        });
    }

    @JavascriptInterface
    public void goInviteFriends(String params) {
        if (context != null) {
            InviteFriendsActivity.start(context);
        }
    }

    @JavascriptInterface
    public void goUserSingList(String params) {
        if (context != null && !StringUtils.isEmpty(params)) {
            JSONObject obj = JSON.parseObject(params);
            String userId = obj.getString("userId");
            String userName = obj.getString("userName");
            // userId and userName are passed as read and may be null if their keys are absent.
            ActivityUtil.openUserSingList(context, userId, userName, false);
        }
    }

    @JavascriptInterface
    public void goMyPhoto(String params) {
        if (context != null) {
            UserPhotoActivity.start(context);
        }
    }

    @JavascriptInterface
    public void goMyWallet(String params) {
        if (context != null) {
            ActivityUtil.openUserWallet(context);
        }
    }

    @JavascriptInterface
    public void hideMenuButton(String params) {
        // Hides the title bar's right button only when the host activity's layout contains that
        // id; otherwise nothing changes.
        if (context != null && context.findViewById(R.id.title_right) != null) {
            context.findViewById(R.id.title_right).setVisibility(View.GONE);
        }
    }

    @JavascriptInterface
    public void goPublish(String params) {
        if (context != null && !StringUtils.isEmpty(params)) {
            JSONObject obj = JSON.parseObject(params);
            String text = obj.getString("defaultText");
            // text is null when defaultText is missing, and the publish screen is still opened.
            ReleaseDynamicsActivity.start(context, text);
        }
    }

    @JavascriptInterface
    public void goUserRed(String params) {
        if (context != null && !StringUtils.isEmpty(params)) {
            // params must be non-empty, but its contents are not read; the screen always opens
            // with "0" and 0.
            UserRedActivity.start(context, "0", 0);
        }
    }

    final void goRewardListPage(String params) {
        if (context != null) {
            // The host is finished first, then true is posted under the goRewardListPage tag so a
            // subscriber for that tag can react as this page closes.
            context.finish();
            EventBus.getDefault().post(true, goRewardListPage);
        }
    }

    final void goPublishListPage(String params) {
        if (context != null) {
            context.finish();
            // Same pattern as goRewardListPage, using the goPublishListPage tag.
            EventBus.getDefault().post(true, goPublishListPage);
        }
    }

    //悬赏   {"defaultText":"..."} params defaultText string 发布悬赏页面的描述
    final void goRewardPage(String params) {
        if (context != null && !StringUtils.isEmpty(params)) {
            JSONObject obj = JSON.parseObject(params);
            // text is null when defaultText is absent and is passed on as is.
            String text = obj.getString("defaultText");
            ActivityUtil.openRewardAdd(context, text);
        }
    }

    @JavascriptInterface
    public int getVersionCode() {
        // Must stay equal to the code pushed to the page in registerFuction.
        return 32;
    }

    @JavascriptInterface
    public String getVersionName() {
        return "1.5.8";
    }

}
