package zz;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gotye.api.GotyeUser;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.*;
import com.qc.singing.module.*;
import com.qc.singing.utils.ShareBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensOpenCheck {
    static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start();
    }

    static JSONObject call(String method, String path, String token, Map<String, String> headers, String... form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        String url = server.apiUrl() + path;
        if (method.equals("GET") && sb.length() > 0) url += "?" + sb;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Auth-Token", token);
        if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) c.setRequestProperty(e.getKey(), e.getValue());
        if (!method.equals("GET")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(sb.toString().getBytes("UTF-8")); }
        }
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192]; int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        String s = b.toString("UTF-8");
        System.out.println("HTTP " + method + " " + path + " -> " + (s.length() > 300 ? s.substring(0, 300) : s));
        return JSON.parseObject(s);
    }

    static JSONObject register(String phone) throws Exception {
        JSONObject vc = call("GET", "verify/code", null, null, "phone", phone, "tag", "0");
        String code = server.lastCode(phone);
        call("POST", "register", null, null, "phone", phone, "vcode", code, "password", "e10adc3949ba59abbe56e057f20f883e");
        Map<String, String> h = new LinkedHashMap<>();
        h.put("X-Auth-Username", phone);
        h.put("X-Auth-Password", "e10adc3949ba59abbe56e057f20f883e");
        return call("POST", "api/v1/authenticate", null, h).getJSONObject("resp");
    }

    static void idle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(60);
        }
    }

    final Map<String, String> failures = new LinkedHashMap<>();

    void open(Class<? extends Activity> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        String name = cls.getSimpleName();
        ActivityController<? extends Activity> c = null;
        try {
            c = Robolectric.buildActivity(cls, intent);
            c.setup();
            idle();
            if (name.equals("MainActivity")) {
                android.support.v4.view.ViewPager p = null;
                for (int t = 0; t < 4; t++) {
                    Activity a = c.get();
                    int[] ids = {com.qc.singing.R.id.main_pager};
                    ((android.support.v4.view.ViewPager) a.findViewById(ids[0])).setCurrentItem(t);
                    idle();
                }
            }
            c.pause().stop().destroy();
            idle();
            System.out.println("OPEN-OK " + name);
        } catch (Throwable t) {
            failures.put(name, t.toString());
            System.out.println("OPEN-FAIL " + name);
            t.printStackTrace(System.out);
            try { c.pause().stop().destroy(); } catch (Throwable ignored) { }
            try { idle(); } catch (Throwable ignored) { }
        }
    }

    @Test
    public void screens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        JSONObject other = register("13900000002");
        String otherId = other.getJSONObject("entity").getString("id");
        String otherToken = other.getString("token");
        call("POST", "improve/user/info", otherToken, null, "nickname", "Other", "birthday", "1990-01-01", "gender", "1", "headPortrait", "a.jpg");
        JSONObject resp = register("13900000001");
        String token = resp.getString("token");
        call("POST", "improve/user/info", token, null, "nickname", "Me", "birthday", "1991-01-01", "gender", "0", "headPortrait", "b.jpg");
        Map<String, String> h = new LinkedHashMap<>();
        h.put("X-Auth-Username", "13900000001");
        h.put("X-Auth-Password", "e10adc3949ba59abbe56e057f20f883e");
        resp = call("POST", "api/v1/authenticate", null, h).getJSONObject("resp");
        UserBean user = com.qc.singing.module.JsonObjectModule.parseObject(resp, "entity", UserBean.class);
        user.token = resp.getString("token");
        token = user.token;
        MainApplication.getInstance().saveUser(user);

        JSONObject pub = call("POST", "publication/save", token, null, "text", "hello");
        JSONObject acc = call("GET", "accompany/list", token, null, "page", "1", "size", "10").getJSONObject("resp");
        JSONObject singers = call("GET", "music/singer/list", token, null).getJSONObject("resp");
        call("POST", "user/singer/set", otherToken, null);
        call("POST", "photo", otherToken, null, "photo", "p1.jpg");
        String accId = acc.getJSONArray("accompanies").getJSONObject(0).getString("id");
        JSONObject ord = call("POST", "order/save", token, null, "singerId", otherId, "accompanyId", accId, "price", "100", "payType", "1").getJSONObject("resp").getJSONObject("order");
        SingOrder singOrder = com.qc.singing.module.JsonObjectModule.parseObject(call("GET", "order/" + ord.getString("id"), token, null).getJSONObject("resp"), "order", SingOrder.class);
        JSONObject rw = call("POST", "reward", token, null, "content", "sing", "number", "1", "price", "10", "sex", "0").getJSONObject("resp").getJSONObject("reward");
        RewardMain rewardMain = com.qc.singing.module.JsonObjectModule.parseObject(call("GET", "reward/" + rw.getString("id") + "/ground", token, null).getJSONObject("resp"), "reward", RewardMain.class);
        String only = (System.getenv("ONLY") == null ? "" : System.getenv("ONLY"));

        Map<Class<? extends Activity>, Intent> all = new LinkedHashMap<>();
        Intent i;
        all.put(com.qc.singing.activity.MainActivity.class, null);
        all.put(com.qc.singing.activity.AboutActivity.class, null);
        i = new Intent(); i.putExtra("needCheckSize", true); i.putExtra("canCamera", true); i.putExtra("hasCount", 0); i.putExtra("needCrop", true); i.putExtra("mode", true); i.putExtra("MaxCount", 10);
        all.put(com.qc.singing.activity.AlbumActivity.class, i);
        all.put(com.qc.singing.activity.BlackListActivity.class, null);
        i = new Intent(); i.putExtra("objId", pub.getJSONObject("resp").getJSONObject("publication").getJSONObject("publication").getString("id")); i.putExtra("sort", 1); i.putExtra("headUrl", ""); i.putExtra("headCache", "");
        all.put(com.qc.singing.activity.BountyListActivity.class, i);
        i = new Intent(); i.putExtra("type", 1);
        all.put(com.qc.singing.activity.ChangePasswordActivity.class, i);
        all.put(com.qc.singing.activity.ChangePhoneActivity.class, null);
        all.put(com.qc.singing.activity.ChangePwdActivity.class, null);
        i = new Intent(); i.putExtra("o_user", new GotyeUser(otherId)); i.putExtra("o_uid", otherId);
        all.put(com.qc.singing.activity.ChatActivity.class, i);
        i = new Intent(); i.putExtra("url", "http://127.0.0.1/x.jpg"); i.putExtra("isPath", false);
        all.put(com.qc.singing.activity.ChatImageActivity.class, i);
        all.put(com.qc.singing.activity.CheckPhoneActivity.class, null);
        DynamicMainBean dmb = com.qc.singing.module.JsonObjectModule.parseObject(pub.getJSONObject("resp"), "publication", DynamicMainBean.class);
        i = new Intent(); i.putExtra("dynamic_main_bean", dmb); i.putExtra("replyId", (String) null);
        all.put(com.qc.singing.activity.DynamicDetailActivity.class, i);
        all.put(com.qc.singing.activity.EditUserInfoActivity.class, null);
        all.put(com.qc.singing.activity.FeedBackActivity.class, null);
        i = new Intent(); i.putExtra("url", "http://127.0.0.1/h5"); i.putExtra("canShare", true);
        all.put(com.qc.singing.activity.H5Activity.class, i);
        all.put(com.qc.singing.activity.HomeNewActivity.class, null);
        all.put(com.qc.singing.activity.HomeSearchActivity.class, null);
        i = new Intent(); i.putParcelableArrayListExtra("imagelist", new ArrayList<android.os.Parcelable>()); i.putExtra("MaxCount", 10); i.putExtra("mode", true);
        all.put(com.qc.singing.activity.ImageGridActivity.class, i);
        ArrayList<PhotosBean> photos = new ArrayList<>(); photos.add(JSON.parseObject("{\"id\":\"p1\",\"photo\":\"http://127.0.0.1/p.jpg\",\"thumbnail\":\"http://127.0.0.1/p.jpg\"}", PhotosBean.class));
        i = new Intent(); i.putParcelableArrayListExtra("photos", photos); i.putExtra("showPostion", 0);
        all.put(com.qc.singing.activity.ImageShowActivity.class, i);
        i = new Intent(); i.putExtra("code", "ABC");
        all.put(com.qc.singing.activity.InviteFriendListActivity.class, i);
        all.put(com.qc.singing.activity.InviteFriendsActivity.class, null);
        all.put(com.qc.singing.activity.LoginActivity.class, null);
        all.put(com.qc.singing.activity.LoginLoginActivity.class, null);
        all.put(com.qc.singing.activity.LoginRegisteredActivity.class, null);
        all.put(com.qc.singing.activity.MyCommentActivity.class, null);
        i = new Intent(); i.putExtra("id", user.id); i.putExtra("title", "Me");
        all.put(com.qc.singing.activity.MyDynamicActivity.class, i);
        all.put(com.qc.singing.activity.MyLabelActivity.class, null);
        all.put(com.qc.singing.activity.MyRewardActivity.class, null);
        i = new Intent(); i.putExtra("userId", otherId); i.putExtra("sex", "1");
        all.put(com.qc.singing.activity.OtherCommentActivity.class, i);
        i = new Intent(); i.putParcelableArrayListExtra("listBean", new ArrayList<LabelBean>());
        all.put(com.qc.singing.activity.OtherLabelActivity.class, i);
        i = new Intent(); i.putExtra("id", otherId); i.putExtra("hideSend", false);
        all.put(com.qc.singing.activity.OtherUserActivity.class, i);
        all.put(com.qc.singing.activity.PerfectInformationActivity.class, null);
        all.put(com.qc.singing.activity.PerfectSingingActivity.class, null);
        i = new Intent(); i.putExtra("id", "x1");
        all.put(com.qc.singing.activity.ReceiveRewardActivity.class, i);
        i = new Intent(); i.putExtra("type", 1);
        all.put(com.qc.singing.activity.RecordListActivity.class, i);
        i = new Intent(); i.putExtra("defaultContent", "hi");
        all.put(com.qc.singing.activity.ReleaseDynamicsActivity.class, i);
        all.put(com.qc.singing.activity.ReportDetailActivity.class, null);
        i = new Intent(); i.putExtra("type", 3); i.putExtra("userId", otherId);
        all.put(com.qc.singing.activity.ReportOrderActivity.class, i);
        i = new Intent(); i.putExtra("content", "x");
        all.put(com.qc.singing.activity.RewardAddActitivy.class, i);
        i = new Intent(); i.putExtra("rewardmain_key", rewardMain); i.putExtra("type", 0);
        all.put(com.qc.singing.activity.RewardDetailActivity.class, i);
        all.put(com.qc.singing.activity.RewardQualificationActivity.class, null);
        all.put(com.qc.singing.activity.SearchFeedbackActivity.class, null);
        all.put(com.qc.singing.activity.SetNoticeActivity.class, null);
        all.put(com.qc.singing.activity.SettingsActivity.class, null);
        SingingBean sing = acc.getJSONArray("accompanies").isEmpty() ? new SingingBean() : com.qc.singing.module.JsonObjectModule.parseList(acc.getJSONArray("accompanies"), SingingBean.class).get(0);
        i = new Intent(); i.putExtra("sing", sing);
        all.put(com.qc.singing.activity.SingOrderPayActivity.class, i);
        i = new Intent(); i.putExtra("type", "1"); i.putExtra("singerType", "1"); i.putExtra("name", "x");
        all.put(com.qc.singing.activity.SingerListActivity.class, i);
        i = new Intent(); i.putExtra("type", "1");
        all.put(com.qc.singing.activity.SingerTypeActivity.class, i);
        i = new Intent(); i.putExtra("bean", sing); i.putExtra("orderId", ""); i.putExtra("goodAtType", "3");
        all.put(com.qc.singing.activity.SingingActivity.class, i);
        i = new Intent(); i.putExtra("singOrder", singOrder);
        all.put(com.qc.singing.activity.SongDetailActivity.class, i);
        i = new Intent(); i.putExtra("id", "x"); i.putExtra("type", "1");
        all.put(com.qc.singing.activity.TradingParticularsActivity.class, i);
        i = new Intent(); i.putParcelableArrayListExtra("sublists", new ArrayList<TradingParticularsSublistsBean>());
        all.put(com.qc.singing.activity.TradingParticularsRewardActivity.class, i);
        i = new Intent(); i.putExtra("type", 0);
        all.put(com.qc.singing.activity.UserInfoChangeActivity.class, i);
        all.put(com.qc.singing.activity.UserMinPriceActivity.class, null);
        all.put(com.qc.singing.activity.UserPhotoActivity.class, null);
        i = new Intent(); i.putExtra("data", "10"); i.putExtra("type", 1);
        all.put(com.qc.singing.activity.UserRedActivity.class, i);
        i = new Intent(); i.putExtra("uid", user.id); i.putExtra("uName", "Me"); i.putExtra("isSingingList", false);
        all.put(com.qc.singing.activity.UserSingListActivity.class, i);
        i = new Intent(); i.putExtra("index", 0);
        all.put(com.qc.singing.activity.UserSongGroupActivity.class, i);
        i = new Intent(); i.putExtra("userId", user.id);
        all.put(com.qc.singing.activity.UserSongsActivity.class, i);
        all.put(com.qc.singing.activity.UserWalletActivity.class, null);
        all.put(com.qc.singing.activity.UserWalletGetActivity.class, null);
        all.put(com.qc.singing.activity.UserWalletHistoryActivity.class, null);
        all.put(com.qc.singing.activity.UserWalletSetActivity.class, null);
        i = new Intent(); i.putExtra("from", "1"); i.putExtra("pickMode", false); i.putExtra("chatUser", (android.os.Parcelable) null);
        all.put(com.qc.singing.activity.SingingListActivity.class, i);
        i = new Intent(); i.putExtra("key", "1"); i.putExtra("page", 1); i.putExtra("from", "1"); i.putExtra("title", "t");
        all.put(com.qc.singing.activity.SingingListDetailsActivity.class, i);
        Singer singer = singers.getJSONArray("singers").isEmpty() ? new Singer() : com.qc.singing.module.JsonObjectModule.parseList(singers.getJSONArray("singers"), Singer.class).get(0);
        i = new Intent(); i.putExtra("type", "1"); i.putExtra("singer", singer);
        all.put(com.qc.singing.activity.SingerSingingActivity.class, i);
        i = new Intent(); i.putExtra("userId", user.id); i.putExtra("title", "fans"); i.putExtra("type", 1);
        all.put(com.qc.singing.activity.UserFansActivity.class, i);
        ShareBean share = new ShareBean(); share.setTitle("t"); share.setContent("c"); share.setLinkUrl("http://127.0.0.1/");
        i = new Intent(); i.putExtra("shareBean", share);
        all.put(com.qc.singing.activity.ShareActivity.class, i);
        i = new Intent(); i.putExtra("path", new java.io.File("src/main/res/drawable-xhdpi/activity_start_show_1.png").getAbsolutePath()); i.putExtra("width", 100); i.putExtra("height", 100); i.putExtra("isFixed", true);
        all.put(com.qc.singing.crop.ClipActivity.class, i);
        all.put(com.qc.singing.umeng.WXEntryActivity.class, null);
        all.put(com.qc.singing.wxapi.WXPayEntryActivity.class, null);

        for (Map.Entry<Class<? extends Activity>, Intent> e : all.entrySet()) {
            if (!only.isEmpty() && !(("," + only + ",").contains("," + e.getKey().getSimpleName() + ","))) continue;
            open(e.getKey(), e.getValue());
        }
        System.out.println("SUMMARY " + all.size() + " screens, " + failures.size() + " failures");
        for (Map.Entry<String, String> e : failures.entrySet()) System.out.println("  FAIL " + e.getKey() + ": " + e.getValue());
    }
}
