/*
 * Shows a refreshable grid of users and lets the signed-in user switch between selling mode
 * (status 2) and buying mode (any other status). loadPage asks for pages of 30 users with the
 * chosen gender filter. ImageTask then builds sized photo data off the main thread, passes the
 * list to the inherited onDataLoaded, and picks an empty or error state. Tapping the centre button
 * expands it into left and right buttons. Collapsing through the right one calls
 * requestStatusChange, which saves the new status, swaps the title and button images, and reloads
 * page one. Each row is drawn by HomeNewItem, which reads the outer itemWidth.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import butterknife.Bind;
import butterknife.OnClick;

import com.gotye.api.GotyeChatTarget;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.bean.HomeBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.Gotye;
import com.qc.singing.utils.HomeFilterUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.PrefManager;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.AlertIcon;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.OnRcvScrollListener;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页
 *
 */
public class HomeNewActivity extends SwRefreshListActivity implements View.OnClickListener {

    /**
     * Also returned as the page name by getPageName.
     */
    private static final String TAG = HomeNewActivity.class.getSimpleName();
    @Bind(R.id.homepage_status_anim_layout)
    RelativeLayout homepageStatusAnimLayout;
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    ImageButton titleRight;
    @Bind(R.id.title_right2)
    ImageButton titleRight2;
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.home_btn_right)
    ImageView homeBtnRight;
    @Bind(R.id.home_btn_left)
    ImageView homeBtnLeft;
    @Bind(R.id.home_btn_centent)
    ImageView homeBtnCentent;
    /**
     * Width in pixels of one grid column, set in initViews. It is used as the square photo size
     * and, halved, as the name's maximum width.
     */
    private int itemWidth;
    /**
     * An empty string means no gender filter. The filter popup changes it, and every homeList
     * request sends it.
     */
    String genderFilter = "";
    /**
     * Created on the first tap of the filter button and reused after that.
     */
    HomeFilterUtil homeFilterUtil;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    private void showSingHint() {
        // The "homeSing" flag defaults to true, so the hint stays on every launch until the user
        // taps its icon, which stores false.
        if (UserUtil.getPreferences(this).getBoolean("homeSing", true)) {
            findViewById(R.id.ui_hint_layout).setVisibility(View.VISIBLE);
            // swallows clicks on the hint overlay
            findViewById(R.id.ui_hint_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            findViewById(R.id.ui_hint_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.ui_hint_layout).setVisibility(View.GONE);
                    UserUtil.getPreferences(HomeNewActivity.this).edit().putBoolean("homeSing", false).commit();
                }
            });
        } else {
            findViewById(R.id.ui_hint_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        showSingHint();
        // Two columns share the screen, minus 12dp of gaps. For example, a 1080px screen at
        // density 3 gives (1080 - 36) / 2 = 522px.
        itemWidth = (screenWidth - (int) (12 * density)) / 2;
        homepageStatusAnimLayout.setVisibility(View.GONE);
        titleTxt.setTextColor(getResources().getColor(R.color.common_tx_333333));
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setImageResource(R.drawable.wesing_home_title_icon_search);
        titleRight2.setImageResource(R.drawable.wesing_home_title_icon_screen);
        listView.setOnRcvScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onLoadMore() {
                // canLoadMore comes from the parent list screen. Without this check, every scroll
                // to the bottom would request another page.
                if (canLoadMore) {

                    loadPage(true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change folds the expanded mode buttons back, passing false so
                // no status change is requested.
                if (buttonsExpanded) {
                    collapseButtons(false);
                }
            }
        });
        // Loads only when the list is empty, so the first page is not fetched again if data is
        // already there.
        if (dataList.size() <= 0) {
            loadPage(false);
        }
        // Sets the title and button images to match the cached status, without calling the server.
        refreshMode();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * 切换买唱卖唱
     */
    final void requestStatusChange() {
        // Four cases: a non-singer who is not selling is sent to PerfectSingingActivity; a singer
        // who is not selling switches to 2; a singer who is selling switches to 1; a selling
        // non-singer causes no action.
        UserBean userBean = MainApplication.getInstance().getUserBean();
        boolean isSinger = userBean.isSinger;
        boolean isSinging = userBean.status == 2;
        if (!isSinging) {
            if (isSinger) {
                changeStatus(2);
            } else {
                PerfectSingingActivity.start(this);

            }
        } else {
            if (isSinger) {
                changeStatus(1);
            }
        }
    }

    /**
     * 切换买唱、卖唱
     *
     * @param status
     */
    private void changeStatus(final int status) {
        // The loading overlay is dismissed in both onSuccess and onError.
        UiShowUtil.getInstance().showLoading(HomeNewActivity.this, true);
        HttpConnomRealization.getEnsureStatus(status, this, new QcHttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean h) {
                UiShowUtil.getInstance().dismissLoading();
                UserBean userBean = MainApplication.getInstance().getUserBean();
                // The cached user is updated and saved only after the server accepts the change,
                // so a failed request leaves the local status as it was.
                userBean.status = status;
                MainApplication.getInstance().saveUser(userBean);
                if (status == 2) {
                    showStatusAnim();
                    showSellMode();
                } else {
                    // Leaving selling mode starts CheckStatusTask, which removes chat sessions in
                    // the background.
                    new CheckStatusTask().execute();
                    showBuyMode();
                }
                // Every successful switch reloads the list from page one.
                loadPage(false);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showToast(HomeNewActivity.this, errMsg);
            }

            @Override
            public Boolean parseResponse(NetworkResponse response, String jsonString, Class<Boolean> clazz) {
                return true;
            }
        });
    }

    /**
     * 切换到售唱
     */
    final void showSellMode() {
        titleTxt.setText("卖唱模式");
        titleTxt.setTextColor(getResources().getColor(R.color.red_f85b5b));
        homeBtnCentent.setImageResource(R.drawable.wesing_home_btn_sell);
        homeBtnLeft.setImageResource(R.drawable.wesing_home_btn_sell);
        homeBtnRight.setImageResource(R.drawable.wesing_home_btn_buy);
    }

    final void showBuyMode() {
        titleTxt.setText("买唱模式");
        titleTxt.setTextColor(getResources().getColor(R.color.title_txt_color));
        homeBtnCentent.setImageResource(R.drawable.wesing_home_btn_buy);
        homeBtnLeft.setImageResource(R.drawable.wesing_home_btn_buy);
        homeBtnRight.setImageResource(R.drawable.wesing_home_btn_sell);
    }

    /**
     * 刷新卖唱买唱的状态
     */
    private void refreshMode() {
        if (MainApplication.getInstance().getUserBean() != null) {
            boolean isSinging = MainApplication.getInstance().getUserBean().status == 2;
            if (isSinging) {
                showSellMode();
            } else {
                showBuyMode();
            }
        }
    }

    /**
     * 状态切换提示
     */
    final void showStatusAnim() {
        // Slides the banner down from 300px above its place over 500ms, holds it for 1000ms,
        // slides it back up over 1000ms, and then hides it.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -300, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                homepageStatusAnimLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is created inside an animation callback, which runs on the UI
                // thread, so the delayed runnable also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -300);
                        animation.setDuration(1000);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                homepageStatusAnimLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        homepageStatusAnimLayout.startAnimation(animation);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homepageStatusAnimLayout.startAnimation(animation);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.getInstance().getUserBean() != null) {
            // The flag is cleared before the dialog is built, so the share prompt appears at most
            // once for each time the flag is set.
            if (PrefManager.getInstance().getBoolean(this, "isFirstSinger", false)) {
                PrefManager.getInstance().putBoolean(this, "isFirstSinger", false);
                new AlertIcon.Builder(this, R.drawable.wesing_share_img1)
                        .setMessage("音乐\n即将成为你的事业\n召唤大家来买唱为你买单吧!")
                        .setSubmitButton("分享", Color.parseColor("#fecc09"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ShareBean bean = new ShareBean();
                                        bean.setTitle("你的专属音乐。");
                                        bean.setContent("我在【买唱】卖唱，让我为你而唱。");
                                        // The share link is the shared base URL plus
                                        // "profile/?uid=" and the current user's id.
                                        bean.setLinkUrl(Constants.SHARE_BASE_URL + "profile/?uid=" + MainApplication.getInstance().getUserBean().id);
                                        bean.setImageUrl(ImageAnalyticalUtils.toPhotosBean(MainApplication.getInstance().getUserBean().headPortrait, true).photo);
                                        ShareActivity.start(HomeNewActivity.this, bean);
                                    }
                                })
                        .show();
            }
        }
    }

    @Override
    public void loadPage(boolean isMore) {
        // With no signed-in user, no request is sent and the list stays as it is.
        if (MainApplication.getInstance().getUserBean() == null) {
            return;
        }
        // Skips the call while a load is already running, so scrolling cannot start overlapping
        // page requests.
        if (isLoading) {
            return;
        }
        super.loadPage(isMore);
        if (isMore) {
            // The page number is the list size divided by 30, rounded up, plus one. For 60 items:
            // 2, no remainder, then 3. For 45 items: 1, plus 1 for the remainder, then 3.
            pageIndex = dataList.size() / 30;
            if (dataList.size() % 30 != 0) {
                pageIndex += 1;
            }
            pageIndex += 1;
        } else {
            // A fresh load always starts at page 1 and shows the blocking loading overlay.
            // More-loads do not show it.
            pageIndex = 1;
            UiShowUtil.getInstance().showLoading(HomeNewActivity.this, true);
        }

        // Each request sends the current time along with the page size, page number and gender
        // filter.
        HttpConnomRealization.homeList(30, pageIndex, System.currentTimeMillis(), genderFilter, this, new QcHttpCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean h) {
                onHomeLoaded(h);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Passing null ends the load without adding rows. showState uses 3 for a server
                // error when the list is empty and 0 when rows are already shown.
                onDataLoaded(null);
                UiShowUtil.getInstance().showToast(HomeNewActivity.this, errMsg);
                showState(dataList.size() <= 0 ? 3 : 0);
            }

            protected void onHomeLoaded(HomeBean homeBean) {
                // Photo data is prepared off the main thread. If users is null, processImages
                // returns an empty list, so the load still finishes.
                new ImageTask().execute(homeBean.users);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                onDataLoaded(null);
                // A network failure uses state 2 instead of the server-error state 3, again only
                // when no rows are shown.
                showState(dataList.size() <= 0 ? 2 : 0);
            }

            @Override
            public HomeBean parseResponse(NetworkResponse response, String jsonString, Class<HomeBean> clazz) {
                // Only the "users" array inside the top-level "resp" object is read into the bean.
                HomeBean homeBean = new HomeBean();
                JSONObject jsonObject = JSON.parseObject(jsonString);
                jsonObject = jsonObject.getJSONObject("resp");
                homeBean.users = JsonObjectModule.parseList(jsonObject, "users", UserBean.class);
                return homeBean;
            }
        });
    }

    /**
     * Takes the raw user list from one page, attaches photo data sized to the grid column, and
     * hands the result to the list on the UI thread.
     */
    class ImageTask extends AsyncTask<List<UserBean>, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(List<UserBean>... datas) {
            return processImages(datas);
        }

        @Override
        protected void onPostExecute(List<UserBean> users) {
            onImagesLoaded(users);
        }

        protected void onImagesLoaded(List<UserBean> users) {
            super.onPostExecute(users);
            onDataLoaded(users);
            // State 1 is used when the list is still empty after a successful load.
            showState(dataList.size() <= 0 ? 1 : 0);
        }

        protected List<UserBean> processImages(List<UserBean>... userBeanAr) {
            List<UserBean> images = new ArrayList<>();
            // Returns an empty list when there is no argument, the first list is null, or it has
            // no users.
            if (userBeanAr != null && userBeanAr.length > 0 && userBeanAr[0] != null && userBeanAr[0].size() > 0) {
                List<UserBean> users = userBeanAr[0];
                if (users != null && users.size() > 0) {
                    for (UserBean userBean : users) {
                        try {
                            // If building the photo data throws, mPhotosBean is left unchanged and
                            // the user is still added. bindData checks for null before loading an
                            // image.
                            userBean.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(userBean.headPortrait, itemWidth, itemWidth, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        images.add(userBean);
                    }
                }
            }
            return images;
        }
    }

    /**
     * This is the same six ids that the binder wires to this method.
     */
    @OnClick({R.id.title_left, R.id.title_right, R.id.home_btn_right, R.id.home_btn_left, R.id.home_btn_centent, R.id.title_right2})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                HomeSearchActivity.start(this);
                break;
            case R.id.home_btn_right:
                // The right button collapses and then requests a status change once the animation
                // ends. The left button only collapses.
                collapseButtons(true);
                break;
            case R.id.home_btn_left:
                collapseButtons(false);
                break;
            case R.id.home_btn_centent:
                expandButtons();
                break;
            case R.id.title_right2:
                if (homeFilterUtil == null) {
                    homeFilterUtil = new HomeFilterUtil(this, new HomeFilterUtil.HomeFilterListener() {
                        @Override
                        public void onSexSelected(int select) {
                            // 0 clears the filter, 1 selects male and 2 selects female. Any other
                            // value keeps the old filter, but the list still reloads.
                            if (select == 0) {
                                genderFilter = "";
                            } else if (select == 1) {
                                genderFilter = "gender:male";
                            } else if (select == 2) {
                                genderFilter = "gender:female";
                            }
                            homeFilterUtil.dismiss();
                            loadPage(false);
                        }

                        @Override
                        public void onDismissed() {

                        }
                    });
                }
                // A second tap on the filter button closes the open popup instead of opening
                // another.
                if (homeFilterUtil.isShowing()) {
                    homeFilterUtil.dismiss();
                } else {
                    homeFilterUtil.showAsDropDown(findViewById(R.id.title_layout), 0);
                }
                break;
        }
    }

    /**
     * True from expandButtons until the next collapseButtons. The scroll listener checks it to
     * fold the buttons.
     */
    boolean buttonsExpanded = false;

    private void expandButtons() {
        buttonsExpanded = true;
        homeBtnLeft.setVisibility(View.VISIBLE);
        homeBtnRight.setVisibility(View.VISIBLE);
        // The left button starts 50dp to the right and the right button 50dp to the left, so both
        // appear to come out of the centre. The centre button hides as soon as the left animation
        // starts.
        TranslateAnimation leftAnim = new TranslateAnimation(UiUtil.dipToPx(HomeNewActivity.this, 50), 0, 0, 0);
        leftAnim.setDuration(300);
        TranslateAnimation rightAnim = new TranslateAnimation(UiUtil.dipToPx(HomeNewActivity.this, -50), 0, 0, 0);
        rightAnim.setDuration(300);
        leftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                homeBtnCentent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homeBtnLeft.startAnimation(leftAnim);
        homeBtnRight.startAnimation(rightAnim);
    }

    private void collapseButtons(final boolean isShould) {
        buttonsExpanded = false;
        // The animation that moves left by 50dp goes on the right button, and the one that moves
        // right goes on the left button, so both slide toward the centre.
        TranslateAnimation leftAnim = new TranslateAnimation(0, UiUtil.dipToPx(HomeNewActivity.this, -50), 0, 0);
        leftAnim.setDuration(300);
        TranslateAnimation rightAnim = new TranslateAnimation(0, UiUtil.dipToPx(HomeNewActivity.this, 50), 0, 0);
        rightAnim.setDuration(300);
        leftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the right button's animation has this listener. When it ends, the centre
                // button returns, the side buttons hide, and a status change runs only if isShould
                // is true.
                homeBtnCentent.setVisibility(View.VISIBLE);
                homeBtnLeft.setVisibility(View.GONE);
                homeBtnRight.setVisibility(View.GONE);
                if (isShould) {
                    requestStatusChange();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homeBtnRight.startAnimation(leftAnim);
        homeBtnLeft.startAnimation(rightAnim);
    }

    /**
     * One grid card for a user. As an inner class it uses the activity's itemWidth and resources.
     */
    class HomeNewItem extends SimpleItem<UserBean> {

        @Bind(R.id.item_home_image)
        QCImageView itemHomeImage;
        @Bind(R.id.item_home_star)
        EvaluateRatingView itemHomeStar;
        @Bind(R.id.item_home_name)
        TextView itemHomeName;
        @Bind(R.id.item_home_age_sex)
        FilletBtView itemHomeAgeSex;
        @Bind(R.id.item_home_conent)
        TextView itemHomeConent;
        @Bind(R.id.item_home_layout)
        RelativeLayout itemHomeLayout;

        @Override
        public int getLayoutId() {
            return R.layout.item_homev2;
        }

        @Override
        public void initViews() {
            super.initViews();
            // Caps the name at half the column width. With 522px columns that is 261px, which
            // leaves room for the age and gender badge.
            itemHomeName.setMaxWidth(itemWidth / 2);
        }

        @Override
        public void bindData(final UserBean data, int position) {
            itemHomeName.setText(data.nickname);
            if (StringUtils.isNotEmpty(data.introduction)) {
                itemHomeConent.setText(data.introduction);
            } else {
                // A user with an empty introduction gets the default description string.
                itemHomeConent.setText(R.string.default_escription);
            }
            // mPhotosBean is null when ImageTask could not build it. The image view is then left
            // as it was.
            if (data.mPhotosBean != null) {
                ImageShow.loadImage(itemHomeImage, data.mPhotosBean.photo, data.mPhotosBean.cacheKey);
            }

            Drawable rdwable;
            // Only "female" gets the pink colour and the woman icon. Any other value, including
            // null, gets blue and the man icon.
            if ("female".equals(data.gender)) {
                itemHomeAgeSex.setColors(0xFFFFA2B7, 0xFFFFA2B7);
                rdwable = HomeNewActivity.this.getResources().getDrawable(R.drawable.wesing_home_user_icon_woman);
            } else {
                itemHomeAgeSex.setColors(0xFF86BBFF, 0xFF86BBFF);
                rdwable = HomeNewActivity.this.getResources().getDrawable(R.drawable.wesing_home_user_icon_man);
            }
            assert rdwable != null;
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the icon would not show.
            rdwable.setBounds(0, 0, rdwable.getMinimumWidth(), rdwable.getMinimumHeight());
            itemHomeAgeSex.setCompoundDrawables(rdwable, null, null, null);

            itemHomeStar.setHaveClick(false);
            // The rating shows data.stars out of 5 and is display-only because clicks are turned
            // off above.
            itemHomeStar.setRating(5, data.stars, R.drawable.wesing_home_user_icon_star_01, R.drawable.wesing_home_user_icon_star_02);
            // The tag carries this row's user to onItemClick.
            itemHomeLayout.setTag(data);
        }

        @OnClick(R.id.item_home_layout)
        void onItemClick(View view) {
            // A card tapped before bindData has set a tag is ignored.
            if (view.getTag() == null) {
                return;
            }
            UserBean ub = (UserBean) view.getTag();
            OtherUserActivity.start(HomeNewActivity.this, ub.id, false);
        }
    }

    @Override
    public void onReload(int position) {
        // Retrying from an empty or error state reloads from page one.
        loadPage(false);
    }

    @Override
    protected AdapterItem<UserBean> createItem(Object o) {
        // Every row uses the same item type, whatever the passed object is.
        return new HomeNewItem();
    }


    /**
     * Runs the chat-session check off the main thread after the user leaves selling mode. Its
     * result is not used.
     */
    class CheckStatusTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Boolean... booleens) {
            return checkSessions(booleens);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onStatusChecked(aBoolean);
        }

        protected void onStatusChecked(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

        /**
         * Goes through every chat session and looks at its last message. Messages with isNotify 0
         * are skipped. A session is deleted when the last message's sender id matches the current
         * user's id. Any exception is printed and reported through CountUtil, and the method
         * returns true either way.
         */
        protected Boolean checkSessions(Boolean... isShouldBoolean) {
            try {
                List<GotyeChatTarget> sessions = Gotye.getApi().getSessionList();
                if (sessions != null) {
                    for (GotyeChatTarget chatTarget : sessions) {
                        ChatMessage chatMessage = ChatUtil.toChatMessage(Gotye.getApi().getLastMessage(chatTarget));
                        if (chatMessage != null) {
                            if (chatMessage.isNotify == 0) {
                                continue;
                            }
                            if (StringUtils.isNotEmpty(chatMessage.senderid)) {
                                if (chatMessage.senderid.equals(
                                        MainApplication.getInstance().getUserBean().id)) {
                                    Gotye.getApi().deleteSession(chatTarget, true);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CountUtil.reportError(HomeNewActivity.this, e);
            }
            return true;
        }
    }

}
