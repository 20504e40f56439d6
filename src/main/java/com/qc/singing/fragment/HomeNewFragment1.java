/*
 * Home screen: a two-column grid of users, loaded 30 per page, under a header that holds a
 * rotating banner of top users and a row of gender filter tabs. loadData sends the shared
 * genderFilter to the server; on success, AsyncTasks build each user's photo bean in the
 * background and then pass the users to the grid and, on a refresh, the top users to the banner.
 * As the list scrolls, the title bar fades in over the header and shows a second set of filter
 * tabs, and updateScreeningTabs keeps both sets matching genderFilter. A centre button expands
 * into left and right buttons; collapsing through the right button toggles the user's selling
 * status with the server. The actionsExpanded flag makes most other taps close the expanded
 * buttons first.
 */
package com.qc.singing.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.gotye.api.GotyeChatTarget;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.HomeSearchActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.PerfectSingingActivity;
import com.qc.singing.activity.ShareActivity;
import com.qc.singing.bean.HomeBean;
import com.qc.singing.bean.HomeRecommendBean;
import com.qc.singing.bean.LabelBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.Gotye;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.PrefManager;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.AlertIcon;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.MyViewGroupForWrap;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.OnRcvScrollListener;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Builds on a swipe-refresh list base, which supplies adapter, listView, dataList, page, hasMore,
 * isLoading, isRefresh, screenWidth and density. The fragment is also the click listener for the
 * four title-bar controls.
 */
public class HomeNewFragment1 extends SwRefreshListFragment<UserBean> implements View.OnClickListener {

    private static final String TAG = HomeNewFragment1.class.getSimpleName();
    /**
     * EventBus tag. A boolean posted under this tag reaches refreshData, which reloads the first
     * page and redraws the action buttons.
     */
    public  static final String refreshDataTag="refreshData";

