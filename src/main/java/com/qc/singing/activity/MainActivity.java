/*
 * Hosts the app's four-page main screen: a pager of home, found, message and user-center pages
 * driven by a bar of image buttons, plus a release menu and a start-page popup overlay. Creation
 * is refused when no user with an id is stored, and the user is sent to login instead. initView
 * builds the layout and click handling. initData then sets up the pager, acts on launch or
 * notification extras, and fires two network requests whose callbacks apply notice settings and
 * show the popup. Event-bus subscribers let other code switch pages and refresh the unread dot,
 * and the release menu's close animation opens whatever was picked from it.
 */
package com.qc.singing.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.gotye.api.GotyeUser;
import com.igexin.sdk.PushManager;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.StartPageBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.FoundFragment;
import com.qc.singing.fragment.HomeFragment;
import com.qc.singing.fragment.MsgFragment;
import com.qc.singing.fragment.UserCenterFragment;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.NoticeResp;
import com.qc.singing.module.NoticeSet;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.service.AppDownloadService;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.Gotye;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.NotSlideViewPager;
import com.qc.singing.view.QCImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;
import com.qc.singing.player.PlayerControl;

@RuntimePermissions
public class MainActivity extends QCBaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    @Bind(R.id.main_item1)
    ImageView mainItem1;
    @Bind(R.id.main_item2_img)
    ImageView mainItem2Img;
    @Bind(R.id.main_item2_red)
    ImageView mainItem2Red;
    @Bind(R.id.main_item2)
    RelativeLayout mainItem2;
    @Bind(R.id.main_item3)
    ImageView mainItem3;
    @Bind(R.id.main_item4)
    ImageView mainItem4;
    @Bind(R.id.main_item5)
    ImageView mainItemRelease;
    @Bind(R.id.main_pager)
    NotSlideViewPager mainPager;
    @Bind(R.id.main_activity_img)
    QCImageView mainActivityImg;
    @Bind(R.id.main_activity_close)
    ImageView mainActivityClose;
    @Bind(R.id.main_release_mask)
    ImageView mainReleaseMask;
    @Bind(R.id.main_activity_layout)
    RelativeLayout mainActivityLayout;
    @Bind(R.id.main_release_dynamic)
    ImageView mainReleaseDynamic;
    @Bind(R.id.main_release_reward)
    ImageView mainReleaseReward;
    @Bind(R.id.main_release_layout)
    RelativeLayout mainReleaseLayout;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; a second press
     * within 2000 ms of it finishes the screen.
     */
    private long lastBackPressTime;
    /**
     * Cached by PagerAdapter.getItem so notification handling and unread refresh can reach the
     * message page; null until the pager first asks for position 2.
     */
    private MsgFragment msgFragment;
    /**
     * Cached by PagerAdapter.getItem for position 1 so reward and publish events can reach the
     * found page; null until then.
     */
    private FoundFragment foundFragment;
    /**
     * Holds the id of the last start page shown, under key "id". It is assigned in initData before
     * requestStartPages, whose callback reads it.
     */
    SharedPreferences prefs;
    private static final String PREFS_NAME = "main_activity";
    /**
     * Analytics id and label of the last selected page, overwritten on each page change before
     * they are logged.
     */
    String eventId;
    String eventLabel;

    /**
     * Attaches the start page under "start_page_key" when it is given, and the hook JSON under
     * "com.qc.singing" when that is non-empty. handleNoticeIntent reads both back, and the hook
     * JSON is acted on first when both are present.
     */
    public static void start(Context context, StartPageBean pageBean, String hookJson) {
        Intent intent = new Intent(context, MainActivity.class);
        if (pageBean != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("start_page_key", pageBean);
            intent.putExtras(bundle);
        }
        if (StringUtils.isNotEmpty(hookJson)) {
            intent.putExtra("com.qc.singing", hookJson);
        }
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        // Returns 0; initView sets this screen's layout itself with setContentView.
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onStatusIconClick(int viewId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login check runs before super.onCreate, but super is still called after finish,
        // because Android requires every onCreate to call through to its superclass.
        UserBean u = MainApplication.getInstance().getUserBean();
        if (u == null || !StringUtils.isNotEmpty(u.id)) {
            LoginActivity.start(this);
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initHooks() {
        // Without a user the screen is finishing on its way to the login screen: nothing to set up.
        if (!isFinishing()) {
            super.initHooks();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission dispatcher so the matching storage-permission
        // callback below runs.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downloadApp(StartPageBean pageBean) {
        AppDownloadService.start(this, pageBean);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage("应用需要SD卡读写权限，不然无法正常使用")
                .show();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onPermissionDenied() {
        showWriteNeverAskToast();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onNeverAskAgain() {
        showWriteNeverAskToast();
    }

    void showWriteNeverAskToast() {
        Toast.makeText(this, R.string.permission_write_neverask, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        // Refreshes the stored user and syncs the nickname to the chat account
        UserUtil.checkUser(this, MainApplication.getInstance().getUserBean().id, null, new UserUtil.onCheckUserAction() {
            @Override
            public void onUserChecked(UserBean user, boolean success) {
                if (user != null && success) {
                    MainApplication.getInstance().saveUser(user);
                    try {
                        GotyeUser gu = Gotye.getApi().getLoginUser();
                        // The nickname is sent to the chat server only when the logged-in chat
                        // account's name equals the app user's id. Any error from the chat calls
                        // is caught and dropped, so this callback never throws.
                        if (gu != null && gu.getName().equals(MainApplication.getInstance().getUserBean().id)) {
                            gu.setNickname(MainApplication.getInstance().getUserBean().nickname);
                            Gotye.getApi().reqModifyUserInfo(gu, null);
                        }
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
            }
        });
        // All bottom-bar buttons, both release-menu choices, the popup close button and the mask
        // share onClick, which dispatches on the view id.
        mainItem1.setOnClickListener(this);
        mainItem2.setOnClickListener(this);
        mainItem3.setOnClickListener(this);
        mainItem4.setOnClickListener(this);
        mainItemRelease.setOnClickListener(this);
        mainReleaseDynamic.setOnClickListener(this);
        mainReleaseReward.setOnClickListener(this);
        mainActivityClose.setOnClickListener(this);
        mainReleaseMask.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        CountUtil.onEvent(MainActivity.this, "ft_home", "首页初始化");
        // Mode 0 opens the preferences file as private to the app.
        prefs = getSharedPreferences(PREFS_NAME, 0);
        PushManager.getInstance().initialize(getApplicationContext());
        UmengUpdateAgent.c(false);
        UmengUpdateAgent.c(this);
        initFeedback();
        String[] titles = {"首页", "动态", "消息", "我的"};
        // Four titles give four pages. getItem maps positions 0 to 3 to home, found, message and
        // user center. The bar buttons reach those positions out of visual order: item4 opens 1
        // and item2 opens 2.
        mainPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), titles));
        mainPager.setOnPageChangeListener(pageChangeListener);
        // With four pages, a limit of 3 keeps every other page attached. Pages are therefore not
        // rebuilt when switching, and the cached message and found fragments stay in use.
        mainPager.setOffscreenPageLimit(3);
        mainPager.setCurrentItem(0);
        // Handled after the adapter is set, because the notice branches check the adapter's page
        // count before switching pages.
        handleNoticeIntent(getIntent());
        requestNotices();
        requestStartPages();
        initAnimations();
    }

    private void requestStartPages() {
        HttpConnomRealization.getStartPages(this, 1, 1, 2, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String decString, Class qcClass) {
                return parseStartPages(response, decString, qcClass);
            }

            @Override
            public void onSuccess(Object object) {
                List<StartPageBean> data = (List<StartPageBean>) object;
                showStartPage(data);
            }

            // Only the first start page is used. The popup becomes visible only when its id
            // differs from the stored one, and the new id is stored at once, so each start page
            // pops up once. For example, with "7" stored, a returned "7" stays hidden; a returned
            // "8" is shown and "8" is stored. The image loads in both cases.
            public void showStartPage(List<StartPageBean> data) {
                if (data.size() > 0) {
                    final StartPageBean bean = data.get(0);
                    // Requests the image sized to a 302 dp square, with each side converted to
                    // pixels for this screen.
                    PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(bean.image, UiUtil.dpToPx(MainActivity.this, 302f), UiUtil.dpToPx(MainActivity.this, 302f), true);
                    ImageShow.loadImage(mainActivityImg, photosBean.photo, bean.image);
                    if (prefs.getString("id", "").equals(bean.id)) {
                        mainActivityLayout.setVisibility(View.GONE);
                    } else {
                        mainActivityLayout.setVisibility(View.VISIBLE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("id", bean.id);
                        editor.apply();
                    }
                    mainActivityImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Link type 1 opens a web page with the user id appended to the link.
                            // Type 2 opens that user's profile unless it is the current user. Type
                            // 3 goes through the permission-checked download. Any tap, whatever
                            // the type, then hides the popup.
                            if (bean.linkType == 1) {
                                UserBean user = MainApplication.getInstance().getUserBean();
                                if (user != null) {
                                    H5Activity.launch(MainActivity.this, bean.link + user.id);
                                }
                            } else if (bean.linkType == 2) {
                                if (MainApplication.getInstance().getUserBean() != null && !bean.link.equals(MainApplication.getInstance().getUserBean().id)) {
                                    OtherUserActivity.start(MainActivity.this, bean.link, false);
                                }
                            } else if (bean.linkType == 3) {
                                handleStartPage(bean);
                            }
                            mainActivityLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // Reads resp.startPages and returns an empty list when that array is absent or empty,
            // so showStartPage's size check covers both cases.
            public List<StartPageBean> parseStartPages(NetworkResponse response, String decString, Class qcClass) {
                List<StartPageBean> list = new ArrayList<StartPageBean>();
                JSONObject jsonObject = JSON.parseObject(decString);
                JSONObject respJsonObject = jsonObject.getJSONObject("resp");
                JSONArray jsonArray = respJsonObject.getJSONArray("startPages");
                if (jsonArray != null && jsonArray.size() > 0) {
                    list = JsonObjectModule.parseList(jsonArray, StartPageBean.class);
                }
                return list;
            }

        });
    }

    public void handleStartPage(StartPageBean pageBean) {
        // Goes through the permission dispatcher, so the download starts only with storage
        // permission and asks the user first when needed.
        MainActivityPermissionsDispatcher.startDownloadServiceWithPermissionCheck(this, pageBean);
    }

    private void requestNotices() {
        HttpConnomRealization.getNoticeTags(this, new QcHttpCallback() {
            @Override
            public Object parseResponse(NetworkResponse response, String decString, Class qcClass) {
                return parseNotices(response, decString, qcClass);
            }

            @Override
            public void onSuccess(Object object) {
                List<NoticeSet> list = (List<NoticeSet>) object;
                applyNoticeSettings(list);
            }

            // Failures and network errors leave the current notice settings unchanged.
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            // Type 1 sets notice sound, type 2 vibration and type 3 notices as a whole. An isOpen
            // of 0 turns the setting off and any other value turns it on. Other types are ignored,
            // and a null or empty list changes nothing.
            public void applyNoticeSettings(List<NoticeSet> data) {
                if (data != null && data.size() > 0) {
                    for (NoticeSet set : data) {
                        if (set.type == 1) {
                            ChatUtil.setNoticeSoundEnabled(MainActivity.this, set.isOpen != 0);
                        } else if (set.type == 2) {
                            ChatUtil.setNoticeVibrateEnabled(MainActivity.this, set.isOpen != 0);
                        } else if (set.type == 3) {
                            ChatUtil.setNoticeEnabled(MainActivity.this, set.isOpen != 0);
                        }
                    }
                }
            }

            // Reads resp.data; an absent or empty array yields an empty list.
            public List<NoticeSet> parseNotices(NetworkResponse response, String decString, Class qcClass) {
                List<NoticeSet> list = new ArrayList<NoticeSet>();
                JSONObject jsonObject = JSON.parseObject(decString);
                JSONObject respJsonObject = jsonObject.getJSONObject("resp");
                JSONArray jsonArray = respJsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.size() > 0) {
                    list = JsonObjectModule.parseList(jsonArray, NoticeSet.class);
                }
                return list;
            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Posted on every new intent before the login check, so subscribers to this tag receive it
        // even when the screen then goes to login.
        EventBus.getDefault().post("", "QCBaseActivity_onlyMain");
        // The screen can be brought back with a new intent while no user is stored, so the stored
        // user is checked again before the intent is acted on.
        UserBean u = MainApplication.getInstance().getUserBean();
        if (u != null && StringUtils.isNotEmpty(u.id)) {
            handleNoticeIntent(intent);
        } else {
            LoginActivity.start(this);
            finish();
        }
    }

    /**
     * Two kinds of intent are handled: one from a notification tap, flagged by isNoticeAction, and
     * one from start, carrying hook JSON or a start page. A notification tap first cancels the
     * app's shown notifications, then acts on noticeType; types not listed do nothing.
     */
    private void handleNoticeIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("isNoticeAction", false)) {
            try {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Absent extras give a data type of 1 and a notice type of 0.
            int dataType = intent.getIntExtra("noticeActionDataType", 1);
            String data = intent.getStringExtra("noticeActionData");
            int noticeType = intent.getIntExtra("noticeType", 0);
            switch (noticeType) {
                case NoticeResp.CHAT:
                case NoticeResp.FOLLOW:
                case NoticeResp.ORDER_INVITE:
                case NoticeResp.PUBLISH:
                    // The page switch first checks that the adapter has position 2 and skips the
                    // call when that page is already current. msgFragment.selectChat receives true
                    // only for CHAT, and only a chat notice with a user id opens that chat.
                    if (mainPager != null && mainPager.getAdapter().getCount() > 2 && mainPager.getCurrentItem() != 2) {
                        mainPager.setCurrentItem(2);
                    }
                    if (msgFragment != null) {
                        msgFragment.selectChat(noticeType == NoticeResp.CHAT);
                    }
                    if (noticeType == NoticeResp.CHAT && StringUtils.isNotEmpty(data)) {
                        ActivityUtil.openChat(this, data, new GotyeUser(data));
                    }
                    break;
                case NoticeResp.ONLINE:
                case NoticeResp.USER_INFO:
                    if (StringUtils.isNotEmpty(data)) {
                        OtherUserActivity.start(this, data, false);
                    }
                    break;
                case NoticeResp.DIVIDED:
                    InviteFriendListActivity.start(this, "");
                    break;
                case NoticeResp.ORDER_DELIVERY:
                    ActivityUtil.openUserSongGroup(this, 2);
                    break;
                case NoticeResp.ACTIVITY_INFO:
                    // Only an http URL is opened, with the user id appended to it.
                    if (StringUtils.isHttpUrl(data)) {
                        UserBean user = MainApplication.getInstance().getUserBean();
                        if (user != null) {
                            H5Activity.launch(this, data + user.id);
                        }
                    }
                    break;
                case NoticeResp.REWARD_FOLLOW_ADD:
                    // Switches the outer pager to position 1, then selects inner page 1 of the
                    // found fragment when it exists.
                    if (mainPager != null && mainPager.getAdapter().getCount() > 1 && mainPager.getCurrentItem() != 1) {
                        mainPager.setCurrentItem(1);
                    }
                    if (foundFragment != null) {
                        foundFragment.selectPage(1);
                    }
                    break;
                case NoticeResp.REWARD_SUCCESS:
                    if (StringUtils.isNotEmpty(data)) {
                        RewardDetailActivity.openReward(this, data, 1, false);
                    }
                    break;
                case NoticeResp.LIKE_MONEY:
                    if (StringUtils.isNotEmpty(data)) {
                        DynamicDetailActivity.start(MainActivity.this, data, null);
                    }
                    break;
                case NoticeResp.COMMENT:
                    // A comment notice opens the dynamic only when its data type is
                    // INFO_TYPE_COMMENT.
                    if (StringUtils.isNotEmpty(data) && dataType == NoticeResp.INFO_TYPE_COMMENT) {
                        DynamicDetailActivity.start(MainActivity.this, data, null);
                    }
                    break;
                default:
                    break;
            }
        } else if (intent != null) {
            // Hook JSON is checked before the start page, so the start page is acted on only when
            // no hook JSON came. Hook types that need an id read it from params, which is a JSON
            // string nested inside the JSON and is parsed a second time.
            String startPageJson = intent.getStringExtra("com.qc.singing");
            StartPageBean pageBean = intent.getParcelableExtra("start_page_key");
            if (StringUtils.isNotEmpty(startPageJson)) {
                JSONObject jsonObject = JSON.parseObject(startPageJson);
                String type = jsonObject.getString("type");
                if (StringUtils.isNotEmpty(type)) {
                    if (type.equals("goToUserReward")) {
                        JSONObject paramsJson = JSON.parseObject(jsonObject.getString("params"));
                        String id = paramsJson.getString("id");
                        if (StringUtils.isNotEmpty(id)) {
                            RewardDetailActivity.openReward(this, id, 2, false);
                        }
                    } else if (type.equals("goToRewardPage")) {
                        // Reuses the event handler, which switches to position 1 and posts the
                        // sticky reward-list event.
                        goRewardListPage(true);
                    } else if (type.equals("goToUserProfile")) {
                        JSONObject paramsJson = JSON.parseObject(jsonObject.getString("params"));
                        String id = paramsJson.getString("id");
                        if (StringUtils.isNotEmpty(id)) {
                            OtherUserActivity.start(this, id, false);
                        }
                    } else if (type.equals("goToUserChatRoom")) {
                        JSONObject paramsJson = JSON.parseObject(jsonObject.getString("params"));
                        String id = paramsJson.getString("id");
                        if (StringUtils.isNotEmpty(id)) {
                            ActivityUtil.openChat(this, id, new GotyeUser(id));
                        }
                    } else if (type.equals("goHome")) {

                    }
                }
            } else if (pageBean != null && pageBean.linkType != 0) {
                // Types 1 and 2 behave as they do when the popup is tapped; type 2 is skipped when
                // the link is the current user's own id.
                if (pageBean.linkType == 1) {
                    UserBean user = MainApplication.getInstance().getUserBean();
                    if (user != null) {
                        H5Activity.launch(this, pageBean.link + user.id);
                    }
                } else if (pageBean.linkType == 2) {
                    UserBean user = MainApplication.getInstance().getUserBean();
                    if (user != null && !user.id.equals(pageBean.link)) {
                        OtherUserActivity.start(this, pageBean.link, false);
                    }
                } else if (pageBean.linkType == 3) {

                }
            }
        }
    }

    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void dynamicPush(Message msg) {
        switch (msg.what) {
            case 4352:
                mainPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds pages on demand by position. The message and found fragments are kept in activity
     * fields so the activity can call them, while home and user center get a new instance each
     * time the pager asks for one.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public PagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            // A null title array becomes an empty one, giving a count of 0 instead of a
            // NullPointerException in getCount and getPageTitle.
            if (this.titles == null) {
                this.titles = new String[0];
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            QCBaseFragment fragment = null;
            if (position == 0) {
                fragment = new HomeFragment();
            } else if (position == 2) {
                if (msgFragment == null) {
                    msgFragment = new MsgFragment();
                }
                fragment = msgFragment;
            } else if (position == 3) {
                fragment = new UserCenterFragment();
            } else {
                if (foundFragment == null) {
                    foundFragment = new FoundFragment();
                }
                fragment = foundFragment;
            }
            return fragment;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each bar icon shows its selected image only on its own page, in pager order rather
            // than bar order: the news icon (item2) is selected on page 2 and the dynamic icon
            // (item4) on page 1.
            mainItem1.setImageResource(position == 0 ? R.drawable.wesing_menubar_home_selected : R.drawable.wesing_menubar_home_normal);
            mainItem2Img.setImageResource(position == 2 ? R.drawable.wesing_menubar_news_selected : R.drawable.wesing_menubar_news_normal);
            mainItem3.setImageResource(position == 3 ? R.drawable.wesing_menubar_my_selected : R.drawable.wesing_menubar_my_normal);
            mainItem4.setImageResource(position == 1 ? R.drawable.wesing_menubar_dynamic_selected : R.drawable.wesing_menubar_dynamic_normal);
            switch (position) {
                case 0:
                    eventId = "ft_home";
                    eventLabel = "点击首页";
                    break;
                case 1:
                    eventId = "ft_find";
                    eventLabel = "点击发现";
                    break;
                case 2:
                    eventId = "ft_chat";
                    eventLabel = "点击消息";
                    break;
                case 3:
                    eventId = "ft_my";
                    eventLabel = "点击个人中心";
                    break;
            }
            // Logs the page choice using the values set above for this position.
            CountUtil.onEvent(MainActivity.this, eventId, eventLabel);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Built once by initAnimations and reused for every opening and closing of the release menu;
     * each runs for 500 ms.
     */
    private AlphaAnimation maskFadeIn;
    private AlphaAnimation maskFadeOut;
    private RotateAnimation rotateOpenAnim;
    private RotateAnimation rotateCloseAnim;
    private Animation leftInAnim;
    private Animation leftOutAnim;
    private Animation rightInAnim;
    private Animation rightOutAnim;

    private void initAnimations() {
        maskFadeIn = new AlphaAnimation(0, 1);
        maskFadeIn.setDuration(500);
        maskFadeOut = new AlphaAnimation(1, 0);
        maskFadeOut.setDuration(500);
        // Rotates the release button 45 degrees about its centre. Fill-after keeps it at 45 once
        // done, and rotateCloseAnim turns it back from 45 to 0.
        rotateOpenAnim = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateOpenAnim.setDuration(500);
        rotateOpenAnim.setFillAfter(true);
        leftInAnim = AnimationUtils.loadAnimation(this, R.anim.main_imageview_left_in);
        leftInAnim.setDuration(500);
        rightInAnim = AnimationUtils.loadAnimation(this, R.anim.main_imageview_right_in);
        rightInAnim.setDuration(500);
        rotateCloseAnim = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCloseAnim.setDuration(500);
        rotateCloseAnim.setFillAfter(true);
        rotateCloseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu and mask are hidden only when the close rotation finishes, so the out
                // animations play on visible views. A choice made in the menu opens here, after
                // the menu is gone, and its flag is reset so it opens only once.
                mainReleaseLayout.setVisibility(View.GONE);
                mainReleaseMask.setVisibility(View.GONE);
                if (pendingReleaseDynamic) {
                    ReleaseDynamicsActivity.start(MainActivity.this, "");
                    pendingReleaseDynamic = false;
                }
                if (pendingReleaseReward) {
                    ActivityUtil.openRewardAdd(MainActivity.this, "");
                    pendingReleaseReward = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.main_imageview_left_out);
        leftOutAnim.setDuration(500);
        rightOutAnim = AnimationUtils.loadAnimation(this, R.anim.main_imageview_right_out);
        rightOutAnim.setDuration(500);
    }

    /**
     * True from showReleaseMenu until hideReleaseMenu starts; the menu views stay visible until
     * the close animation ends.
     */
    private boolean releaseMenuShown = false;
    /**
     * Set by the two menu choices in onClick and consumed by rotateCloseAnim's end listener.
     */
    boolean pendingReleaseDynamic = false;
    boolean pendingReleaseReward = false;

    private void showReleaseMenu() {
        releaseMenuShown = true;
        mainReleaseLayout.setVisibility(View.VISIBLE);
        mainReleaseMask.setVisibility(View.VISIBLE);

        mainReleaseMask.startAnimation(maskFadeIn);
        mainItemRelease.startAnimation(rotateOpenAnim);
        mainReleaseDynamic.startAnimation(leftInAnim);
        mainReleaseReward.startAnimation(rightInAnim);
    }

    /**
     * Only starts the out animations; the visibility changes happen when rotateCloseAnim ends.
     */
    private void hideReleaseMenu() {
        releaseMenuShown = false;
        mainReleaseMask.startAnimation(maskFadeOut);
        mainItemRelease.startAnimation(rotateCloseAnim);
        mainReleaseDynamic.startAnimation(leftOutAnim);
        mainReleaseReward.startAnimation(rightOutAnim);
    }

    @Override
    public void onClick(View v) {
        // Every page button closes an open release menu before switching pages, and the release
        // button toggles the menu. A menu choice records what to open and then closes the menu, so
        // the chosen screen opens after the close animation.
        switch (v.getId()) {
            case R.id.main_item1:
                if (releaseMenuShown) {
                    hideReleaseMenu();
                }
                mainPager.setCurrentItem(0);
                break;
            case R.id.main_item2:
                if (releaseMenuShown) {
                    hideReleaseMenu();
                }
                mainPager.setCurrentItem(2);
                break;
            case R.id.main_item3:
                if (releaseMenuShown) {
                    hideReleaseMenu();
                }
                mainPager.setCurrentItem(3);
                break;
            case R.id.main_item4:
                if (releaseMenuShown) {
                    hideReleaseMenu();
                }
                mainPager.setCurrentItem(1);
                break;
            case R.id.main_item5:
                if (!releaseMenuShown) {
                    showReleaseMenu();
                } else {
                    hideReleaseMenu();
                }
                break;
            case R.id.main_release_dynamic:
                CountUtil.onEvent(this, "pb_dt", "发布动态");
                pendingReleaseDynamic = true;
                if (releaseMenuShown) {
                    hideReleaseMenu();
                }
                break;
            case R.id.main_release_reward:
                CountUtil.onEvent(this, "pb_xs", "发布悬赏");
                pendingReleaseReward = true;
                if (releaseMenuShown) {
                    hideReleaseMenu();
                }
                break;
            case R.id.main_activity_close:
                if (releaseMenuShown) {
                    hideReleaseMenu();
                }
                // Closing hides the popup only for now; the id stored in showStartPage keeps that
                // same start page from popping up on a later launch.
                mainActivityLayout.setVisibility(View.GONE);
                break;
            case R.id.main_release_mask:
                if (releaseMenuShown) {
                    hideReleaseMenu();
                }
                break;
        }
    }

    private void initFeedback() {
        FeedbackAgent agent = new FeedbackAgent(getApplicationContext());
        agent.c();
        agent.j();
    }

    @Subscriber(tag = "msg_unread_show")
    public void showChatUnread(int param) {
        // Skipped when the red-dot view is not bound or no user is stored. The dot shows when chat
        // unread plus notice count is above 0: 0 chats and 2 notices give 2, so it shows. The
        // message page's unread display is refreshed too when that fragment exists.
        if (mainItem2Red != null && MainApplication.getInstance().getUserBean() != null) {
            int gotyeCount = Gotye.getApi().getTotalUnreadMessageCount();
            int noticeCount = ChatUtil.getNoticeCount(this);
            int totalCount = gotyeCount + noticeCount;
            mainItem2Red.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
            if (msgFragment != null) {// refresh the unread count on the message page
                msgFragment.refreshUnread();
            }
        }
    }

    public void refreshMsgFragment() {
        // Exceptions from the message page's refresh are caught and printed, so callers never see
        // them.
        try {
            if (msgFragment != null) {
                msgFragment.refreshChat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup if it is showing, then the release menu if it is open; only
        // then does the exit check run. Exit needs two presses within 2000 ms. With the last press
        // at 0, a press at 10000 shows the toast and records 10000; a press at 11500, 1500 ms
        // later, exits; a press at 12600, 2600 ms later, shows the toast again.
        if (mainActivityLayout.getVisibility() == View.GONE) {
            if (releaseMenuShown) {
                hideReleaseMenu();
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    UiShowUtil.getInstance().showToast(this, "再按一次退出" + getString(R.string.app_name));
                } else {
                    // Before finishing, the analytics session is closed and
                    // MainApplication.postGoLogin is called.
                    MobclickAgent.onKillProcess(this);
                    MainApplication.postGoLogin();
                    finish();
                }
            }
        } else {
            mainActivityLayout.setVisibility(View.GONE);
        }
    }

    @Subscriber(tag = "goRewardListPage")
    public void goRewardListPage(boolean goToPublishPage) {
        if (mainPager != null) {
            mainPager.setCurrentItem(1);
        }
        EventBus.getDefault().postSticky(true, "select_rewardlistpage");
    }

    @Subscriber(tag = "goPublishListPage")
    public void goPublishListPage(boolean goToPublishPage) {
        if (mainPager != null) {
            mainPager.setCurrentItem(1);
        }
        if (foundFragment != null && foundFragment.viewPager != null) {
            foundFragment.viewPager.setCurrentItem(0);
        }
    }

    public int getCurrentPage() {
        // Returns 0 when the pager is not bound.
        return mainPager != null ? mainPager.getCurrentItem() : 0;
    }
}
