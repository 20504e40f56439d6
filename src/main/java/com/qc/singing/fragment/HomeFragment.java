/*
 * Builds the home tab as a refreshable list of recommended users, with a header above it that
 * holds a banner carousel, a reward card and a grid of top singers. loadData fetches two things.
 * One is the banner list, which is resized on a background task before it is shown. The other is
 * the home payload, which parseHomeData splits into list users, the reward and the top singers.
 * Tapping a singer's song turns it into a MediaBean and plays it through PlayerControl.
 * PlayerControl events, received only between onResume and onPause, update the bottom play bar and
 * its 500 ms progress loop. The playing song id is shared state: each place that stops playback or
 * leaves the screen clears it and refreshes the singer grid so the row icons reset.
 */
package com.qc.singing.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrevik.sing.logic.HintSeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calderia.xplibrary.utils.UiUtil;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.H5Activity;
import com.qc.singing.activity.HomeNewActivity;
import com.qc.singing.activity.HomeSearchActivity;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.activity.OtherUserActivity;
import com.qc.singing.activity.RewardDetailActivity;
import com.qc.singing.activity.ShareActivity;
import com.qc.singing.bean.BannerBean;
import com.qc.singing.bean.HomeRecommendBean;
import com.qc.singing.bean.HomeV2Bean;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.SongBean;
import com.qc.singing.bean.StartPageBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Reward;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.PrefManager;
import com.qc.singing.utils.ScreenUtils;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.AlertIcon;
import com.qc.singing.view.DrawableCenterTextView;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.ImageViewAnimList;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.OnRcvScrollListener;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HomeFragment extends SwRefreshListFragment {

    private static final String TAG = HomeNewActivity.class.getSimpleName();

    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_right)
    ImageButton titleRight;
    @Bind(R.id.common_cur_play)
    ImageView commonCurPlay;
    @Bind(R.id.common_cur_name)
    TextView commonCurName;
    @Bind(R.id.common_cur_time)
    TextView commonCurTime;
    @Bind(R.id.common_cur_seekBar)
    HintSeekBar commonCurSeekBar;
    @Bind(R.id.common_play_layout)
    RelativeLayout commonPlayLayout;

    /**
     * Pixel sizes worked out once in initViews. parseHomeData uses them to request portrait
     * images, and the adapters use them to size views.
     */
    private int singerImageSize;
    private int rewardHeadSize;
    private int userHeadSize;

    /**
     * The header holder is created once in setupHeader. Network callbacks, scroll handling and
     * lifecycle methods all reach the banner through it.
     */
    ViewHolder viewHolder;
    /**
     * Zero means the banner height has not yet been recorded. The scroll listener records it on
     * the first scroll event.
     */
    int headerHeight = 0;
    /**
     * Scroll depth as a percentage of the banner height. Banner turning may restart only while
     * this is below 100; showBanners, onResume and setUserVisibleHint all check it.
     */
    int scrollPercent = 0;
    /**
     * Stays null until the first successful load that has top users. Each playback change calls
     * notifyDataSetChanged on it so the play icons redraw.
     */
    SingerAdapter singerAdapter = null;
    /**
     * The last home payload. The reward details click reads the reward id from it.
     */
    HomeV2Bean homeData;
    /**
     * When true, progressRunnable ends its self-rescheduling. Every stop path sets it, and only
     * playMedia clears it.
     */
    boolean progressPaused = false;
    Handler progressHandler = new Handler();
    /**
     * Updates the play bar's seek bar and time label from the shared MediaPlayer, then posts
     * itself again 500 ms later. The chain stops once the player is null or not playing, or once
     * progressPaused is set. EVENT_PLAY and EVENT_RESUME restart it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!progressPaused) {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition(); // 时间进度
                    int totalDuration = mediaPlayer.getDuration(); // 时间总长度
                    // The max is reset on each tick, so progress and max are both in milliseconds.
                    // That is why onStopTrackingTouch can pass the progress straight to seekTo.
                    commonCurSeekBar.setMax(totalDuration);
                    commonCurSeekBar.setProgress(currentPosition);
                    String times = TimeUtils.formatTime(currentPosition);
                    commonCurTime.setText(times);
                    progressHandler.postDelayed(progressRunnable, 500);
                }
            } else {
                progressHandler.removeCallbacks(this);
            }
        }
    };

    @Override
    public void initViews() {
        // Two singer images share the screen width minus a 12 dp margin. For example, at 1080 px
        // wide and density 3, the margin is 36 and each image is (1080 - 36) / 2 = 522 px.
        int margin = (int) (12 * density);
        singerImageSize = (screenWidth - margin) / 2;
        rewardHeadSize = UiUtil.dip2px(getActivity(), 35);
        userHeadSize = UiUtil.dip2px(getActivity(), 50);

        titleTxt.setText("首页");
        titleLeft.setVisibility(View.GONE);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setImageResource(R.drawable.wesing_home_title_icon_search);
        listView.setBackgroundResource(R.color.white);

        // The header and footer are added to the adapter before the first load, so results land
        // below the header.
        setupHeader();
        setupMoreFooter();

        // 加载数据
        loadData(false);

        // 拖拽进度调整和停止拖拽播放
        commonCurSeekBar.setOnProgressChangeListener(new HintSeekBar.OnSeekBarHintProgressChangeListener() {
            // The hint bubble shows the dragged position as formatted time, not as a raw number.
            @Override
            public String onHintTextChanged(HintSeekBar hintSeekBar, int progress) {
                return String.valueOf(TimeUtils.formatTime(progress));
            }
        });
        commonCurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The seek is applied only when the drag ends, not on each progress change, so
            // playback jumps once.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Each of these clicks stops or toggles playback. The search and close buttons stop playback
     * and hide the bar before anything else happens.
     */
    @OnClick({R.id.title_right, R.id.common_cur_close, R.id.common_cur_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                stopPlaybackAndHideBar();
                HomeSearchActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_home_search", "首页搜索");
                break;
            case R.id.common_cur_close:
                // 停止播放和关闭播放条
                stopPlaybackAndHideBar();
                break;
            // The icon shows the action the next tap will do: play while paused, pause while
            // playing.
            case R.id.common_cur_play:
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    PlayerControl.getInstance().pause();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                } else {
                    PlayerControl.getInstance().resume();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                }
                break;
        }
    }

    /**
     * Inflates the banner/reward/singer header, sizes the banner and installs the scroll listener.
     * The listener handles banner auto-turning and the request for more rows.
     */
    private void setupHeader() {
        View headerView = View.inflate(getActivity(), R.layout.fg_daynamic_head, null);
        viewHolder = new ViewHolder(headerView);
        headerView.setTag(viewHolder);
        // The banner keeps a 1242:400 aspect at full screen width. At 1080 px wide the height is
        // 1080 * 400 / 1242 = 347 px.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.dynamicBanner.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(getActivity());
        params.height = (params.width * 400) / 1242;
        viewHolder.dynamicBanner.setLayoutParams(params);
        // The header view is tagged with its holder and kept in viewHolder, which later code uses
        // without a second lookup.
        adapter.addHeaderView(headerView);
        listView.setOnRcvScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // scrollY is measured against the banner height captured on the first event. With a
            // 347 px height, scrollY 200 gives 20000 / 347 = 57 and scrollY 400 gives 115.
            @Override
            public void onScrolled(int scrollX, int scrollY) {
                // The value is taken from the params object captured above, not from a measured
                // view, so it equals the computed banner height.
                if (headerHeight == 0) {
                    headerHeight = params.height;
                }
                if (scrollY > headerHeight / 3 * 2) {
                    scrollPercent = (scrollY * 100) / headerHeight;
                } else {
                    scrollPercent = (scrollY * 100) / headerHeight;
                }
                // At 100 or more the banner has scrolled a full banner height, and stopTurning() is
                // called when isTurning() holds. Below that, turning restarts at 3000 ms, but only while the
                // fragment is visible to the user.
                if (scrollPercent >= 100) {
                    if ((viewHolder != null && viewHolder.dynamicBanner != null) && viewHolder.dynamicBanner.isTurning()) {
                        viewHolder.dynamicBanner.stopTurning();
                    }
                } else {
                    if ((viewHolder != null && viewHolder.dynamicBanner != null) && getUserVisibleHint()) {
                        viewHolder.dynamicBanner.startTurning(3000);
                    }
                }
            }

            @Override
            public void onScrollIdle() {
            }

            // More data is requested only while canLoadMore is set. A successful home load clears
            // it, so in practice the list holds a single page.
            @Override
            public void onScrollEnd() {
                if (canLoadMore) {
                    loadData(true);
                }
            }
        });
    }

    /**
     * Adds a centred "more" footer with a trailing arrow drawable. Tapping it stops playback and
     * opens the full new-users screen.
     */
    private void setupMoreFooter() {
        int padding = UiUtil.dip2px(getActivity(), 15);
        DrawableCenterTextView moreView = new DrawableCenterTextView(getActivity());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, padding, 0, padding);
        moreView.setLayoutParams(layoutParams);
        moreView.setGravity(Gravity.CENTER);
        moreView.setText("更多");
        moreView.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wesing_home_icon_more, 0);
        moreView.setCompoundDrawablePadding(UiUtil.dip2px(getActivity(), 5));
        // Playback is stopped before navigation so the song does not keep playing with no visible
        // bar to control it.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止播放和关闭播放条
                stopPlaybackAndHideBar();
                HomeNewActivity.start(getActivity());
                CountUtil.onEvent(getActivity(), "ft_find", "首页更多");
            }
        });
        adapter.addFooterView(moreView);
    }

    /**
     * Fills the reward card from a Reward. A null reward leaves the card as it was. headPhoto must
     * already be set, which parseHomeData does for every non-null reward.
     */
    private void showRewardHeader(Reward reward) {
        if (reward != null) {
            // The currency sign and the amount get separate text styles. For price "50", the text
            // is "￥50", with span [0,1) on the sign and [1,3) on the digits.
            if (StringUtils.isNotEmpty(reward.price)) {
                String showPrice = "￥" + reward.price;
                SpannableString spannable = new SpannableString(showPrice);
                // 设置一部分文字颜色
                spannable.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.textview_home_head_style),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.textview_home_head_style2),
                        1, showPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.headRewardPrice.setText(spannable, TextView.BufferType.SPANNABLE);

            } else {
                viewHolder.headRewardPrice.setText("￥");
            }
            // Only reward type 2 shows the "new" badge. Any other type hides it, which also clears
            // a badge left from an earlier load.
            if (reward.type == 2) {
                viewHolder.headRewardNew.setVisibility(View.VISIBLE);
            } else {
                viewHolder.headRewardNew.setVisibility(View.GONE);
            }
            viewHolder.headRewardContent.setText(reward.content);
            // The sharp portrait and its blurred copy both come from the same headPhoto bean built
            // in parseHomeData.
            ImageShow.loadImage(viewHolder.headRewardHead, reward.headPhoto.photo, reward.headPhoto.cacheKey);
            ImageShow.loadImage(viewHolder.headRewardImgBg, reward.headPhoto.blurUrl, reward.headPhoto.blurCacheKey);
        }
    }

    /**
     * Every list row uses HomeNewItem, whatever the data object is.
     */
    @Override
    protected AdapterItem createItem(Object data) {
        return new HomeNewItem();
    }

    /**
     * Does nothing while no user is logged in, so neither banners nor list load. Otherwise it
     * starts the banner and home requests together; both reuse the same header holder.
     */
    @Override
    public void loadData(boolean isLoadingMore) {
        if (MainApplication.getInstance().getUserBean() != null) {
            super.loadData(isLoadingMore);
            loadBanners();
            // The loading indicator is shown here. Its dismissal is not handled in this class.
            UiShowUtil.getInstance().showLoading(getActivity(), true);
            // The custom parseResponse below replaces default parsing, so onSuccess always
            // receives a bean built by parseHomeData.
            HttpConnomRealization.homeV2(getActivity(), new QcHttpCallback<HomeV2Bean>() {
                @Override
                public void onSuccess(HomeV2Bean bean) {
                    homeData = bean;
                    showRewardHeader(bean.reward);
                    // The singer section is shown only when topUsers is non-empty, and a new
                    // adapter is made on each load rather than refilling the old one.
                    if (bean.topUsers.size() > 0) {
                        viewHolder.headSingerLayout.setVisibility(View.VISIBLE);
                        singerAdapter = new SingerAdapter(bean.topUsers);
                        viewHolder.headSingerGridview.setAdapter(singerAdapter);
                    } else {
                        viewHolder.headSingerLayout.setVisibility(View.GONE);
                    }
                    // setLoadState gets 1 when the list is still empty after success and 0
                    // otherwise. Failure passes 3 and a network error passes 2 under the same
                    // empty test, so existing rows are never replaced by an error state.
                    if (bean.users != null) {
                        onDataLoaded(bean.users);
                        setLoadState(dataList.size() <= 0 ? 1 : 0);
                        // Home data comes as one page, so scroll-end paging is switched off after
                        // the first success.
                        canLoadMore = false;
                    }
                }

                // A null list is passed to onDataLoaded so the base class can finish its refresh
                // state without adding rows.
                @Override
                public void onFail(int errorCode, String message) {
                    onDataLoaded((List<UserBean>) null);
                    UiShowUtil.getInstance().showMessage(getActivity(), message);
                    setLoadState(dataList.size() <= 0 ? 3 : 0);
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    onDataLoaded((List<UserBean>) null);
                    setLoadState(dataList.size() <= 0 ? 2 : 0);
                }

                // Delegates to parseHomeData, which reads the nested "resp" object instead of
                // mapping the whole body onto the bean.
                @Override
                public HomeV2Bean parseResponse(NetworkResponse response, String result, Class<HomeV2Bean> clazz) {
                    return parseHomeData(result);
                }
            });
        }
    }

    /**
     * Builds a HomeV2Bean from the raw JSON body. Everything sits under "resp": "users", "reward",
     * and "topUsers", where each entry holds a "user" and a "songList". Portrait URLs are then
     * swapped for sized photo beans. A missing "resp" object throws, because its accessors are
     * called without a null check.
     */
    @NonNull
    private HomeV2Bean parseHomeData(String response) {
        HomeV2Bean bean = new HomeV2Bean();
        JSONObject allResp = JSON.parseObject(response);
        // Parse the typed lists and objects through JsonObjectModule.
        bean.users = JsonObjectModule.parseList(allResp.getJSONObject("resp"), "users", UserBean.class);
        bean.reward = JsonObjectModule.parseObject(allResp.getJSONObject("resp"), "reward", Reward.class);
        // The reward portrait is requested at the 35 dp head size with a blurred variant. The
        // card's background uses the blurred copy.
        if (bean.reward != null) {
            bean.reward.headPhoto = ImageAnalyticalUtils.buildBlurBean(bean.reward.headPortrait, rewardHeadSize, rewardHeadSize, true);
        }
        List<HomeRecommendBean> topUsers = new ArrayList<>();
        // topUsers is set on the bean only when the array is present. When it is absent, the bean
        // keeps whatever its own default is.
        JSONArray topUsersJsonArr = (JSONArray) allResp.getJSONObject("resp").getJSONArray("topUsers");
        if (topUsersJsonArr != null) {
            // 【二】循环解析json
            for (int i = 0; i < topUsersJsonArr.size(); i++) {
                HomeRecommendBean recommendBean = new HomeRecommendBean();
                JSONObject topUsersJSONObject = topUsersJsonArr.getJSONObject(i);
                recommendBean.user = JsonObjectModule.parseObject(topUsersJSONObject, "user", UserBean.class);
                recommendBean.singerList = JsonObjectModule.parseList(topUsersJSONObject, "songList", SongBean.class);
                topUsers.add(recommendBean);
            }
            bean.topUsers = topUsers;
        }
        // Each user's portrait becomes a square photo bean at the 50 dp list-head size. A failure
        // is logged and skips only that user, who then has no image.
        if (bean.users != null && bean.users.size() > 0) {
            for (UserBean user : bean.users) {
                // 【三】图片处理，例如：使用给出的分辨率，改成自己需要动态展示的分辨率
                try {
                    user.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(user.headPortrait, userHeadSize, userHeadSize, true);
                } catch (Exception e) {
                    XPLog.logException(e, "%s_loadData", TAG);
                }
            }
        }
        // Top singers get square photo beans at singerImageSize. An exception, including one from
        // a null user, is caught per entry so the rest of the grid still gets images.
        if (bean.topUsers != null && bean.topUsers.size() > 0) {
            for (HomeRecommendBean singers : bean.topUsers) {
                // 【三】图片处理，例如：使用给出的分辨率，改成自己需要动态展示的分辨率
                try {
                    singers.user.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(singers.user.headPortrait, singerImageSize, singerImageSize, true);
                } catch (Exception e) {
                    XPLog.logException(e, "%s_loadData", TAG);
                }
            }
        }
        return bean;
    }

    /**
     * 停止播放和关闭播放条
     */
    public void stopPlaybackAndHideBar() {
        // Hides the bar first, then clears the playing id. The refreshed singer rows then compare
        // against an empty id and show plain play icons.
        commonPlayLayout.setVisibility(View.GONE);
        MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
        // A redraw is needed because getView sets each row's play icon and animation from the
        // shared playing id.
        if (singerAdapter != null) {
            singerAdapter.notifyDataSetChanged();
        }
        // 【一】时间轴
        progressPaused = true;
        // progressPaused is set before stop so the next progressRunnable tick removes itself
        // instead of reading a stopped player.
        PlayerControl.getInstance().stop();
    }

    /**
     * Adapter for the header's top-singer grid. Each cell shows a singer's portrait, name,
     * age/gender badge, star rating and, when present, the first song with a play button.
     */
    class SingerAdapter extends BaseAdapter {

        private List<HomeRecommendBean> items;
        private LayoutInflater inflater;
        private int paddingSmall = 0;
        private int paddingLarge = 0;

        /**
         * Paddings are converted from dp once here rather than on each getView.
         */
        public SingerAdapter(List<HomeRecommendBean> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(getActivity());
            paddingSmall = UiUtil.dip2px(getActivity(), 5);
            paddingLarge = UiUtil.dip2px(getActivity(), 10);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds one singer cell. Views are reused through the tag holder, so every field is set on
         * each call, including hiding the song row, to clear state left by an earlier position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            HomeRecommendBean recommendBean = items.get(position);
            final UserBean user = recommendBean.user;
            // A null user leaves the cell unbound. The fallback below still returns an inflated
            // view because the grid cannot take null.
            if (user != null) {
                final ViewHolder viewHolder;
                if (view == null) {
                    view = inflater.inflate(R.layout.item_home_singer, null);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                // Padding alternates by position parity. Even positions get 10 dp left and 5 dp
                // right; odd positions get the reverse.
                if (position % 2 == 0) {
                    viewHolder.itemHomeLayout.setPadding(paddingLarge, 0, paddingSmall, 0);
                } else {
                    viewHolder.itemHomeLayout.setPadding(paddingSmall, 0, paddingLarge, 0);
                }
                // The image is forced square at singerImageSize on every bind, whatever size the
                // layout declares.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.itemHomeImage.getLayoutParams();
                layoutParams.width = singerImageSize;
                layoutParams.height = singerImageSize;
                viewHolder.itemHomeImage.setLayoutParams(layoutParams);
                // 设置最大宽度
                viewHolder.itemHomeImage.setMaxWidth(singerImageSize / 2);
                viewHolder.itemHomeName.setMaxWidth(singerImageSize / 2);
                viewHolder.itemHomeName.setText(user.nickname);
                if (user.mPhotosBean != null) {
                    ImageShow.loadImage(viewHolder.itemHomeImage, user.mPhotosBean.photo, user.mPhotosBean.cacheKey);
                }
                // The age text is cleared when empty, because a recycled cell may still show the
                // previous singer's age.
                if (StringUtils.isNotEmpty(user.age)) {
                    viewHolder.itemHomeAgeSex.setText(String.valueOf(user.age));
                } else {
                    viewHolder.itemHomeAgeSex.setText("");
                }
                Drawable sexDrawable;
                // Only the exact value "female" gets the pink badge and woman icon. Any other
                // value, including null, falls to the blue man styling.
                if ("female".equals(user.gender)) {
                    viewHolder.itemHomeAgeSex.setColors(0xffffa2b7, 0xffffa2b7);
                    sexDrawable = getResources().getDrawable(R.drawable.wesing_home_user_icon_woman);
                } else {
                    viewHolder.itemHomeAgeSex.setColors(0xff86bbff, 0xff86bbff);
                    sexDrawable = getResources().getDrawable(R.drawable.wesing_home_user_icon_man);
                }
                assert sexDrawable != null;
                sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
                viewHolder.itemHomeAgeSex.setCompoundDrawables(sexDrawable, null, null, null);
                viewHolder.itemHomeStar.setHaveClick(false);
                // Five-star display with clicks disabled, so the rating is read-only here.
                viewHolder.itemHomeStar.setRating(5, user.stars,
                        R.drawable.wesing_home_user_icon_star_01,
                        R.drawable.wesing_home_user_icon_star_02);

                // The song row appears only if the first song has a non-empty name. Only that
                // first song is ever offered for playback.
                if (recommendBean.singerList != null
                        && recommendBean.singerList.size() > 0 && StringUtils.isNotEmpty(recommendBean.singerList.get(0).name)) {
                    viewHolder.itemHomeMusicLayout.setVisibility(View.VISIBLE);
                    final SongBean song = recommendBean.singerList.get(0);
                    viewHolder.itemHomeMusicName.setText(song.name + "-" + song.singerName);
                    // The song id is stored on the animation view so the play-state check further
                    // down can confirm that a recycled view still belongs to this song.
                    viewHolder.itemHomeMusicAnim.setTag(song.id);
                    // A tap converts the song on a background task, then plays it or toggles it.
                    // The icon and animation are reset at once, and the later EVENT_PLAY or
                    // EVENT_RESUME redraw sets the real state.
                    viewHolder.itemHomeMusicPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new playAsyncTask() {
                                @Override
                                protected void onPostExecute(List<MediaBean> mediaBeen) {
                                    handleResult(mediaBeen);
                                }

                                // On the main thread, a non-empty result becomes the app playlist
                                // and goes to playOrToggle. An empty result posts a STOP_NOTIFY
                                // event with a true payload on the default EventBus.
                                protected void handleResult(List<MediaBean> mediaBeen) {
                                    super.onPostExecute(mediaBeen);
                                    if (mediaBeen != null && mediaBeen.size() > 0) {
                                        MainApplication.getInstance().setPlaylist(mediaBeen);
                                        playOrToggle(mediaBeen.get(0));
                                    } else {
                                        EventBus.getDefault().post(true, "com.qc.singing.player.action.STOP_NOTIFY");
                                    }
                                }
                            }.execute(song);
                            // Runs right after execute, before the task finishes, so the icon
                            // shows play until the adapter is refreshed by a player event.
                            viewHolder.itemHomeMusicAnim.stopAnim();
                            viewHolder.itemHomeMusicPlay.setImageResource(R.drawable.wesing_home_user_icon_play);
                        }
                    });
                    // Pause icon and animation only when this cell's song is the shared playing id
                    // and the player is actually playing. Any other case shows the play icon.
                    String nowSongId = MainApplication.getInstance().playerUtil.getPlayingSongId(getActivity());
                    if (nowSongId.equals(song.id)) {
                        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            viewHolder.itemHomeMusicPlay.setImageResource(R.drawable.wesing_home_user_icon_suspend);
                            // The tag check guards against a reused view whose anim tag belongs to
                            // another song.
                            if (viewHolder.itemHomeMusicAnim.getTag().equals(song.id)) {
                                viewHolder.itemHomeMusicAnim.startAnim();
                            }
                        } else {
                            viewHolder.itemHomeMusicPlay.setImageResource(R.drawable.wesing_home_user_icon_play);
                            viewHolder.itemHomeMusicAnim.stopAnim();
                        }
                    } else {
                        viewHolder.itemHomeMusicPlay.setImageResource(R.drawable.wesing_home_user_icon_play);
                        viewHolder.itemHomeMusicAnim.stopAnim();
                    }

                } else {
                    viewHolder.itemHomeMusicLayout.setVisibility(View.GONE);
                }
                // Tapping the cell opens that singer's page, except for the logged-in user's own
                // entry, which does nothing.
                viewHolder.itemHomeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id comparison calls getUserBean() with no null check, so it assumes
                        // a logged-in user. loadData only fills the grid in that state.
                        if (!MainApplication.getInstance().getUserBean().id.equals(user.id)) {
                            stopPlaybackAndHideBar();
                            OtherUserActivity.start(getActivity(), user.id, false);
                            CountUtil.onEvent(getActivity(), "ft_home_opage", "首页进入他人页");
                        }
                    }
                });
            }
            // Reached with a null view only when the user was null, which gives an empty cell.
            if (view == null) {
                view = inflater.inflate(R.layout.item_home_singer, null);
                view.setTag(new ViewHolder(view));
            }
            return view;
        }

        /**
         * ButterKnife holder for one singer cell. It is stored in the view tag so reused views
         * skip the lookup.
         */
        class ViewHolder {
            @Bind(R.id.item_home_image)
            QCImageView itemHomeImage;
            @Bind(R.id.item_home_music_anim)
            ImageViewAnimList itemHomeMusicAnim;
            @Bind(R.id.item_home_music_play)
            ImageView itemHomeMusicPlay;
            @Bind(R.id.item_home_music_name)
            TextView itemHomeMusicName;
            @Bind(R.id.item_home_name)
            TextView itemHomeName;
            @Bind(R.id.item_home_age_sex)
            FilletBtView itemHomeAgeSex;
            @Bind(R.id.item_home_star)
            EvaluateRatingView itemHomeStar;
            @Bind(R.id.item_home_singer_layout)
            RelativeLayout itemHomeLayout;
            @Bind(R.id.item_home_music_layout)
            RelativeLayout itemHomeMusicLayout;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Row item for the main user list. onViewCreated runs once per view; bindData runs for each
     * user shown.
     */
    class HomeNewItem extends SimpleItem<UserBean> {
        @Bind(R.id.item_home_image)
        QCImageView itemHomeImage;
        @Bind(R.id.item_home_name)
        TextView itemHomeName;
        @Bind(R.id.item_home_age_sex)
        FilletBtView itemHomeAgeSex;
        @Bind(R.id.item_home_star)
        EvaluateRatingView itemHomeStar;
        @Bind(R.id.item_home_conent)
        TextView itemHomeConent;
        @Bind(R.id.item_home_layout)
        RelativeLayout itemHomeLayout;

        @Override
        public int getLayoutId() {
            return R.layout.item_homev2;
        }

        /**
         * The name width is capped once per created row, at half a singer image width.
         */
        @Override
        public void onViewCreated() {
            super.onViewCreated();
            itemHomeName.setMaxWidth(singerImageSize / 2);
        }

        /**
         * Introduction falls back to a default string resource when empty. The bound UserBean is
         * stored on the row layout for the click handler.
         */
        @Override
        public void bindData(UserBean bean, int position) {
            itemHomeName.setText(bean.nickname);
            if (StringUtils.isNotEmpty(bean.introduction)) {
                itemHomeConent.setText(bean.introduction);
            } else {
                itemHomeConent.setText(R.string.default_escription);
            }
            if (bean.mPhotosBean != null) {
                ImageShow.loadImage(itemHomeImage, bean.mPhotosBean.photo, bean.mPhotosBean.cacheKey);
            }
            Drawable sexDrawable;
            if ("female".equals(bean.gender)) {
                itemHomeAgeSex.setColors(0xffffa2b7, 0xffffa2b7);
                sexDrawable = getResources().getDrawable(R.drawable.wesing_home_user_icon_woman);
            } else {
                itemHomeAgeSex.setColors(0xff86bbff, 0xff86bbff);
                sexDrawable = getResources().getDrawable(R.drawable.wesing_home_user_icon_man);
            }
            assert sexDrawable != null;
            sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
            itemHomeAgeSex.setCompoundDrawables(sexDrawable, null, null, null);
            itemHomeStar.setHaveClick(false);
            itemHomeStar.setRating(5, bean.stars,
                    R.drawable.wesing_home_user_icon_star_01,
                    R.drawable.wesing_home_user_icon_star_02);
            // The click handler reads the user from this tag, so the tag must be set on every
            // bind, including for recycled rows.
            itemHomeLayout.setTag(bean);
        }

        /**
         * Opens another user's page after stopping playback. A row that is the logged-in user is
         * ignored.
         */
        @OnClick(R.id.item_home_layout)
        void onItemClick(View view) {
            if (view.getTag() != null) {
                UserBean user = (UserBean) view.getTag();
                // 进入他人页
                if (user != null && !MainApplication.getInstance().getUserBean().id.equals(user.id)) {
                    stopPlaybackAndHideBar();
                    OtherUserActivity.start(getActivity(), user.id, false);
                    CountUtil.onEvent(getActivity(), "ft_home_opage", "首页进入他人页");
                }
            }
        }
    }

    /**
     * Banner page holder for ConvenientBanner. createView makes the image view once, and UpdateUI
     * then loads the image and sets the click action for each position it shows.
     */
    class HeadHolderView implements Holder<BannerBean> {
        private QCImageView imageView = null;

        /**
         * The inflated layout is cast to QCImageView, so its root must be that view type.
         */
        @Override
        public View createView(Context context) {
            imageView = (QCImageView) View.inflate(getActivity(), R.layout.activity_songdetail_image, null);
            return imageView;
        }

        /**
         * The image URL and cache key were replaced by sized values in GetBannerAnsyTry before the
         * banner pages were set.
         */
        @Override
        public void UpdateUI(final Context context, int position, final BannerBean data) {
            ImageShow.loadImageWithType(
                    imageView,
                    data.imageUrl,
                    data.imageKey,
                    ImageRequest.ImageType.SMALL
            );
            // Each banner click stops playback first, whatever its link type.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPlaybackAndHideBar();
                    // linkType 1 opens the link in the in-app web page, and type 1 banners also
                    // report the banner id through loadUserSongs. linkType 2 goes to MainActivity
                    // as a start page. Other link types do nothing more.
                    if (data.linkType == 1) {
                        H5Activity.launch(context, data.link);
                        if (data.type == 1) {
                            loadUserSongs(data.id);
                        } else if (data.type == 2) {

                        }
                    } else if (data.linkType == 2) {
                        // The banner's description becomes the start page name.
                        StartPageBean bean = new StartPageBean();
                        bean.id = data.id;
                        bean.name = data.description;
                        bean.link = data.link;
                        openStartPage(bean);
                    }
                }
            });
        }
    }

    /**
     * Holder for the header view. It binds the banner, reward card and singer section, and handles
     * the reward details click.
     */
    class ViewHolder {
        @Bind(R.id.dynamic_banner)
        ConvenientBanner dynamicBanner;
        @Bind(R.id.head_reward_img_bg)
        QCImageView headRewardImgBg;
        @Bind(R.id.head_reward_head)
        QCImageView headRewardHead;
        @Bind(R.id.head_reward_content)
        TextView headRewardContent;
        @Bind(R.id.head_reward_price)
        TextView headRewardPrice;
        @Bind(R.id.head_reward_layout)
        RelativeLayout headRewardLayout;
        @Bind(R.id.head_singer_gridview)
        GridView headSingerGridview;
        @Bind(R.id.head_singer_layout)
        RelativeLayout headSingerLayout;
        @Bind(R.id.head_reward_new)
        TextView headRewardNew;

        /**
         * Goes to reward details only after a load has given a reward with a non-empty id. Before
         * the first success, the click does nothing.
         */
        @OnClick(R.id.head_reward_details)
        public void onClick(View view) {
            if (homeData != null && homeData.reward != null && StringUtils.isNotEmpty(homeData.reward.id)) {
                // 停止播放和关闭播放条
                stopPlaybackAndHideBar();
                RewardDetailActivity.openReward(getActivity(), homeData.reward.id, 2, false);
                CountUtil.onEvent(getActivity(), "xs", "首页点击查看悬赏");
            }
        }

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Resizes banner image URLs off the main thread, then shows the banners on the main thread.
     */
    class GetBannerAnsyTry extends AsyncTask<List<BannerBean>, Void, List<BannerBean>> {

        /**
         * Only the first list argument is processed, and the result is always a list, possibly
         * empty.
         */
        @Override
        protected List<BannerBean> doInBackground(List<BannerBean>... params) {
            return processBanners(params);
        }

        @Override
        protected void onPostExecute(List<BannerBean> banners) {
            onBannersReady(banners);
        }

        /**
         * Each banner's URL and cache key are swapped for versions sized to the banner's width and
         * height. If that fails, or returns null, the original URL is kept and the banner is still
         * included.
         */
        protected List<BannerBean> processBanners(List<BannerBean>... param) {
            List<BannerBean> beans = new ArrayList<>();
            if (param != null && param.length > 0 && param[0] != null && param[0].size() > 0) {
                for (BannerBean bean : param[0]) {
                    // The same 1242:400 aspect as setupHeader, so the image size matches the
                    // banner view, for example 1080 x 347.
                    int width = ScreenUtils.getScreenWidth(getActivity());
                    int height = (width * 400) / 1242;
                    // Exceptions are printed and swallowed per banner so one bad URL cannot drop
                    // the whole list.
                    try {
                        PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(bean.imageUrl, width, height, false);
                        if (photosBean != null) {
                            bean.imageKey = photosBean.cacheKey;
                            bean.imageUrl = photosBean.photo;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    beans.add(bean);
                }
            }
            return beans;
        }

        /**
         * An empty result leaves the banner as it is. The visibility was already set in
         * loadBanners.
         */
        protected void onBannersReady(List<BannerBean> bannerBeen) {
            super.onPostExecute(bannerBeen);
            if (bannerBeen != null && bannerBeen.size() > 0) {
                showBanners(bannerBeen);
            }
        }
    }

    /**
     * Requests the banner list. A non-empty result makes the banner visible and starts the resize
     * task; an empty result hides the banner.
     */
    private void loadBanners() {
        HttpConnomRealization.getBanners(getActivity(), new QcHttpCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> bannerBeen) {
                // The banner becomes visible before the pages are set, so it can show briefly
                // without pages until the task ends.
                if (bannerBeen != null && bannerBeen.size() > 0) {
                    viewHolder.dynamicBanner.setVisibility(View.VISIBLE);
                    new GetBannerAnsyTry().execute(bannerBeen);
                } else {
                    viewHolder.dynamicBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                super.onFail(errorCode, message);
            }

            // Banners are read from "resp"."posters". A missing or empty array gives an empty
            // list, not null, which onSuccess treats as "hide the banner".
            @Override
            public List<BannerBean> parseResponse(NetworkResponse response, String result, Class<List<BannerBean>> clazz) {
                List<BannerBean> list = new ArrayList<>();
                JSONObject allResp = JSON.parseObject(result);
                JSONArray jsonArray = allResp.getJSONObject("resp").getJSONArray("posters");
                if (jsonArray != null && jsonArray.size() > 0) {
                    list = JsonObjectModule.parseList(jsonArray, BannerBean.class);
                }
                return list;
            }
        });
    }

    /**
     * Sets the banner pages with the indicator on the right. Auto-turning starts on the same
     * conditions the scroll and lifecycle code use: visible and scrolled less than one banner
     * height.
     */
    private void showBanners(List<BannerBean> bannerBeen) {
        viewHolder.dynamicBanner.setPages(new CBViewHolderCreator<HeadHolderView>() {
            @Override
            public HeadHolderView createHolder() {
                return new HeadHolderView();
            }
        }, bannerBeen)
                // 设置指示器位置
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        if (viewHolder != null && viewHolder.dynamicBanner != null && getUserVisibleHint() && scrollPercent < 100) {
            viewHolder.dynamicBanner.startTurning(3000);
        }
        // With a single page, manual swiping is turned off.
        if (bannerBeen.size() <= 1) {
            viewHolder.dynamicBanner.setManualPageable(false);
        }
    }

    /**
     * Inflates the fragment layout, which must contain the title and play bar views bound by the
     * fields above.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_home, null);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.getLinearLayoutManager(getActivity());
    }

    /**
     * A page-load request from the base class reloads from the start instead of appending.
     */
    @Override
    public void onPageLoad(int allItemCount) {
        loadData(false);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Registers for player events and may restart the banner. The first time the "isFirstSinger"
     * preference is true, it also shows a one-time share prompt.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onPause unregisters this, so player events received while the fragment is paused are not
        // delivered here.
        EventBus.getDefault().register(this);
        if (MainApplication.getInstance().getUserBean() != null) {
            // Turning resumes only when the tab is visible and the banner is not scrolled out,
            // matching the scroll listener.
            if (viewHolder != null && viewHolder.dynamicBanner != null && getUserVisibleHint() && scrollPercent < 100) {
                viewHolder.dynamicBanner.startTurning(3000);
            }
            // The flag is written back to false before the dialog is shown, so the prompt appears
            // at most once, even if the user leaves without sharing.
            if (PrefManager.getInstance().getBoolean(getActivity(), "isFirstSinger", false)) {
                PrefManager.getInstance().putBoolean(getActivity(), "isFirstSinger", false);
                // The share action stops playback, then shares a profile link built from the base
                // share URL and the current user id, with the user's portrait as image.
                AlertIcon.Builder builder = new AlertIcon.Builder(getActivity(), R.drawable.wesing_share_img1)
                        .setMessage("音乐\n即将成为你的事业\n召唤大家来买唱为你买单吧!")
                        .setSubmitButton("分享", Color.parseColor("#fecc09"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        stopPlaybackAndHideBar();
                                        ShareBean bean = new ShareBean();
                                        bean.setTitle("你的专属音乐。");
                                        bean.setContent("我在【买唱】卖唱，让我为你而唱。");
                                        bean.setLinkUrl(Constants.SHARE_BASE_URL + "profile/?uid=" + MainApplication.getInstance().getUserBean().id);
                                        bean.setImageUrl(ImageAnalyticalUtils.toPhotosBean(MainApplication.getInstance().getUserBean().headPortrait, true).photo);
                                        ShareActivity.start(getActivity(), bean);
                                    }
                                });
                builder.show();
            }
        }
    }

    /**
     * Stops banner turning while paused. onResume or setUserVisibleHint starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if (viewHolder != null && viewHolder.dynamicBanner != null && viewHolder.dynamicBanner.isTurning()) {
            viewHolder.dynamicBanner.stopTurning();
        }
    }

    /**
     * Clears the playing id, stops the player and drops every pending progress callback, so no
     * runnable runs against views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 【一】时间轴
        MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
        // The singer grid is refreshed as in stopPlaybackAndHideBar.
        if (singerAdapter != null) {
            singerAdapter.notifyDataSetChanged();
        }
        progressPaused = true;
        PlayerControl.getInstance().stop();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Set in onCreate. setUserVisibleHint can be called before the fragment is created, and this
     * flag makes those early calls change only the hint itself.
     */
    protected boolean created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    /**
     * The visible/hidden switch runs only after onCreate. Becoming visible restarts the banner;
     * becoming hidden stops the banner, hides the play bar and stops playback.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            if (isVisibleToUser) {
                if (viewHolder != null && viewHolder.dynamicBanner != null && scrollPercent < 100) {
                    viewHolder.dynamicBanner.startTurning(3000);
                }
            } else {
                // Hidden path: the same stop sequence as stopPlaybackAndHideBar, with the banner
                // also stopped.
                if (viewHolder != null && viewHolder.dynamicBanner != null && viewHolder.dynamicBanner.isTurning()) {
                    viewHolder.dynamicBanner.stopTurning();
                }
                // The bar is hidden first, then the playing id is cleared and the singer grid
                // refreshed so the row icons go back to play.
                commonPlayLayout.setVisibility(View.GONE);
                MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
                if (singerAdapter != null) {
                    singerAdapter.notifyDataSetChanged();
                }
                // 【一】时间轴
                progressPaused = true;
                PlayerControl.getInstance().stop();
            }
        }
    }

    /**
     * Receives PlayerControl messages on its event tag and keeps the play bar, progress loop and
     * singer icons in step with the shared player.
     */
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void eventAction(Message message) {
        switch (message.what) {
            // Play starts the progress loop and shows the pause icon. playMedia has already set
            // progressPaused to false, so the runnable keeps rescheduling.
            case PlayerControl.EVENT_PLAY:
                // 【一】时间轴
                if (progressHandler != null && progressRunnable != null) {
                    progressHandler.post(progressRunnable);
                }
                commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                if (singerAdapter != null) {
                    singerAdapter.notifyDataSetChanged();
                }
                break;
            // Pause leaves the progress loop to end by itself, because the runnable stops
            // reposting once the player is not playing.
            case PlayerControl.EVENT_PAUSE:
                commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                if (singerAdapter != null) {
                    singerAdapter.notifyDataSetChanged();
                }
                break;
            // Completion and error both go through resetPlayback, which acts only if the player
            // position is not zero.
            case PlayerControl.EVENT_COMPLETE:
                resetPlayback();
                break;
            case PlayerControl.EVENT_ERROR:
                ToastUtil.show(getActivity(), "播放出错，请检查网络！");
                resetPlayback();
                break;
            // On resume, the progress loop and icons are refreshed after 100 ms.
            case PlayerControl.EVENT_RESUME:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 【一】时间轴
                        if (progressHandler != null && progressRunnable != null) {
                            progressHandler.post(progressRunnable);
                        }
                        if (singerAdapter != null) {
                            singerAdapter.notifyDataSetChanged();
                        }
                        commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                    }
                }, 100);
                break;
            // Message code 4113 runs the full stop-and-hide sequence.
            case 4113:
                stopPlaybackAndHideBar();
                break;
        }
    }

    /**
     * Resets the seek bar, hides the bar, clears the playing id and stops the player. This happens
     * only when a player exists and its position is not zero; at position zero nothing changes.
     */
    public void resetPlayback() {
        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != 0) {
            commonCurSeekBar.setProgress(0);
            commonPlayLayout.setVisibility(View.GONE);
            MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), "");
            if (singerAdapter != null) {
                singerAdapter.notifyDataSetChanged();
            }
            // 【一】时间轴
            progressPaused = true;
            PlayerControl.getInstance().stop();
        }
    }

    /**
     * Starts a new track. The shared playing id is set before play, so singer rows redrawn by the
     * EVENT_PLAY refresh see this song as current.
     */
    private void playMedia(MediaBean bean) {
        if (bean == null) {
            ToastUtil.show(getActivity(), "播放出错，请重试！");
            return;
        }
        MainApplication.getInstance().playerUtil.setPlayingSongId(getActivity(), bean.songId);
        PlayerControl.getInstance().play(bean);
        CountUtil.onEvent(getActivity(), "ft_home_listen", "首页播放");
        // 【一】时间轴
        commonCurSeekBar.setProgress(0);
        commonCurTime.setText("00:00");
        commonCurName.setText(bean.songName);
        // The bar first shows the play icon, and the EVENT_PLAY handler switches it to pause once
        // playback actually starts.
        commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
        commonPlayLayout.setVisibility(View.VISIBLE);
        // Clearing the flag lets progressRunnable keep rescheduling once EVENT_PLAY posts it.
        progressPaused = false;
    }

    /**
     * Chooses between toggling the current player and starting bean afresh. With no playing id, an
     * existing player is paused or resumed, and only a null player leads to playMedia.
     */
    private void playOrToggle(MediaBean bean) {
        String playSongId = MainApplication.getInstance().playerUtil.getPlayingSongId(getActivity());
        // In the empty-id case, the requested song is not compared with the player's track, so the
        // tap toggles whatever the player holds.
        if (TextUtils.isEmpty(playSongId)) {
            MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    PlayerControl.getInstance().pause();
                } else {
                    PlayerControl.getInstance().resume();
                }
            } else {
                playMedia(bean);
            }
        } else {
            // With a playing id, toggling needs both the same song id and the same name as the
            // app's current media. For example, id "7" playing "A-B" and a tap on id "7" named
            // "A-B" pauses or resumes; a different id or name starts playMedia.
            if (playSongId.equals(bean.songId)) {
                String songName = bean.songName;
                MediaBean currentMedia = MainApplication.getInstance().getCurrentMedia();
                String name = "";
                if (currentMedia != null) {
                    name = currentMedia.songName;
                }
                if (StringUtils.isNotEmpty(songName) && songName.equals(name)) {
                    MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            PlayerControl.getInstance().pause();
                        } else {
                            PlayerControl.getInstance().resume();
                        }
                    } else {
                        playMedia(bean);
                    }
                } else {
                    // A matching id with a different or empty name is treated as a new track.
                    playMedia(bean);
                }
            } else {
                playMedia(bean);
            }
        }
    }

    /**
     * Turns a SongBean into a one-element MediaBean list on a background thread. The caller's
     * onPostExecute override uses the result.
     */
    class playAsyncTask extends AsyncTask<SongBean, Void, List<MediaBean>> {
        @Override
        protected List<MediaBean> doInBackground(SongBean... params) {
            return buildMediaBeans(params);
        }

        /**
         * 构建MediaBean
         */
        protected List<MediaBean> buildMediaBeans(SongBean... param) {
            List<MediaBean> beans = new ArrayList<>();
            try {
                // Only the first song is used. Null input, or an exception while building, gives
                // an empty list, which the caller answers by posting STOP_NOTIFY.
                if (param != null && param.length > 0 && param[0] != null) {
                    SongBean song = param[0];
                    MediaBean bean = new MediaBean();
                    bean.songId = song.id;
                    // The name is "song-singer", the same format as the singer cell's song label
                    // and the same value playOrToggle compares against the current media name.
                    bean.songName = song.name + "-" + song.singerName;
                    // The playable URL comes from the song's file URL through toOssUrl.
                    bean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(song.fileUrl, false);
                    bean.singerName = song.singerName;
                    beans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return beans;
        }
    }

    /**
     * Hands the start page to MainActivity. When the host is any other activity, or the fragment
     * is detached, nothing happens.
     */
    void openStartPage(StartPageBean bean) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleStartPage(bean);
        }
    }

    /**
     * Sends the banner id through getPoster. The response is not used: parsing returns null and
     * the success handler does nothing.
     */
    private void loadUserSongs(String params) {
        HttpConnomRealization.getPoster(params, getActivity(), new QcHttpCallback<List<Boolean>>() {
            @Override
            public void onSuccess(List<Boolean> list) {
            }

            @Override
            public List<Boolean> parseResponse(NetworkResponse response, String result, Class<List<Boolean>> clazz) {
                return null;
            }
        });
    }
}