    /**
     * Filter sent with every homeList request: empty for all users, or "gender:female" /
     * "gender:male". Both tab listeners write it, and updateScreeningTabs reads it to colour both
     * tab rows.
     */
    String genderFilter = "";
    /**
     * Pixel top of the header's filter row, taken the first time a scroll sees a nonzero value.
     * While it is 0, scroll events do nothing, which also avoids dividing by zero.
     */
    int screeningTop = 0;
    /**
     * Last scroll ratio computed in onScrolled. setUserVisibleHint reads it so that it does not
     * restart the banner while the title bar fully covers it.
     */
    int scrollPercent = 0;
    /**
     * Pixel width of one grid cell, set in initView. It sizes the square cell image and the photo
     * beans built by ImageTask.
     */
    private int itemWidth;
    /**
     * False until the first call to updateTitleAlpha. That first call only applies the stored
     * alpha and ignores the percent passed in.
     */
    private boolean firstScrollDone = false;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup savedInstanceState) {
        return null;
    }
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns; the cell width computed in initView assumes exactly this count.
        return  LayoutManagerUtil.getLayoutManager(getActivity(), 2);
    }

    @Override
    public void initView() {
        // Half of the screen width after a 12dp total margin. For example, screenWidth 1080 at
        // density 3 gives (1080 - 36) / 2 = 522 px per cell.
        itemWidth = (screenWidth - (int) (12.0F * density)) / 2;
        // Registration here is paired with unregister in onDestroy, so refreshData events reach
        // this fragment only while it exists.
        EventBus.getDefault().register(this);
        // The divider and the status banner start hidden. onScrolled shows the divider at full
        // scroll, and playStatusAnimation shows the status banner.
        homepage_titlebar_line.setVisibility(View.GONE);
        homepage_status_anim_layout.setVisibility(View.GONE);
        // The header is added as the adapter's first row. Its banner and tab views are only looked
        // up later, by initBanner when top users arrive, or lazily by updateScreeningTabs.
        headView = View.inflate(getActivity(), R.layout.home_head, null);
        adapter.addHeaderView(headView);
        listView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // A page is requested only while the base reports more data; loadData also returns
                // at once while a request is in flight.
                if (hasMore)
                    loadData(true);
            }

            @Override
            public void onScrolled(int dx, int dy) {
                // Before layout has run, getTop returns 0, so the header's position is re-read on
                // each scroll until it has a real value.
                if (screeningTop == 0 && screeningLayout != null) {
                    screeningTop = screeningLayout.getTop();
                }
                if (screeningTop == 0) {
                    return;
                }
                // Past two thirds of screeningTop, a 48dp allowance is added so the bar reaches
                // full opacity earlier. With screeningTop 600 and 48dp = 144 px: dy 450 gives (144
                // + 450) * 100 / 600 = 99; dy 200 takes the else branch and gives 33.
                if (dy > (screeningTop / 3) * 2) {
                    scrollPercent = ((UiUtil.dpToPx(getActivity(), 48.0f) + dy) * 100) / screeningTop;
                } else {
                    scrollPercent = 100 * dy / screeningTop;
                }
                updateTitleAlpha(scrollPercent);
                // At 100 or more the title bar is opaque, so the banner underneath stops turning
                // and the divider appears; below that the banner restarts, but only while the
                // fragment is visible to the user.
                if (scrollPercent >= 100) {
                    if (banner != null && banner.isTurning()) {
                        banner.stopTurning();
                    }
                    homepage_titlebar_line.setVisibility(View.VISIBLE);
                } else {
                    if (banner != null && getUserVisibleHint()) {
                        banner.startTurning(3000);
                    }
                    homepage_titlebar_line.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // Any change in scroll state closes the expanded action buttons, without the
                // status check.
                if (actionsExpanded) {
                    collapseActions(false);
                }
            }
        });

        // A first page is fetched only when the list is empty, so views recreated over existing
        // data do not reload it.
        if (dataList.size() <= 0) {
            loadData(false);
        }

        // These steps need the @Bind fields to be set, and the button images depend on the stored
        // user status.
        refreshButtonImages();
        bindClickListeners();
    }


    @Override
    public void onDestroy() {
        // Unregistered before the base teardown, to match the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Current title-bar alpha from 0 to 255. It starts at 0, so the first scroll event draws a
     * fully transparent bar.
     */
    private int titleAlpha;

    /**
     * Applies one alpha to three things: a new title-bar colour drawable, the search-box
     * background drawable and the search hint's grey text. Each old background is cleared before
     * the new one is set.
     */
    private void setTitleBarAlpha(int alpha) {
        ColorDrawable titleBarBackground = new ColorDrawable(getResources().getColor(R.color.title_bg_color));
        Drawable drawable = getResources().getDrawable(R.drawable.common_conrners_grey_selector);
        titleBarBackground.setAlpha(alpha);
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
        // The bar is made visible on the first call, so later alpha changes can be seen.
        if (View.GONE == homepage_titlebar.getVisibility()) {
            homepage_titlebar.setVisibility(View.VISIBLE);
        }
        homepage_titlebar.setBackgroundDrawable(null);
        homepage_titlebar.setBackgroundDrawable(titleBarBackground);
        singing_list_tx_search1.setBackgroundDrawable(null);
        singing_list_tx_search1.setBackgroundDrawable(drawable);
        singing_list_tx_search2.setTextColor(Color.argb(alpha, 162, 162, 162));
    }

    /**
     * Clamps the percent to 0..100 and scales it to 0..255. For example, 50 gives (int)(255 * 0.5)
     * = 127 and 130 is clamped to give 255.
     */
    final void updateTitleAlpha(int percent) {
        if (!firstScrollDone) {
            firstScrollDone = true;
            setTitleBarAlpha(titleAlpha);
            return;
        }
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }
        titleAlpha = (int) (255.0f * (((float) percent) / 100.0f));
        setTitleBarAlpha(titleAlpha);
    }
    View headView;
    /**
     * Stays null until initBanner runs after the first recommend result, which is why every banner
     * use checks for null.
     */
    ConvenientBanner banner = null;
    /**
     * Header filter row; how far it sits from the top sets how far the list must scroll before the
     * title bar is opaque.
     */
    RelativeLayout screeningLayout;
    TextView screeningAllView;
    TextView screeningWomanView;
    TextView screeningManView;

    /**
     * Header tab listener: greys all three header tabs, highlights the tapped one and sets
     * genderFilter. updateScreeningTabs then repaints both rows to match, and the first page is
     * reloaded with the new filter.
     */
    View.OnClickListener screeningTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionsExpanded) {
                collapseActions(false);
            }
            screeningAllView.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
            screeningAllView.setTextColor(getResources().getColor(R.color.background_bg));
            screeningWomanView.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
            screeningWomanView.setTextColor(getResources().getColor(R.color.background_bg));
            screeningManView.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
            screeningManView.setTextColor(getResources().getColor(R.color.background_bg));
            // Header and title-bar tabs share these ids, so this switch and the one in the
            // title-bar listener match the same three cases; any other id leaves genderFilter
            // unchanged.
            switch (v.getId()) {
                case R.id.head_screening_all:
                    screeningAllView.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                    screeningAllView.setTextColor(getResources().getColor(R.color.white));
                    genderFilter = "";
                    break;
                case R.id.head_screening_woman:
                    screeningWomanView.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                    screeningWomanView.setTextColor(getResources().getColor(R.color.white));
                    genderFilter = "gender:female";
                    break;
                case R.id.head_screening_man:
                    screeningManView.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                    screeningManView.setTextColor(getResources().getColor(R.color.white));
                    genderFilter = "gender:male";
                    break;
            }
            updateScreeningTabs(genderFilter);
            loadData(false);
        }
    };

    // Screening tabs bound in the fragment layout, kept in sync with the header tabs
    View.OnClickListener titleScreeningTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionsExpanded) {
                collapseActions(false);
            }
            home_head_screening_all.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
            home_head_screening_all.setTextColor(getResources().getColor(R.color.background_bg));
            home_head_screening_woman.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
            home_head_screening_woman.setTextColor(getResources().getColor(R.color.background_bg));
            home_head_screening_man.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
            home_head_screening_man.setTextColor(getResources().getColor(R.color.background_bg));
            // Same steps as the header listener, but applied to the title-bar tabs;
            // updateScreeningTabs then mirrors the choice onto the header row.
            switch (v.getId()) {
                case R.id.head_screening_all:
                    home_head_screening_all.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                    home_head_screening_all.setTextColor(getResources().getColor(R.color.white));
                    genderFilter = "";
                    break;
                case R.id.head_screening_woman:
                    home_head_screening_woman.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                    home_head_screening_woman.setTextColor(getResources().getColor(R.color.white));
                    genderFilter = "gender:female";
                    break;
                case R.id.head_screening_man:
                    home_head_screening_man.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                    home_head_screening_man.setTextColor(getResources().getColor(R.color.white));
                    genderFilter = "gender:male";
                    break;
            }
            updateScreeningTabs(genderFilter);
            loadData(false);
        }
    };

    /**
     * Runs each time a top-user list arrives, on a refresh. It sets the banner pages again, looks
     * up the header views again and attaches the listeners again, and it needs headView from
     * initView.
     */
    private void initBanner() {
        banner = (ConvenientBanner) headView.findViewById(R.id.home_head_convenientBanner);
        if (this.recommendList == null) {
            this.recommendList = new ArrayList();
        }
        // Each banner page gets a new LocalImageHolderView. The pages read recommendList, which
        // ImageRecommendTask refills in place before calling this method.
        banner.setPages(new CBViewHolderCreator() {

            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, recommendList).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // The banner auto-turns every 3000 ms, but only when the fragment is visible to the user.
        if (banner != null && getUserVisibleHint()) {
            banner.startTurning(3000);
        }
        screeningLayout = (RelativeLayout) headView.findViewById(R.id.head_screening_layout);
        screeningAllView = (TextView) headView.findViewById(R.id.head_screening_all);
        screeningAllView.setOnClickListener(screeningTabListener);
        screeningWomanView = (TextView) headView.findViewById(R.id.head_screening_woman);
        screeningWomanView.setOnClickListener(screeningTabListener);
        screeningManView = (TextView) headView.findViewById(R.id.head_screening_man);
        screeningManView.setOnClickListener(screeningTabListener);

        ((ImageView) headView.findViewById(R.id.home_head_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionsExpanded)
                    collapseActions(false);
                HomeSearchActivity.start(getActivity());
            }
        });
    }

    /**
     * Repaints both tab rows from a filter string: all six tabs turn grey, then the matching
     * header tab and title-bar tab are highlighted. Header tabs are looked up here when initBanner
     * has not yet run, and any other string leaves all six tabs grey.
     */
    private void updateScreeningTabs(String genderFilter) {
        if (screeningAllView == null) {
            screeningAllView = (TextView) headView.findViewById(R.id.head_screening_all);
            screeningWomanView = (TextView) headView.findViewById(R.id.head_screening_woman);
            screeningManView = (TextView) headView.findViewById(R.id.head_screening_man);
        }
        screeningAllView.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
        screeningAllView.setTextColor(getResources().getColor(R.color.background_bg));
        screeningWomanView.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
        screeningWomanView.setTextColor(getResources().getColor(R.color.background_bg));
        screeningManView.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
        screeningManView.setTextColor(getResources().getColor(R.color.background_bg));
        home_head_screening_all.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
        home_head_screening_all.setTextColor(getResources().getColor(R.color.background_bg));
        home_head_screening_woman.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
        home_head_screening_woman.setTextColor(getResources().getColor(R.color.background_bg));
        home_head_screening_man.setBackgroundResource(R.drawable.common_conrners30_grey_selector);
        home_head_screening_man.setTextColor(getResources().getColor(R.color.background_bg));
        switch (genderFilter) {
            case "":
                screeningAllView.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                screeningAllView.setTextColor(getResources().getColor(R.color.white));
                home_head_screening_all.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                home_head_screening_all.setTextColor(getResources().getColor(R.color.white));
                break;
            case "gender:female":
                screeningWomanView.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                screeningWomanView.setTextColor(getResources().getColor(R.color.white));
                home_head_screening_woman.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                home_head_screening_woman.setTextColor(getResources().getColor(R.color.white));
                break;
            case "gender:male":
                screeningManView.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                screeningManView.setTextColor(getResources().getColor(R.color.white));
                home_head_screening_man.setBackgroundResource(R.drawable.common_conrners30_d7c4c4_selector);
                home_head_screening_man.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Binds the title-bar controls to this fragment's onClick and the title-bar tabs to their own
     * listener; it must run after the view binder has set these fields.
     */
    private void bindClickListeners() {
        home_btn_left.setOnClickListener(this);
        home_btn_right.setOnClickListener(this);
        home_btn_centent.setOnClickListener(this);
        homepage_titlebar.setOnClickListener(this);
        home_head_screening_all.setOnClickListener(titleScreeningTabListener);
        home_head_screening_woman.setOnClickListener(titleScreeningTabListener);
        home_head_screening_man.setOnClickListener(titleScreeningTabListener);
    }

    /**
     * Filled by the view binder from the fragment layout. The three tab fields share ids with the
     * header tabs but are the title-bar copies.
     */
    @Bind({R.id.homepage_titlebar})
    RelativeLayout homepage_titlebar;
    @Bind({R.id.homepage_status_anim_layout})
    RelativeLayout homepage_status_anim_layout;
    @Bind({R.id.home_btn_left})
    ImageView home_btn_left;
    @Bind({R.id.home_btn_right})
    ImageView home_btn_right;
    @Bind({R.id.home_btn_centent})
    ImageView home_btn_centent;
    @Bind({R.id.singing_list_tx_search1})
    TextView singing_list_tx_search1;
    @Bind({R.id.singing_list_tx_search2})
    TextView singing_list_tx_search2;
    @Bind({R.id.head_screening_all})
    TextView home_head_screening_all;
    @Bind({R.id.head_screening_woman})
    TextView home_head_screening_woman;
    @Bind({R.id.head_screening_man})
    TextView home_head_screening_man;
    @Bind({R.id.homepage_titlebar_line})
    View homepage_titlebar_line;

    /**
     * One grid cell: a square photo, name, gender icon, age and a five-star rating. A tap opens
     * that user's profile.
     */
    class HomeNewItem extends SimpleItem<UserBean> {

        @Bind({R.id.item_home_image})
        QCImageView mItemHomeImage;
        @Bind({R.id.item_home_name})
        TextView mItemHomeName;
        @Bind({R.id.item_home_sex})
        ImageView mItemHomeSex;
        @Bind({R.id.item_home_age})
        TextView mItemHomeAge;
        @Bind({R.id.item_home_star})
        EvaluateRatingView mItemHomeStar;
        @Bind({R.id.item_home_layout})
        RelativeLayout mItemHomeLayout;

        @Override
        public int getLayoutId() {
            return R.layout.item_home;
        }


        @Override
        public void initItemView() {
            super.initItemView();
            // The photo is made square at the cell width, and the name is limited to half of it;
            // with itemWidth 522 that is a 522 px image and 261 px of name.
            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) mItemHomeImage.getLayoutParams();
            imageViewParams.width = itemWidth;
            imageViewParams.height = itemWidth;
            mItemHomeImage.setLayoutParams(imageViewParams);

            mItemHomeName.setMaxWidth(itemWidth / 2);
        }

        @Override
        public void bindData(UserBean value, int position) {
            mItemHomeName.setText(value.nickname);
            if (value.mPhotosBean != null) {
                ImageShow.loadImage(mItemHomeImage, value.mPhotosBean.photo, value.mPhotosBean.cacheKey);
            }
            if ("female".equals(value.gender)) {
                mItemHomeSex.setImageResource(R.drawable.wesing_home_icon_women);
                mItemHomeAge.setTextColor(getResources().getColor(R.color.home_woman));
            } else {
                mItemHomeSex.setImageResource(R.drawable.wesing_home_icon_man);
                mItemHomeAge.setTextColor(getResources().getColor(R.color.home_man));
            }
            if (StringUtils.isNotEmpty(value.age)) {
                mItemHomeAge.setText(String.format("%s岁", value.age));
            }
            mItemHomeStar.setHaveClick(false);
            // Five stars at most, drawn from the user's stars value with the centre's selected and
            // normal icons; setHaveClick(false) makes the rating display only.
            mItemHomeStar.setRating(5, value.stars, R.drawable.wesing_my_center_star_selected, R.drawable.wesing_my_center_star_normal);
            // The bean is stored as the layout's tag so onItemClick can find the user without
            // knowing the position.
            mItemHomeLayout.setTag(value);
        }

        @OnClick({R.id.item_home_layout})
        void onItemClick(View view) {
            if (actionsExpanded) {
                collapseActions(false);
            }
            if (view.getTag() != null) {
                UserBean userBean = (UserBean) view.getTag();
                OtherUserActivity.start(getActivity(), userBean.id, false);
            }
        }
    }

    @Override
    protected AdapterItem<UserBean> createItem(Object type) {
        return new HomeNewItem();
    }

    /**
     * Rank badges for the first five banner pages; UpdateUI leaves the badge alone from position 5
     * on.
     */
    private int[] iconResIds = new int[]{R.drawable.wesing_home_icon_01, R.drawable.wesing_home_icon_02, R.drawable.wesing_home_icon_03, R.drawable.wesing_home_icon_04, R.drawable.wesing_home_icon_05};
    /**
     * Banner data. It is cleared and refilled in place rather than replaced, so the list reference
     * given to the banner in initBanner stays current.
     */
    private List<HomeRecommendBean> recommendList = new ArrayList<>();

    /**
     * One banner page for a top user: avatar, rank badge, name, sex, age, star sign, labels and
     * rating.
     */
    public class LocalImageHolderView implements Holder<HomeRecommendBean> {

        private ImageView rankImage;
        private QCImageView avatarImage;
        private TextView nameText;
        private CircleAngleTitleView sexView;
        private CircleAngleTitleView ageView;
        private CircleAngleTitleView constellationView;
        private MyViewGroupForWrap labelList;
        private EvaluateRatingView starRating;
        private RelativeLayout userLayout;
        int avatarSize;

        public LocalImageHolderView() {
        }

        @Override
        public View createView(Context context) {
            // Inflates the page layout once and keeps its child views in fields, so UpdateUI can
            // refill them for each position.
            avatarSize = UiUtil.dpToPx(getActivity(), 50);
            View view = View.inflate(getActivity(), R.layout.item_head_home, null);
            rankImage = (ImageView) view.findViewById(R.id.home_head_user_img_no);
            avatarImage = (QCImageView) view.findViewById(R.id.home_head_user_head);
            nameText = (TextView) view.findViewById(R.id.home_head_user_name);
            sexView = (CircleAngleTitleView) view.findViewById(R.id.home_head_user_sex);
            ageView = (CircleAngleTitleView) view.findViewById(R.id.home_head_user_age);
            constellationView = (CircleAngleTitleView) view.findViewById(R.id.home_head_user_constellation);
            labelList = (MyViewGroupForWrap) view.findViewById(R.id.home_head_user_label_list);
            starRating = (EvaluateRatingView) view.findViewById(R.id.home_head_user_star);
            userLayout = (RelativeLayout) view.findViewById(R.id.home_head_user_layout);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, final HomeRecommendBean bean) {
            labelList.removeAllViews();
            labelList.setMaxLine(2);

            if (bean.user == null) {
                return;
            }
            if (bean.user.mPhotosBean != null) {
                ImageShow.loadImage(avatarImage, bean.user.mPhotosBean.photo, bean.user.mPhotosBean.cacheKey);
            }

            if (position < 5) {//只有5个排名图标
                rankImage.setImageResource(iconResIds[position]);
            }
            nameText.setText(bean.user.nickname);
            if (bean.user.gender.equals("male")) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_other_user_male);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                sexView.setCompoundDrawables(drawable, null, null, null);
                sexView.setAllColor(getResources().getColor(R.color.blue_45adfc));
            } else if (bean.user.gender.equals("female")) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_other_user_female);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                sexView.setCompoundDrawables(drawable, null, null, null);
                sexView.setAllColor(getResources().getColor(R.color.main_color));
            }
            ageView.setText(String.format("%s岁", bean.user.age));
            constellationView.setText(bean.user.astrological);
            // Each label becomes a small white rounded TextView; the wrapping group shows at most
            // two lines of them.
            for (int i = 0; i < bean.lableList.size(); i++) {
                TextView tv = new TextView(getActivity());
                tv.setBackgroundResource(R.drawable.common_conrners30_white_selector);
                tv.setText(bean.lableList.get(i).name);
                tv.setPadding(10, 6, 10, 6);
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(10);
                labelList.addView(tv);
            }
            starRating.setHaveClick(false);
            starRating.setRating(5, bean.user.stars, R.drawable.wesing_home_head_icon_star_selected, R.drawable.wesing_home_head_icon_star_normal);
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionsExpanded) {
                        collapseActions(false);
                    }
                    // The profile opens only for a user with an id that differs from the logged-in
                    // user's, so tapping yourself does nothing.
                    if (bean.user != null && StringUtils.isNotEmpty(bean.user.id) && !MainApplication.getInstance().getUserBean().id.equals(bean.user.id)) {
                        OtherUserActivity.start(getActivity(), bean.user.id, false);
                    }
                }
            });

        }

    }

    /**
     * Builds a 150dp-square photo bean for each top user off the main thread, then on the main
     * thread refills recommendList and rebuilds the banner.
     */
    class ImageRecommendTask extends AsyncTask<List<HomeRecommendBean>, Void, List<HomeRecommendBean>> {
        protected List<HomeRecommendBean> loadRecommendPhotos(List<HomeRecommendBean>... lists) {
            List<HomeRecommendBean> beans = new ArrayList<>();
            // A null or empty input gives an empty list. A bean whose photo build throws is still
            // added, so the result keeps every entry in order.
            if (lists != null && lists.length > 0) {
                if (lists[0] != null && lists[0].size() > 0) {
                    List<HomeRecommendBean> recommends = lists[0];
                    if (recommends != null && recommends.size() > 0) {
                        for (HomeRecommendBean bean : recommends) {
                            try {
                                if (bean.user != null){
                                    bean.user.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(bean.user.headPortrait, UiUtil.dpToPx(getActivity(), 150), UiUtil.dpToPx(getActivity(), 150), true);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            beans.add(bean);
                        }
                    }
                }
            }
            return beans;
        }

        protected void onRecommendLoaded(List<HomeRecommendBean> recommendResponses) {
            super.onPostExecute(recommendResponses);
            recommendList.clear();
            recommendList.addAll(recommendResponses);
            initBanner();
        }

        @Override
        protected List<HomeRecommendBean> doInBackground(List<HomeRecommendBean>... lists) {
            return loadRecommendPhotos(lists);
        }

        @Override
        protected void onPostExecute(List<HomeRecommendBean> objects) {
            onRecommendLoaded(objects);
        }
    }

    /**
     * Builds a cell-sized photo bean for each user in the background, then hands the list to the
     * base list on the main thread.
     */
    class ImageTask extends AsyncTask<List<UserBean>, Void, List<UserBean>> {
        protected List<UserBean> loadUserPhotos(List<UserBean>... lists) {
            List<UserBean> beans = new ArrayList<>();
            if (lists != null && lists.length > 0) {
                if (lists[0] != null && lists[0].size() > 0) {
                    List<UserBean> userBeans = lists[0];
                    if (userBeans != null && userBeans.size() > 0) {
                        for (UserBean bean : userBeans) {
                            try {
                                // Sized to itemWidth in both directions, to match the square cell
                                // image set in initItemView.
                                bean.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(bean.headPortrait, itemWidth, itemWidth, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            beans.add(bean);
                        }
                    }
                }
            }
            return beans;
        }

        protected void onUsersLoaded(List<UserBean> beans) {
            super.onPostExecute(beans);
            onDataLoaded(beans);
            // Empty-view code 0 means data is shown; 1 is the empty state after a success. The
            // request callbacks use 2 for a network error and 3 for a server failure.
            showEmptyView(dataList.size() > 0 ? 0 : 1);
        }

        @Override
        protected List<UserBean> doInBackground(List<UserBean>... lists) {
            return loadUserPhotos(lists);
        }

        @Override
        protected void onPostExecute(List<UserBean> objects) {
            onUsersLoaded(objects);
        }
    }

    @Override
    public void onPageChanged(int position) {
        loadData(false);
    }

    /**
     * Only with a logged-in user: restarts the banner and, once, shows a share prompt. The
     * isFirstSinger preference is set back to false before the dialog opens, so the prompt is
     * shown only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.getInstance().getUserBean() != null) {
            if (banner != null && getUserVisibleHint()) {
                banner.startTurning(3000);
            }
            if (PrefManager.getInstance().getBoolean(getActivity(), "isFirstSinger", false)) {
                PrefManager.getInstance().putBoolean(getActivity(), "isFirstSinger", false);
                new AlertIcon.Builder(getActivity(), R.drawable.wesing_share_img1)
                        .setMessage("音乐\n即将成为你的事业\n召唤大家来买唱为你买单吧!")
                        .setButton("分享", Color.parseColor("#fecc09"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ShareBean shareBean = new ShareBean();
                                shareBean.setTitle("你的专属音乐。");
                                shareBean.setContent("我在【买唱】卖唱，让我为你而唱。");
                                // The shared link is SHARE_BASE_URL followed by the profile path
                                // and the current user's id.
                                shareBean.setLinkUrl(Constants.SHARE_BASE_URL + "profile/?uid=" + MainApplication.getInstance().getUserBean().id);
                                shareBean.setImageUrl(ImageAnalyticalUtils.toPhotosBean(MainApplication.getInstance().getUserBean().headPortrait, true).photo);
                                ShareActivity.start(getActivity(), shareBean);
                            }
                        }).show();
            }
        }
    }

    @Override
    public void loadData(final boolean isMore) {
        if (MainApplication.getInstance().getUserBean() == null || isLoading) {
            return;
        }
        super.loadData(isMore);

        if(isMore){
            // Page is the number of pages already held, counting a partial page as one, plus one.
            // With 60 rows: 60/30 = 2, no remainder, then 3. With 45 rows: 45/30 = 1, plus 1 for
            // the remainder, then 3.
            page = dataList.size() / 30;
            if (dataList.size() % 30 != 0){
                page++;
            }
            page++;
        }else{
            page = 1;
            // The loading dialog is shown only for a first-page load, not for a load-more.
            UiShowUtil.getInstance().showLoading(getActivity(), true);
        }
        // Asks for 30 users on the computed page, with the current time and filter; the fragment
        // is passed as the request's owner.
        HttpConnomRealization.homeList(30, page, System.currentTimeMillis(), genderFilter, this, new QcHttpCallback<HomeBean>() {
            @Override
            public HomeBean parseResponse(NetworkResponse response, String data, Class<HomeBean> clazz) {
                HomeBean homeBean = new HomeBean();
                JSONObject objectJson = JSON.parseObject(data);
                homeBean.users = JsonObjectModule.parseList(objectJson.getJSONObject("resp"), "users", UserBean.class);

                if (isRefresh) {
                    List<HomeRecommendBean> recommendList = new ArrayList<>();
                    JSONArray tempRecommendlList = objectJson.getJSONObject("resp").getJSONArray("topUsers");
                    for (int i = 0; i < tempRecommendlList.size(); i++) {
                        HomeRecommendBean homeRecommendBean = new HomeRecommendBean();
                        JSONObject item = tempRecommendlList.getJSONObject(i);
                        UserBean userBean = JsonObjectModule.parseObject(item, "user", UserBean.class);
                        List<LabelBean> lableList = JsonObjectModule.parseList(item, "labelList", LabelBean.class);
                        homeRecommendBean.user = userBean;
                        homeRecommendBean.lableList = lableList;
                        recommendList.add(homeRecommendBean);
                    }
                    homeBean.topUsers = recommendList;
                }

                return homeBean;
            }

            @Override
            public void onSuccess(HomeBean homeBeans) {
                if (isRefresh) {
                    new ImageRecommendTask().execute(homeBeans.topUsers);
                }
                new ImageTask().execute(homeBeans.users);
            }

            @Override
            public void onNetworkError(VolleyError volleyError) {
                super.onNetworkError(volleyError);
                // On a network error no rows are added; the empty view shows code 2 only when the
                // list is still empty.
                onDataLoaded(null);
                showEmptyView(dataList.size() > 0 ? 0 : 2);
            }

            @Override
            public void onFailure(int errorcode, String errorMsg) {
                onDataLoaded(null);
                UiShowUtil.getInstance().showToast(getActivity(), errorMsg);
                showEmptyView(dataList.size() > 0 ? 0 : 3);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_titlebar:
                HomeSearchActivity.start(getActivity());
                break;
            case R.id.home_btn_right:
                collapseActions(true);
                break;
            case R.id.home_btn_left:
                collapseActions(false);
                break;
            case R.id.home_btn_centent:
                expandActions();
                break;
        }
    }

    /**
     * In the background, deletes each chat session whose last message is a notification sent by
     * the current user. Afterwards, on the main thread, asks MainActivity to refresh its message
     * list.
     */
    class CheckStatusTask extends AsyncTask<Boolean, Void, Boolean> {
        protected Boolean deleteNotifiedSessions(Boolean... booleans) {
            try {
                List<GotyeChatTarget> sessionList = Gotye.getApi().getSessionList();
                if (sessionList != null) {
                    ChatMessage chatMessage = null;
                    for (GotyeChatTarget chatTarget : sessionList) {
                        chatMessage = ChatUtil.toChatMessage(Gotye.getApi().getLastMessage(chatTarget));
                        if (chatMessage != null && chatMessage.isNotify != 0) {
                            if (StringUtils.isNotEmpty(chatMessage.senderid) &&
                                    chatMessage.senderid.equals(MainApplication.getInstance().getUserBean().id)) {
                                Gotye.getApi().deleteSession(chatTarget, true);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Errors are printed and reported, and the task still returns true, so the message
                // list is refreshed either way.
                CountUtil.reportError(getActivity(), ex);
            }

            return true;
        }

        protected void onStatusChecked(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshMsgFragment();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {
            return deleteNotifiedSessions(booleans);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onStatusChecked(aBoolean);
        }
    }

    /**
     * Status 2 means the user is selling. A selling singer switches to 1; a singer who is not
     * selling switches to 2; a non-singer who is not selling is sent to PerfectSingingActivity; a
     * non-singer who is selling gets no action.
     */
    final void checkSingerStatus() {
        boolean isSinger = MainApplication.getInstance().getUserBean().isSinger;
        boolean isOnsell = MainApplication.getInstance().getUserBean().status == 2;
        if (isOnsell) {
            if (isSinger) {
                updateUserStatus(1);
            }
        } else {
            if (isSinger) {
                updateUserStatus(2);
            } else {
                PerfectSingingActivity.start(getActivity());
            }
        }
    }

    /**
     * Sends the new status while a loading dialog is shown, and ignores the response body. On
     * success it stores the status in the saved user, updates the buttons to match and reloads the
     * first page. On failure it shows the server message.
     */
    private void updateUserStatus(final int status) {
        UiShowUtil.getInstance().showLoading(getActivity(), true);
        HttpConnomRealization.getEnsureStatus(status, this, new QcHttpCallback<Boolean>() {
            @Override
            public Boolean parseResponse(NetworkResponse response, String data, Class<Boolean> clazz) {
                return true;
            }

            @Override
            public void onSuccess(Boolean getResult) {
                UiShowUtil.getInstance().dismissLoading();
                UserBean userBean = MainApplication.getInstance().getUserBean();
                userBean.status = status;
                MainApplication.getInstance().saveUser(userBean);
                // Going to 2 plays the status slide-in and shows the sell images. Any other status
                // clears notify chat sessions through CheckStatusTask and shows the buy images.
                if (status == 2) {
                    playStatusAnimation();
                    showSellButtons();
                } else {
                    new CheckStatusTask().execute();
                    showBuyButtons();
                }
                loadData(false);
            }

            @Override
            public void onFailure(int errorcode, String errorMsg) {
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showToast(getActivity(), errorMsg);
            }
        });
    }

    /**
     * Sell state: the centre and left buttons show the sell image and the right button offers buy;
     * showBuyButtons is the mirror image.
     */
    final void showSellButtons() {
        home_btn_centent.setImageResource(R.drawable.wesing_home_btn_sell);
        home_btn_left.setImageResource(R.drawable.wesing_home_btn_sell);
        home_btn_right.setImageResource(R.drawable.wesing_home_btn_buy);
    }

    final void showBuyButtons() {
        home_btn_centent.setImageResource(R.drawable.wesing_home_btn_buy);
        home_btn_left.setImageResource(R.drawable.wesing_home_btn_buy);
        home_btn_right.setImageResource(R.drawable.wesing_home_btn_sell);
    }

    /**
     * Does nothing when no user is logged in; otherwise status 2 shows the sell images and any
     * other status the buy images.
     */
    private void refreshButtonImages() {
        if (MainApplication.getInstance().getUserBean() != null) {
            boolean isOnsell = MainApplication.getInstance().getUserBean().status == 2;
            if (isOnsell) {
                showSellButtons();
            } else {
                showBuyButtons();
            }
        }
    }

    /**
     * Slides the status layout down from -300 px over 500 ms, holds it for 1000 ms, slides it back
     * up over 1000 ms, then hides it, about 2.5 s in all.
     */
    final void playStatusAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, -300, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                homepage_status_anim_layout.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // 向上移出屏幕
                        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0, -300);
                        mHiddenAction.setDuration(1000);
                        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

                            public void onAnimationStart(Animation animation) {

                            }

                            public void onAnimationRepeat(Animation animation) {

                            }

                            public void onAnimationEnd(Animation animation) {
                                homepage_status_anim_layout.setVisibility(View.GONE);
                            }
                        });
                        homepage_status_anim_layout.startAnimation(mHiddenAction);
                    }
                }, 1000);
            }
        });
        homepage_status_anim_layout.startAnimation(animation);
    }

    /**
     * Stops auto-turning while the fragment is paused; onResume and setUserVisibleHint start it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (banner != null && banner.isTurning()) {
            banner.stopTurning();
        }
    }

    /**
     * True from expandActions until collapseActions. Taps on tabs, cells, the banner or search,
     * and scroll state changes, check it to close the buttons first.
     */
    private boolean actionsExpanded = false;

    /**
     * Shows the side buttons and slides them in over 300 ms: the left one from 50dp to the right,
     * the right one from 50dp to the left. The centre button hides when the animation starts.
     */
    private void expandActions() {
        actionsExpanded = true;

        home_btn_left.setVisibility(View.VISIBLE);
        home_btn_right.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimationToLeft = new TranslateAnimation(UiUtil.dpToPx(getActivity(), 50), 0, 0, 0);
        translateAnimationToLeft.setDuration(300);
        TranslateAnimation translateAnimationToRight = new TranslateAnimation(UiUtil.dpToPx(getActivity(), -50), 0, 0, 0);
        translateAnimationToRight.setDuration(300);

        translateAnimationToLeft.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation anim) {
                home_btn_centent.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
            }
        });

        home_btn_left.startAnimation(translateAnimationToLeft);
        home_btn_right.startAnimation(translateAnimationToRight);
    }

    /**
     * Slides the side buttons 50dp outward over 300 ms. When the animation ends, the centre button
     * returns, both side buttons are hidden and, if checkStatus is set, the selling status is
     * toggled.
     */
    private void collapseActions(final boolean checkStatus) {
        actionsExpanded = false;
        TranslateAnimation translateAnimationToLeft = new TranslateAnimation(0, UiUtil.dpToPx(getActivity(), -50), 0, 0);
        translateAnimationToLeft.setDuration(300);
        TranslateAnimation translateAnimationToRight = new TranslateAnimation(0, UiUtil.dpToPx(getActivity(), 50), 0, 0);
        translateAnimationToRight.setDuration(300);

        translateAnimationToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                home_btn_centent.setVisibility(View.VISIBLE);
                home_btn_left.setVisibility(View.GONE);
                home_btn_right.setVisibility(View.GONE);
                if (checkStatus) {
                    checkSingerStatus();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The listener belongs to the animation on the right button, so the end callback, and with
        // it any status check, follows that button's animation.
        home_btn_right.startAnimation(translateAnimationToLeft);
        home_btn_left.startAnimation(translateAnimationToRight);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (banner != null && scrollPercent < 100) {
                banner.startTurning(3000);
            }
        } else {
            if (banner != null && banner.isTurning()) {
                banner.stopTurning();
            }
        }
    }

    @Subscriber(tag =refreshDataTag)
    public void refreshData(boolean success) {
        loadData(false);
        refreshButtonImages();
    }
}
