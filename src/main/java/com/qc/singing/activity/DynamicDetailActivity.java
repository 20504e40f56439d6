/*
 * Shows one published post with its paged comments, reward avatars and inline audio playback, and
 * lets the viewer comment, reply, reward, chat, share, report or delete. A static start either
 * fetches the post by id or takes a ready bean, and passes it in the intent. initView builds a
 * header view above the comment RecyclerView and binds the post into it, and each onResume reloads
 * the first comment page through loadData. Slow work, such as resolving avatar and image URLs,
 * runs in small AsyncTasks whose onPostExecute writes back to the views. Playback goes through the
 * shared PlayerControl and the application's MediaPlayer; player events arrive in eventAction,
 * which drives the icons and the progressRunnable loop, and commentChanged lets onDestroy announce
 * edits.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.zenrevik.sing.logic.HintSeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.gotye.api.GotyeUser;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.adapter.AwardListAdapter;
import com.qc.singing.bean.AwardUserBean;
import com.qc.singing.bean.DynamicBean;
import com.qc.singing.bean.DynamicCommentBean;
import com.qc.singing.bean.DynamicMainBean;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.toolVIew.CommentPopWindow;
import com.qc.singing.toolVIew.DynamicMorePopWindow;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.AlertItem;
import com.qc.singing.view.AlertLikeMoney;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.DrawableCenterTextView;
import com.qc.singing.view.LinearListView;
import com.qc.singing.view.NineImages;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Rows are DynamicCommentBean items. The inherited adapter, dataList, curPageNo and onDataLoaded
 * come from SwRefreshListActivity, and the paging logic below works on them.
 */
public class DynamicDetailActivity extends SwRefreshListActivity<DynamicCommentBean> {
    private static final String TAG = DynamicDetailActivity.class.getSimpleName();
    /**
     * Intent extra key under which start stores the post bean as a Parcelable; initView reads it
     * back with the same key.
     */
    private static final String DYNAMIC_MAIN_BEAN_KEY = "dynamic_main_bean";
    /**
     * Comments per request; loadData also divides the number of rows held by it to work out the
     * next page.
     */
    private static final int PAGE_SIZE = 30;
    @Bind(R.id.title_left)
    ImageButton titleLeft;
    @Bind(R.id.title_txt)
    TextView titleTxt;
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
    @Bind(R.id.dynamic_chat_txt)
    DrawableCenterTextView dynamicChatTxt;
    @Bind(R.id.line_tag)
    View lineTag;
    @Bind(R.id.dynamic_mask)
    View dynamicMask;
    /**
     * These header views are not bound by Bind because they live in the header that initHeadView
     * inflates, not in the activity layout; they stay null until that method runs.
     */
    QCImageView dynamicUserIconImg;
    private TextView dynamicNicknameTxt;
    private ImageView dynamicGenderImg;
    private TextView dynamicContentTxt;
    NineImages nineImages;
    ImageView dynamicMusicPlayImg;
    private TextView dynamicMusicTimeTxt;
    private TextView dynamicMusicNameTxt;
    private RelativeLayout dynamicMusicLayout;
    ImageView dynamicRecordPlayImg;
    private TextView dynamicRecordTimeTxt;
    private RelativeLayout dynamicRecordLayout;
    private TextView dynamicScanNumTxt;
    private RelativeLayout dynamicAwardLayout;
    private CircleAngleTitleView dynamicAwardNum;
    private LinearListView dynamicAwardList;
    TextView dynamicCommentNum;
    TextView dynamicCommentTips;
    /**
     * The post shown, read from the intent in initView. loadDynamicDetail rebinds the header from
     * a fresh copy, but its callback parameter shadows this field, so the field keeps the intent's
     * bean.
     */
    DynamicMainBean dynamicMainBean;
    /**
     * Replaced on every showCommentPopup call; sendComment dismisses whichever popup is current
     * when its request ends.
     */
    CommentPopWindow commentPopWindow;
    AwardListAdapter awardListAdapter;
    /**
     * Backing list shared with every AwardListAdapter built in bindDynamic; AwardImageAsyncTask
     * replaces its contents in place so the adapter sees them.
     */
    List<AwardUserBean> awardUsers = new ArrayList<>();
    /**
     * Pixel size of one reward avatar cell, computed in initView and used for the adapter and the
     * count badge height.
     */
    private int awardItemSize = 0;
    /**
     * Edge length in pixels, 36 dp, requested from buildPhotosBean for the post's avatar, the
     * comment avatars and the reward avatars.
     */
    private int avatarSize = 0;
    /**
     * Half-second fades for dynamicMask; the listener on hideAnimation hides the mask when the
     * fade ends.
     */
    private AlphaAnimation showAnimation;
    AlphaAnimation hideAnimation;

    /**
     * Opens the screen from a post id. It shows a loading dialog, fetches the post, and forwards
     * to the bean overload only when a publication was parsed; otherwise the dialog is dismissed
     * and nothing opens.
     */
    public static void start(final Context context, String dynamicId, final String replyId) {
        UiShowUtil.getInstance().showLoading(context, true);
        HttpConnomRealization.getPublication(dynamicId, context, new QcHttpCallback<DynamicMainBean>() {
            @Override
            public DynamicMainBean parseResponse(NetworkResponse response, String msgCode, Class<DynamicMainBean> clazz) {
                // Null is returned unless the JSON has a resp object with a publication inside it,
                // so the null check in onSuccess covers both a malformed response and a missing
                // post.
                JSONObject jsonObject = JSON.parseObject(msgCode);
                if (jsonObject != null && jsonObject.getJSONObject("resp") != null && jsonObject.getJSONObject("resp").getJSONObject("publication") != null) {
                    return JsonObjectModule.parseObject(jsonObject.getJSONObject("resp"), "publication", DynamicMainBean.class);
                }
                return null;
            }

            @Override
            public void onSuccess(DynamicMainBean mainBean) {
                UiShowUtil.getInstance().dismissLoading();
                if (mainBean != null) {
                    start(context, mainBean, replyId);
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                // A failure shows the server's message as a toast, while a network error only
                // closes the loading dialog.
                super.onFailure(status, msg);
                UiShowUtil.getInstance().dismissLoading();
                ToastUtil.show(context, msg);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                UiShowUtil.getInstance().dismissLoading();
            }
        });
    }

    /**
     * replyId controls the comment popup that initView opens: null opens none, an empty string
     * opens a new top-level comment, and any other value is passed to the popup as the reply
     * target. A null bean shows a message instead of launching.
     */
    public static void start(Context context, DynamicMainBean mainBean, String replyId) {
        if (mainBean != null) {
            Intent intent = new Intent(context, DynamicDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(DYNAMIC_MAIN_BEAN_KEY, mainBean);
            bundle.putString("replyId", replyId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            UiShowUtil.getInstance().showMessage(context, "该动态已被删除或屏蔽");
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return LayoutManagerUtil.createLayoutManager(this);
    }

    /**
     * The type argument is ignored; every row is a CommentItem.
     */
    @Override
    protected AdapterItem<DynamicCommentBean> createItem(Object type) {
        return new CommentItem();
    }

    /**
     * One comment row, laid out from item_dynamic_comment, with its views bound by Bind to the
     * fields below.
     */
    class CommentItem extends SimpleItem<DynamicCommentBean> {
        @Bind(R.id.dynamic_comment_user_icon)
        QCImageView dynamicCommentUserIcon;
        @Bind(R.id.dynamic_comment_user_nickname)
        TextView dynamicCommentUserNickname;
        @Bind(R.id.dynamic_comment_time)
        TextView dynamicCommentTime;
        @Bind(R.id.dynamic_comment_content)
        TextView dynamicCommentContent;
        @Bind(R.id.item_view)
        RelativeLayout itemView;

        @Override
        public int getLayoutResId() {
            return R.layout.item_dynamic_comment;
        }

        @Override
        public void bindData(final DynamicCommentBean data, int position) {
            // If data or its user is null, the row is left as it was. Plain comments show their
            // content directly. Replies build a spannable line with three tappable regions.
            if (data != null && data.user != null) {
                ImageShow.loadImage(dynamicCommentUserIcon, data.user.headPortrait, data.user.headPortraitKey);
                dynamicCommentUserNickname.setText(data.user.nickname);
                dynamicCommentTime.setText(TimeUtils.formatDate(data.modifyDate));
                if (data.reply == null) {
                    dynamicCommentContent.setText(data.content);
                } else {
                    // Example: nickname "Ann" and content "hi" give "回复@Ann : hi". Indices 0–1
                    // hold the two-character prefix, index 2 holds '@', indices 3–5 hold "Ann",
                    // and the text from index 6 on is " : hi".
                    String str = "回复@" + data.reply.nickname + " : " + data.content;
                    SpannableString spanString = new SpannableString(str);

                    // Tapping "@nickname" opens the replied-to user's profile, unless that user is
                    // the viewer. Nothing happens when no user is logged in.
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            UserBean userBean = MainApplication.getInstance().getUserBean();
                            if (userBean != null) {
                                if (data.reply != null && !userBean.id.equals(data.reply.id)) {
                                    OtherUserActivity.start(DynamicDetailActivity.this, data.reply.id, false);
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Underlining is turned off, so each span shows only its color.
                            ds.setUnderlineText(false);
                        }
                    };
                    // The span runs from index 2 to nickname.length() + 3, so it covers the '@'
                    // and the whole nickname. With "Ann" that is 2 to 6.
                    spanString.setSpan(clickSpan, 2, data.reply.nickname.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_bg_yw)), 2, data.reply.nickname.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The two-character prefix opens a reply popup addressed to this comment's
                    // author.
                    spanString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            showCommentPopup(data.user.id);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_tx_666666)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The " : content" tail also opens the reply popup, so only the nickname
                    // region behaves differently.
                    spanString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            showCommentPopup(data.user.id);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, data.reply.nickname.length() + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_tx_666666)), data.reply.nickname.length() + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dynamicCommentContent.setText(spanString);
                    // ClickableSpan receives touches only when the TextView uses
                    // LinkMovementMethod.
                    dynamicCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // Tapping the avatar opens the commenter's profile, but not for the viewer's own
                // comments or when no user is logged in.
                dynamicCommentUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserBean userBean = MainApplication.getInstance().getUserBean();
                        if (userBean != null) {
                            if (!userBean.id.equals(data.user.id)) {
                                OtherUserActivity.start(DynamicDetailActivity.this, data.user.id, false);
                            }
                        }
                    }
                });
                // Tapping the row starts a reply; the commenter's user id becomes the replyId sent
                // with the comment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCommentPopup(data.user.id);
                    }
                });
                // A long press shows a two-item dialog. Choosing index 0 opens the report screen
                // with type 1 and this comment's id. Returning true consumes the press, so the
                // row's click listener does not also fire.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        new AlertItem.Builder(DynamicDetailActivity.this)
                                .setItems(new String[]{"举报", "取消"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (i == 0) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("type", 1);
                                            bundle.putString("commentId", data.id);
                                            ReportOrderActivity.start(DynamicDetailActivity.this, bundle);
                                        }
                                    }
                                }).setCancelable(true).show();
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    /**
     * Must run before bindDynamic, which writes into these views. Inflating with a null parent
     * leaves the header's placement to the adapter once addHeaderView attaches it.
     */
    private void initHeadView() {
        View headView = View.inflate(this, R.layout.activity_dynamic_head, null);
        dynamicUserIconImg = (QCImageView) headView.findViewById(R.id.dynamic_usericon_img);
        dynamicNicknameTxt = (TextView) headView.findViewById(R.id.dynamic_nickname_txt);
        dynamicGenderImg = (ImageView) headView.findViewById(R.id.dynamic_gender_img);
        dynamicContentTxt = (TextView) headView.findViewById(R.id.dynamic_content_txt);
        nineImages = (NineImages) headView.findViewById(R.id.dynamic_iamges_grid);
        dynamicMusicPlayImg = (ImageView) headView.findViewById(R.id.dynamic_music_play_img);
        dynamicMusicTimeTxt = (TextView) headView.findViewById(R.id.dynamic_music_time_txt);
        dynamicMusicNameTxt = (TextView) headView.findViewById(R.id.dynamic_music_name_txt);
        dynamicMusicLayout = (RelativeLayout) headView.findViewById(R.id.dynamic_music_layout);
        dynamicRecordPlayImg = (ImageView) headView.findViewById(R.id.dynamic_record_play_img);
        dynamicRecordTimeTxt = (TextView) headView.findViewById(R.id.dynamic_record_time_txt);
        dynamicRecordLayout = (RelativeLayout) headView.findViewById(R.id.dynamic_record_layout);
        dynamicScanNumTxt = (TextView) headView.findViewById(R.id.dynamic_scanNum_txt);
        dynamicAwardLayout = (RelativeLayout) headView.findViewById(R.id.dynamic_award_layout);
        dynamicAwardNum = (CircleAngleTitleView) headView.findViewById(R.id.dynamic_award_num);
        dynamicAwardList = (LinearListView) headView.findViewById(R.id.dynamic_award_list);
        dynamicCommentNum = (TextView) headView.findViewById(R.id.dynamic_comment_num);
        dynamicCommentTips = (TextView) headView.findViewById(R.id.dynamic_comment_tips);
        // Listeners are attached only after every findViewById, because they reference these
        // fields.
        bindHeadClicks();
        adapter.addHeaderView(headView);
    }

    /**
     * Each listener reads dynamicMainBean when clicked, not when attached, so it works with
     * whatever bean initView stored.
     */
    private void bindHeadClicks() {
        dynamicUserIconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean userBean = MainApplication.getInstance().getUserBean();
                if (userBean != null) {
                    if (dynamicMainBean != null && dynamicMainBean.publication != null) {
                        // Only another author's avatar opens a profile. In that case it also calls
                        // recordView with the author's user id and stops playback before the user
                        // leaves.
                        if (!userBean.id.equals(dynamicMainBean.publication.userId)) {
                            OtherUserActivity.start(DynamicDetailActivity.this, dynamicMainBean.publication.userId, false);
                            recordView(dynamicMainBean.publication.userId);
                            closePlayer();
                        }
                    }
                }
            }
        });
        dynamicMusicPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicMainBean != null && dynamicMainBean.publication != null) {
                    // The other player icon is reset and playType is set before the task starts,
                    // because playAsyncTask reads playType in the background to choose the song
                    // URL or the voice URL.
                    dynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                    playType = MEDIA_SONG;
                    new playAsyncTask().execute(dynamicMainBean.publication);
                    recordView(dynamicMainBean.publication.id);
                }
            }
        });
        dynamicRecordPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicMainBean != null && dynamicMainBean.publication != null) {
                    // Mirror of the music button: resets the music icon and selects the voice
                    // recording.
                    dynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                    playType = MEDIA_RECORD;
                    new playAsyncTask().execute(dynamicMainBean.publication);
                    recordView(dynamicMainBean.publication.id);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The sizes are computed first because bindDynamic, called a few lines below, uses
        // awardItemSize.
        avatarSize = UiUtil.dip2px(this, 36);
        // Seven cells share the width left after 16 + 16 + 75 + 42 dp. If dip2px scales by 3 on a
        // 1080 px screen, that is 48 + 48 + 225 + 126 = 447 px, so (1080 − 447) / 7 = 90 px per
        // cell after integer division.
        awardItemSize = (UiUtil.getScreenWidth(this) - (UiUtil.dip2px(this, 16) + UiUtil.dip2px(this, 16) + UiUtil.dip2px(this, 75)
                + UiUtil.dip2px(this, 42))) / 7;
        dynamicMainBean = getIntent().getParcelableExtra(DYNAMIC_MAIN_BEAN_KEY);
        titleTxt.setText("动态详情");
        titleRight.setImageResource(R.drawable.wesing_xs_title_icon_more);
        titleRight.setVisibility(View.VISIBLE);
        initHeadView();
        bindDynamic(dynamicMainBean);
        UserBean userBean = MainApplication.getInstance().getUserBean();
        // When the viewer owns the post, the chat button and its divider are hidden; without a
        // logged-in user or a post, both stay visible.
        if (userBean != null && dynamicMainBean != null && dynamicMainBean.publication != null
                && dynamicMainBean.publication.userId.equals(userBean.id)) {
            dynamicChatTxt.setVisibility(View.GONE);
            lineTag.setVisibility(View.GONE);
        } else {
            dynamicChatTxt.setVisibility(View.VISIBLE);
            lineTag.setVisibility(View.VISIBLE);
        }
        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(500);
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dynamicMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Tapping the mask fades it out. The mask is hidden only at the end of hideAnimation,
        // through its listener.
        dynamicMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicMask.startAnimation(hideAnimation);
            }
        });
        // A null extra means no popup. Both branches below pass the extra's own value, and an
        // empty string starts a top-level comment.
        final String replyId = getIntent().getStringExtra("replyId");
        if (replyId != null) {
            if ("".equals(replyId)) {
                // The popup is posted 100 ms later through the mask view's queue instead of being
                // opened directly inside initView.
                dynamicMask.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCommentPopup("");
                    }
                }, 100);
            } else {
                dynamicMask.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCommentPopup(replyId);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads the first page, so comments and rewards made on
        // other screens show up.
        loadData(false);
    }

    @Override
    public void loadData(boolean isMore) {
        // The base class is called first. Nothing is requested without a post.
        super.loadData(isMore);
        if (dynamicMainBean != null && dynamicMainBean.publication != null) {
            if (isMore) {
                // next page after the pages already loaded
                curPageNo = dataList.size() / PAGE_SIZE;
                // With 30 rows: 30 / 30 = 1 with no remainder, then one more gives page 2. With 45
                // rows: 1, plus 1 for the remainder of 15, plus 1 gives page 3.
                if (dataList.size() % PAGE_SIZE != 0) {
                    curPageNo += 1;
                }
                curPageNo += 1;
            } else {
                // A nonzero curPageNo means a page was requested before, so the post itself is
                // fetched again and rebound; zero skips that. A refresh always restarts at page 1.
                if (curPageNo != 0) {
                    loadDynamicDetail(dynamicMainBean.publication.id);
                }
                curPageNo = 1;
            }
            // A loading dialog appears for every request, and each callback below closes it.
            UiShowUtil.getInstance().showLoading(this, true);
            // Asks for page curPageNo, with PAGE_SIZE comments per page, for this post.
            HttpConnomRealization.getCommentList(1, dynamicMainBean.publication.id, curPageNo,
                    PAGE_SIZE, DynamicDetailActivity.this, new QcHttpCallback<List<DynamicCommentBean>>() {
                        @Override
                        public List<DynamicCommentBean> parseResponse(NetworkResponse response, String msgCode,
                                                                      Class<List<DynamicCommentBean>> clazz) {
                            List<DynamicCommentBean> list = new ArrayList<>();
                            // Reads resp.comments and resp.total. The total is written into the
                            // bean's commentNum here, before onSuccess reads it for the count
                            // label.
                            JSONArray jsonArray = JSON.parseObject(msgCode).getJSONObject("resp")
                                    .getJSONArray("comments");
                            if (dynamicMainBean != null) {
                                dynamicMainBean.commentNum = JSON.parseObject(msgCode).getJSONObject("resp").getInteger("total");
                            }
                            // A missing or empty array returns an empty list, not null.
                            if (jsonArray != null && jsonArray.size() > 0) {
                                list = JsonObjectModule.parseList(jsonArray, DynamicCommentBean.class);
                            }
                            return list;
                        }

                        @Override
                        public void onSuccess(List<DynamicCommentBean> items) {
                            UiShowUtil.getInstance().dismissLoading();
                            // Rows reach onDataLoaded only after ImageAnsyTask resolves their
                            // avatar URLs off the main thread; the count label updates right away.
                            new ImageAnsyTask().execute(items);
                            // A missing bean and a total of zero both show a count of 0.
                            if (dynamicMainBean != null && dynamicMainBean.commentNum != 0) {
                                dynamicCommentNum.setText("评论( " + dynamicMainBean.commentNum + " )");
                            } else {
                                dynamicCommentNum.setText("评论( 0 )");
                            }
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            super.onFailure(status, msg);
                            UiShowUtil.getInstance().dismissLoading();
                            UiShowUtil.getInstance().showMessage(DynamicDetailActivity.this, msg);
                            // A failure does not call onDataLoaded. The empty-list tip appears
                            // only if no rows are held from earlier pages.
                            if (dataList.size() <= 0) {
                                dynamicCommentTips.setVisibility(View.VISIBLE);
                                dynamicCommentTips.setText("沙发空空如也，赶紧抢沙发吧！");
                            } else {
                                dynamicCommentTips.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            UiShowUtil.getInstance().dismissLoading();
                            // A network error hands null to onDataLoaded, then shows the
                            // no-network tip only when the list is empty.
                            onDataLoaded(null);
                            if (dataList.size() <= 0) {
                                dynamicCommentTips.setVisibility(View.VISIBLE);
                                dynamicCommentTips.setText("并没有网络，赶紧去设置吧！");
                            } else {
                                dynamicCommentTips.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the post again and rebinds the header. Only onSuccess is overridden, so any failure
     * is handled by QcHttpCallback's defaults.
     */
    private void loadDynamicDetail(String publicationId) {
        HttpConnomRealization.getPublication(publicationId, this, new QcHttpCallback<DynamicMainBean>() {
            @Override
            public DynamicMainBean parseResponse(NetworkResponse response, String msgCode, Class<DynamicMainBean> clazz) {
                JSONObject jsonObject = JSON.parseObject(msgCode);
                if (jsonObject != null && jsonObject.getJSONObject("resp") != null && jsonObject.getJSONObject("resp").getJSONObject("publication") != null) {
                    return JsonObjectModule.parseObject(jsonObject.getJSONObject("resp"), "publication", DynamicMainBean.class);
                }
                return null;
            }

            @Override
            public void onSuccess(DynamicMainBean dynamicMainBean) {
                // This parameter shadows the field, so only the header is refreshed from the new
                // copy.
                if (dynamicMainBean != null) {
                    bindDynamic(dynamicMainBean);
                }
            }
        });
    }

    /**
     * Called from initView and loadDynamicDetail. Each call reports a view through recordView and
     * raises the local scanNum by one before showing it; a post at 41 therefore shows 42. Each
     * call also rebuilds the award adapter and re-registers the seek bar listeners.
     */
    private void bindDynamic(final DynamicMainBean data) {
        if (data != null && data.publication != null) {
            DynamicBean dynamic = data.publication;
            recordView(dynamic.id);
            dynamic.scanNum = dynamic.scanNum + 1;
            // AnsyTry rewrites the author's avatar URL in the background and then loads it into
            // the header icon.
            new AnsyTry().execute(dynamic);
            dynamicNicknameTxt.setText(dynamic.nickname);
            // A gender other than male or female leaves the icon unchanged.
            if ("male".equals(dynamic.gender)) {
                dynamicGenderImg.setImageResource(R.drawable.wesing_home_icon_man);
            } else if ("female".equals(dynamic.gender)) {
                dynamicGenderImg.setImageResource(R.drawable.wesing_home_icon_women);
            }
            if (StringUtils.isNotEmpty(dynamic.text)) {
                dynamicContentTxt.setText(dynamic.text);
                dynamicContentTxt.setVisibility(View.VISIBLE);
            } else {
                dynamicContentTxt.setVisibility(View.GONE);
            }
            // Tapping an image records a view under the id NineImages reports, and stops playback.
            nineImages.setActionListener(new NineImages.ActionListener() {
                @Override
                public void onAction(String id) {
                    recordView(id);
                    closePlayer();
                }
            }, dynamic.id);
            // Prepared images are shown at once, with the single-image ratio for exactly one
            // image. Without them, AnsyTryImages builds imageList in the background and shows it
            // when done.
            if (dynamic.imageList != null && dynamic.imageList.size() > 0) {
                if (dynamic.imageList.size() <= 1){
                    nineImages.setPhotos(dynamic.imageList, true, SINGLE_IMAGE_RATIO, IMAGE_COLUMNS);
                }else{
                    nineImages.setPhotos(dynamic.imageList, true, MULTI_IMAGE_RATIO, IMAGE_COLUMNS);
                }
            } else {
                new AnsyTryImages().execute(dynamic);
            }
            // The music row appears only when songUrl is non-empty, and the voice row only when
            // voice is non-empty; both may show together.
            if (StringUtils.isNotEmpty(dynamic.songUrl)) {
                dynamicMusicLayout.setVisibility(View.VISIBLE);
                dynamicMusicTimeTxt.setText(dynamic.songLength);
                dynamicMusicNameTxt.setText(dynamic.songName);
            } else {
                dynamicMusicLayout.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(dynamic.voice)) {
                dynamicRecordLayout.setVisibility(View.VISIBLE);
                dynamicRecordTimeTxt.setText(dynamic.voiceLength);
            } else {
                dynamicRecordLayout.setVisibility(View.GONE);
            }
            dynamicScanNumTxt.setText(String.format("%d人看过", dynamic.scanNum));
            // A new adapter is created on every bind, but over the same awardUsers list.
            awardListAdapter = new AwardListAdapter(this, awardUsers, awardItemSize);
            dynamicAwardList.setAdapter(awardListAdapter);
            // The reward count badge is 75 dp wide and one cell tall, matching the 75 dp that
            // initView reserves when it sizes the cells.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dynamicAwardNum.getLayoutParams();
            layoutParams.width = UiUtil.dip2px(this, 75);
            layoutParams.height = awardItemSize;
            dynamicAwardNum.setLayoutParams(layoutParams);
            // A bountyNum of zero hides the reward section; otherwise AwardImageAsyncTask fills
            // the avatar list from data.bounties.
            if (data.bountyNum != 0) {
                dynamicAwardLayout.setVisibility(View.VISIBLE);
                dynamicAwardNum.setText(data.bountyNum + "人打赏");
                new AwardImageAsyncTask().execute(data.bounties);
            } else {
                dynamicAwardLayout.setVisibility(View.GONE);
            }
            dynamicAwardNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the reward list for this post with type 2 and the author's avatar, and
                    // stops playback.
                    if (data.publication != null) {
                        BountyListActivity.start(DynamicDetailActivity.this, data.publication.id, 2, data.publication.headPortrait, data.publication.headPortraitKey);
                        closePlayer();
                    }
                }
            });
            commonCurSeekBar.setOnProgressChangeListener(new HintSeekBar.OnSeekBarHintProgressChangeListener() {
                @Override
                public String onHintTextChanged(HintSeekBar hintSeekBar, int progress) {
                    // The drag hint shows progress as a duration. Progress is in milliseconds
                    // because progressRunnable sets the max to the player's duration.
                    String text = TimeUtils.formatDuration(progress);
                    return String.valueOf(text);
                }
            });
            commonCurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only when the drag ends, not on each progress change.
                    MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                    }
                }
            });
        }
    }

    /**
     * Resolves each reward avatar to a sized photo URL and cache key in the background. Items are
     * kept even when no PhotosBean comes back.
     */
    class AwardImageAsyncTask extends AsyncTask<List<AwardUserBean>, Void, List<AwardUserBean>> {
        @Override
        protected List<AwardUserBean> doInBackground(List<AwardUserBean>... lists) {
            List<AwardUserBean> list = new ArrayList<>();
            if (lists != null && lists.length > 0) {
                List<AwardUserBean> items = lists[0];
                if (items != null && items.size() > 0) {
                    for (AwardUserBean item : items) {
                        PhotosBean bean = ImageAnalyticalUtils.buildPhotosBean(item.avatar, avatarSize, avatarSize, false);
                        if (bean != null) {
                            item.avatarKey = bean.cacheKey;
                            item.avatar = bean.photo;
                        }
                        list.add(item);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<AwardUserBean> awardUserBeans) {
            super.onPostExecute(awardUserBeans);
            // The shared list is cleared first, so repeated binds don't stack entries; the adapter
            // is notified only when new entries arrive.
            awardUsers.clear();
            if (awardUserBeans != null && awardUserBeans.size() > 0) {
                awardUsers.addAll(awardUserBeans);
                awardListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Image ratios for one picture and for several, plus the column count; bindDynamic and
     * AnsyTryImages both pass them, so the two layout paths match.
     */
    private static final double SINGLE_IMAGE_RATIO = 0.7;
    private static final double MULTI_IMAGE_RATIO = 0.94;
    private static final int IMAGE_COLUMNS = 6;
    /**
     * Stops the shared player, hides the mini player bar and clears the stored playing id, so the
     * next togglePlay starts fresh. It resets the icons and sets playerStopped, which ends
     * progressRunnable's loop.
     */
    public void closePlayer() {
        PlayerControl.getInstance().stop();
        commonPlayLayout.setVisibility(View.GONE);
        MainApplication.getInstance().playerUtil.setPlayingSongId(DynamicDetailActivity.this, "");
        updatePlayIcons(true);
        playerStopped = true;
        PlayerControl.getInstance().stop();
    }

    private void confirmDelete(final String dynamicId) {
        // The left button confirms. On success the screen shows a toast and finishes.
        // parseResponse returns null, so onSuccess ignores its argument.
        new Alert.Builder(this).setMessage("确定要删除该动态？").setLeftButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpConnomRealization.deletePublication(dynamicId, DynamicDetailActivity.this, new QcHttpCallback<Boolean>() {
                    @Override
                    public Boolean parseResponse(NetworkResponse response, String msgCode,
                                                 Class<Boolean> clazz) {
                        return null;
                    }

                    @Override
                    public void onSuccess(Boolean list) {
                        ToastUtil.show(DynamicDetailActivity.this, "删除成功!");
                        finish();
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        super.onFailure(status, msg);
                    }
                });
            }
        }).setRightButton("取消", null).show();
    }

    /**
     * Handles the Bind-annotated title bar, mini player and bottom action buttons through one
     * switch on the view id.
     */
    @OnClick({R.id.common_cur_close, R.id.common_cur_play, R.id.dynamic_comment_txt,
            R.id.dynamic_award_txt, R.id.dynamic_chat_txt, R.id.title_left, R.id.title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // The "more" menu gets a new popup on every tap; its listener reads
                // dynamicMainBean when an action is chosen.
                final DynamicMorePopWindow morePopWindow = new DynamicMorePopWindow();
                morePopWindow.setActionListener(new DynamicMorePopWindow.ActionListener() {
                    @Override
                    public void onChat() {
                        if (dynamicMainBean != null && dynamicMainBean.publication != null) {
                            if (StringUtils.isNotEmpty(dynamicMainBean.publication.userId)) {
                                ActivityUtil.openChat(DynamicDetailActivity.this, dynamicMainBean.publication.userId, new GotyeUser(dynamicMainBean.publication.userId));
                                recordView(dynamicMainBean.publication.id);
                                closePlayer();
                            }
                        }
                    }

                    @Override
                    public void onShare() {
                        if (dynamicMainBean != null && dynamicMainBean.publication != null) {
                            share(dynamicMainBean.publication);
                        }
                    }

                    @Override
                    public void onReport() {
                        // The owner's report action becomes a delete confirmation; for anyone else
                        // it opens the report screen with type 1 and the post id.
                        UserBean userBean = MainApplication.getInstance().getUserBean();
                        if (userBean != null && dynamicMainBean.publication.userId.equals(userBean.id)) {
                            confirmDelete(dynamicMainBean.publication.id);
                        } else {
                            if (dynamicMainBean != null && dynamicMainBean.publication != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 1);
                                bundle.putString("dynamicId", dynamicMainBean.publication.id);
                                ReportOrderActivity.start(DynamicDetailActivity.this, bundle);
                                closePlayer();
                            }
                        }
                    }
                });
                UserBean userBean = MainApplication.getInstance().getUserBean();
                if (userBean != null && dynamicMainBean != null && dynamicMainBean.publication != null) {
                    // The second argument tells the popup whether the viewer owns the post. It is
                    // not shown at all without a logged-in user or a post.
                    if (dynamicMainBean.publication.userId.equals(userBean.id)) {
                        morePopWindow.show(DynamicDetailActivity.this, true, findViewById(android.R.id.content), false);
                    } else {
                        morePopWindow.show(DynamicDetailActivity.this, false, findViewById(android.R.id.content), false);
                    }
                }
                // The mask fades in with the menu and fades out when the popup is dismissed.
                dynamicMask.setVisibility(View.VISIBLE);
                dynamicMask.startAnimation(showAnimation);
                morePopWindow.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dynamicMask.startAnimation(hideAnimation);
                    }
                });
                break;
            case R.id.common_cur_close:
                closePlayer();
                break;
            case R.id.common_cur_play:
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                // Pauses or resumes the shared player and flips the bar icon right away; the
                // player events later set the same icons again through updatePlayIcons.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    PlayerControl.getInstance().pause();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                } else {
                    PlayerControl.getInstance().resume();
                    commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                }
                break;
            case R.id.dynamic_comment_txt:
                // An empty replyId makes a top-level comment.
                showCommentPopup("");
                break;
            case R.id.dynamic_award_txt:
                if (dynamicMainBean != null && dynamicMainBean.publication != null) {
                    new AlertLikeMoney.Builder(this)
                            .setUserInfo(dynamicMainBean.publication.id, dynamicMainBean.publication.headPortrait, dynamicMainBean.publication.headPortraitKey, 0)
                            .setOnPayTypeSelectListener(new AlertLikeMoney.OnPayTypeSelectListener() {

                                @Override
                                public void onPayResult(boolean success, AwardUserBean item) {
                                    if (success && item != null) {
                                        loadData(false);
                                        commentChanged = true;
                                    }
                                }
                            }).show();
                }
                break;
            case R.id.dynamic_chat_txt:
                if (dynamicMainBean != null && dynamicMainBean.publication != null) {
                    // Chat opens only when the author id is non-empty. It also records a view and
                    // stops playback.
                    if (StringUtils.isNotEmpty(dynamicMainBean.publication.userId)) {
                        ActivityUtil.openChat(DynamicDetailActivity.this, dynamicMainBean.publication.userId, new GotyeUser(dynamicMainBean.publication.userId));
                        recordView(dynamicMainBean.publication.id);
                        closePlayer();
                    }
                }
                break;
        }
    }

    /**
     * Resolves comment avatars to sized URLs. The output keeps the input's order and count,
     * including null items; an exception on one item is logged and that item is kept unchanged.
     */
    class ImageAnsyTask extends AsyncTask<List<DynamicCommentBean>, Void, List<DynamicCommentBean>> {
        @Override
        protected List<DynamicCommentBean> doInBackground(List<DynamicCommentBean>... list) {
            List<DynamicCommentBean> resultList = new ArrayList<>();
            if (list != null && list.length > 0 && list[0] != null && list[0].size() > 0) {
                List<DynamicCommentBean> items = list[0];
                for (DynamicCommentBean item : items) {
                    if (item != null) {
                        try {
                            if (item.user != null) {
                                PhotosBean bean = ImageAnalyticalUtils.buildPhotosBean(item.user.headPortrait, avatarSize, avatarSize, false);
                                if (bean != null) {
                                    item.user.headPortraitKey = bean.cacheKey;
                                    item.user.headPortrait = bean.photo;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    resultList.add(item);
                }
            }
            return resultList;
        }

        @Override
        protected void onPostExecute(List<DynamicCommentBean> dynamicCommentBeen) {
            super.onPostExecute(dynamicCommentBeen);
            // The result is dropped if the activity is finishing, so a late task doesn't touch the
            // list or views.
            if (!isFinishing()) {
                onDataLoaded(dynamicCommentBeen);
                if (dataList.size() <= 0) {
                    dynamicCommentTips.setVisibility(View.VISIBLE);
                    dynamicCommentTips.setText("沙发空空如也，赶紧抢沙发吧！");
                } else {
                    dynamicCommentTips.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the same bean it was given, with its headPortrait and headPortraitKey rewritten in
     * place, or null when none was passed.
     */
    class AnsyTry extends AsyncTask<DynamicBean, Void, DynamicBean> {
        @Override
        protected DynamicBean doInBackground(DynamicBean... dynamicBeans) {
            DynamicBean resultBean = null;
            if (dynamicBeans != null) {
                try {
                    if (dynamicBeans.length > 0 && dynamicBeans[0] != null) {
                        DynamicBean dynamicBean = dynamicBeans[0];
                        resultBean = dynamicBean;
                        PhotosBean bean = ImageAnalyticalUtils.buildPhotosBean(dynamicBean.headPortrait, avatarSize, avatarSize, false);
                        if (bean != null) {
                            dynamicBean.headPortraitKey = bean.cacheKey;
                            dynamicBean.headPortrait = bean.photo;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return resultBean;
        }

        @Override
        protected void onPostExecute(DynamicBean dynamicBean) {
            super.onPostExecute(dynamicBean);
            ImageShow.loadImage(dynamicUserIconImg, dynamicBean.headPortrait, dynamicBean.headPortraitKey);
        }
    }

    /**
     * Runs DynamicBean.initImages in the background and returns the same bean; the grid is filled
     * only when that produced at least one image.
     */
    class AnsyTryImages extends AsyncTask<DynamicBean, Void, DynamicBean> {
        @Override
        protected DynamicBean doInBackground(DynamicBean... dynamicBeans) {
            DynamicBean resultBean = null;
            if (dynamicBeans != null) {
                try {
                    if (dynamicBeans.length > 0 && dynamicBeans[0] != null) {
                        DynamicBean dynamicBean = dynamicBeans[0];
                        resultBean = dynamicBean;
                        dynamicBean.initImages(SINGLE_IMAGE_RATIO, MULTI_IMAGE_RATIO, IMAGE_COLUMNS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return resultBean;
        }

        @Override
        protected void onPostExecute(DynamicBean dynamicBean) {
            super.onPostExecute(dynamicBean);
            if (dynamicBean != null && dynamicBean.imageList != null && dynamicBean.imageList.size() > 0) {
                if (dynamicBean.imageList.size() <= 1){
                    nineImages.setPhotos(dynamicBean.imageList, true, SINGLE_IMAGE_RATIO, IMAGE_COLUMNS);
                }else {
                    nineImages.setPhotos(dynamicBean.imageList, true, MULTI_IMAGE_RATIO, IMAGE_COLUMNS);
                }
            }
        }
    }

    @Override
    public int getEmptyViewResId() {
        // Zero is returned as the empty view resource; the empty state here is handled with
        // dynamicCommentTips instead.
        return 0;
    }

    @Override
    public void onPageChanged(int currentPage) {

    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    /**
     * Asks the server to count a view of the given id. Both callbacks do nothing, so the outcome
     * is not shown.
     */
    private void recordView(String id) {
        HttpConnomRealization.incrementPublicationScan(id, DynamicDetailActivity.this, new QcHttpCallback<Boolean>() {
            @Override
            public Boolean parseResponse(NetworkResponse response, String msgCode,
                                         Class<Boolean> clazz) {
                return null;
            }

            @Override
            public void onSuccess(Boolean list) {

            }
        });
    }

    private void share(DynamicBean data) {
        // The share image is the author's avatar URL, which AnsyTry may already have rewritten.
        // The link is Constants.PUBLISH_URL followed by the post id, then "&uid=" and the author's
        // id.
        ShareBean shareBean = new ShareBean();
        // The share title depends on TimeUtils.isSingleDay; the body and image do not.
        if (TimeUtils.isSingleDay()) {
            shareBean.setTitle("拯救单身汪，献唱有礼暖心登场。");
        } else {
            shareBean.setTitle("唱出来的朋友圈。");
        }
        shareBean.setContent("音乐新动态，等你来发声。");
        shareBean.setImageUrl(data.headPortrait);
        shareBean.setLinkUrl(Constants.PUBLISH_URL + data.id + "&uid=" + data.userId);
        ShareActivity.start(DynamicDetailActivity.this, shareBean);
    }

    /**
     * Decides between toggling the current playback and starting new playback. With no stored
     * playing id, it pauses or resumes an existing MediaPlayer, or starts one if there is none.
     * With a stored id, it toggles only when both the id and the song name match the current
     * media.
     */
    private void togglePlay(MediaBean mediaBean) {
        String curMeidaId = MainApplication.getInstance().playerUtil.getPlayingSongId(this);
        if (TextUtils.isEmpty(curMeidaId)) {
            MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    PlayerControl.getInstance().pause();
                } else {
                    PlayerControl.getInstance().resume();
                }
            } else {
                startPlay(mediaBean);
            }
        } else {
            // The music and the voice of one post share the same songId, the post id. Only a
            // different songName tells them apart, so switching from the recording to the song
            // restarts playback.
            if (curMeidaId.equals(mediaBean.songId)) {
                String lastName = mediaBean.songName;
                MediaBean curMedia = MainApplication.getInstance().getCurrentMedia();
                String curName = (curMedia != null ? curMedia.songName : "");
                if (StringUtils.isNotEmpty(lastName) && lastName.equals(curName)) {
                    MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            PlayerControl.getInstance().pause();
                        } else {
                            PlayerControl.getInstance().resume();
                        }
                    } else {
                        startPlay(mediaBean);
                    }
                } else {
                    startPlay(mediaBean);
                }
            } else {
                startPlay(mediaBean);
            }
        }
    }

    private void startPlay(MediaBean mediaBean) {
        // A null bean shows an error toast and changes no state.
        if (mediaBean == null) {
            ToastUtil.show(this, "播放出错，请重试！");
        } else {
            // The id is stored before playing, so a later togglePlay on the same post can see it.
            MainApplication.getInstance().playerUtil.setPlayingSongId(DynamicDetailActivity.this, mediaBean.songId);
            PlayerControl.getInstance().play(mediaBean);
            commonCurSeekBar.setProgress(0);
            commonCurTime.setText("00:00");
            commonCurName.setText(mediaBean.songName);
            // The bar opens with the play icon; the EVENT_PLAY handler in eventAction switches it
            // to pause once playback starts. Setting playerStopped to false lets progressRunnable
            // run again.
            commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
            commonPlayLayout.setVisibility(View.VISIBLE);
            playerStopped = false;
        }
    }

    /**
     * Sets the bar icon and the header icon chosen by playType. Any value other than MEDIA_SONG,
     * including the initial -1, updates the voice icon. Nothing changes once the activity is
     * finishing.
     */
    private void updatePlayIcons(boolean pause) {
        if (!isFinishing()) {
            if (pause) {
                commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                if (playType == MEDIA_SONG) {
                    dynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                } else {
                    dynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                }
            } else {
                commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                if (playType == MEDIA_SONG) {
                    dynamicMusicPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_stop);
                } else {
                    dynamicRecordPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_stop);
                }
            }
        }
    }

    /**
     * Which header source the last play tap chose; it stays -1 until a play button is pressed.
     */
    int playType = -1;
    private static final int MEDIA_SONG = 0;
    private static final int MEDIA_RECORD = 1;

    /**
     * Created with the activity on the main thread, so progressRunnable updates views on that
     * thread.
     */
    Handler handler = new Handler();
    /**
     * When true, progressRunnable stops its loop; closePlayer, stopPlaybackIfStarted and onDestroy
     * set it, and startPlay clears it.
     */
    boolean playerStopped = false;

    /**
     * Set after a successful comment, reply or reward; onDestroy reads it.
     */
    boolean commentChanged = false;

    // msg.what holds the player's event code
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void eventAction(Message msg) {
        switch (msg.what) {
            case PlayerControl.EVENT_PLAY:
                // Starting playback switches the icons to pause and kicks off the progress loop.
                updatePlayIcons(false);
                if (handler != null && progressRunnable != null) {
                    handler.post(progressRunnable);
                }
                break;
            case PlayerControl.EVENT_PAUSE:
                updatePlayIcons(true);
                break;
            case PlayerControl.EVENT_COMPLETE:
                stopPlaybackIfStarted();
                break;
            case PlayerControl.EVENT_ERROR:
                ToastUtil.show(this, "播放出错，请检查网络！");
                stopPlaybackIfStarted();
                break;
            case PlayerControl.EVENT_RESUME:
                // Resume waits 100 ms before restarting the progress loop and the icons, using a
                // new Handler rather than the field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null && progressRunnable != null) {
                            handler.post(progressRunnable);
                        }
                        updatePlayIcons(false);
                    }
                }, 100);
                break;
            // This event code closes the player the same way the close button does.
            case 4113:
                closePlayer();
                break;
        }
    }

    /**
     * Refreshes the seek bar and time label, then reposts itself every 500 ms while playback runs.
     * At 65000 ms of a 200000 ms track, it sets the max to 200000 and the progress to 65000. When
     * the player is paused it stops reposting, and EVENT_RESUME starts it again.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerStopped == false) {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int postion = mediaPlayer.getCurrentPosition();
                    int dur = mediaPlayer.getDuration();
                    commonCurSeekBar.setMax(dur);
                    commonCurSeekBar.setProgress(postion);
                    String strPostion = TimeUtils.formatDuration(postion);
                    commonCurTime.setText(strPostion);
                    handler.postDelayed(progressRunnable, 500);
                }
            } else {
                // Once stopped, it removes any pending copy of itself.
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * Acts only when the player has moved past position 0. It resets the bar and icons and clears
     * the stored id before stopping the player, which is the same end state closePlayer reaches.
     */
    public void stopPlaybackIfStarted() {
        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != 0) {
            commonCurSeekBar.setProgress(0);
            commonPlayLayout.setVisibility(View.GONE);
            MainApplication.getInstance().playerUtil.setPlayingSongId(DynamicDetailActivity.this, "");
            updatePlayIcons(true);
            playerStopped = true;
            PlayerControl.getInstance().stop();
        }
    }

    /**
     * Builds one MediaBean for the post from playType: the voice URL for MEDIA_RECORD, or the song
     * URL for MEDIA_SONG, with a name that falls back to the nickname. The result is then handed
     * to togglePlay.
     */
    class playAsyncTask extends AsyncTask<DynamicBean, Void, List<MediaBean>> {
        @Override
        protected List<MediaBean> doInBackground(DynamicBean... dynamicBeans) {
            List<MediaBean> list = new ArrayList<>();
            try {
                if (dynamicBeans != null && dynamicBeans.length > 0 && dynamicBeans[0] != null) {
                    DynamicBean dynamicBean = dynamicBeans[0];
                    MediaBean mediaBean = new MediaBean();
                    // Both kinds use the post id as songId; togglePlay depends on this.
                    mediaBean.songId = dynamicBean.id;
                    if (playType == MEDIA_RECORD) {
                        mediaBean.songName = dynamicBean.nickname + "的录音";
                        mediaBean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(dynamicBean.voice, false);
                    } else if (playType == MEDIA_SONG) {
                        if (StringUtils.isNotEmpty(dynamicBean.songName)) {
                            mediaBean.songName = dynamicBean.songName;
                        } else {
                            mediaBean.songName = dynamicBean.nickname + "的音乐";
                        }
                        mediaBean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(dynamicBean.songUrl, false);
                    }
                    mediaBean.singerName = dynamicBean.nickname;
                    list.add(mediaBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<MediaBean> mediaBeans) {
            super.onPostExecute(mediaBeans);
            // An empty list, which is what a failure in the background step produces, closes the
            // player.
            if (mediaBeans != null && mediaBeans.size() > 0) {
                togglePlay(mediaBeans.get(0));
            } else {
                closePlayer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // tells other screens that this dynamic's comments or rewards changed
        if (commentChanged && dynamicMainBean != null && dynamicMainBean.publication != null) {
            Message msg = new Message();
            msg.what = 4353;
            msg.obj = dynamicMainBean.publication.id;
            EventBus.getDefault().post(msg, PlayerControl.EVENT_TAG);
        }
        super.onDestroy();
        // Clears the stored playing id and stops the shared player, so audio doesn't keep playing
        // after the screen is gone.
        MainApplication.getInstance().playerUtil.setPlayingSongId(DynamicDetailActivity.this, "");
        playerStopped = true;
        PlayerControl.getInstance().stop();
        if (handler != null) {
            // Dropping every callback with a null token stops progressRunnable from running
            // against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts a comment of type 1 for the post; replyId is empty for a top-level comment. The popup
     * is closed on both success and failure, and the first page is reloaded only when the response
     * holds a parsed comment.
     */
    private void sendComment(String commentContent, String dynamicId, final String replyId) {
        UiShowUtil.getInstance().showLoading(this, true);
        HttpConnomRealization.postComment(commentContent, 1, dynamicId, replyId, DynamicDetailActivity.this, new QcHttpCallback<DynamicCommentBean>() {
            @Override
            public DynamicCommentBean parseResponse(NetworkResponse response, String msgCode, Class<DynamicCommentBean> clazz) {
                JSONObject jsonObject = JSON.parseObject(msgCode);
                if (jsonObject != null && jsonObject.getJSONObject("resp") != null && jsonObject.getJSONObject("resp").getJSONObject("comment") != null) {
                    return JsonObjectModule.parseObject(jsonObject.getJSONObject("resp"), "comment", DynamicCommentBean.class);
                }
                return null;
            }

            @Override
            public void onSuccess(DynamicCommentBean items) {
                UiShowUtil.getInstance().dismissLoading();
                if (commentPopWindow != null && commentPopWindow.popupWindow != null) {
                    commentPopWindow.popupWindow.dismiss();
                }
                if (items != null) {
                    loadData(false);
                }
                // The toast tells a reply from a comment by whether replyId is empty.
                if (!TextUtils.isEmpty(replyId)) {
                    ToastUtil.show(DynamicDetailActivity.this, "回复成功!");
                } else {
                    ToastUtil.show(DynamicDetailActivity.this, "评论成功!");
                }
                // Marks the post as changed, so onDestroy posts its notice.
                commentChanged = true;
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                UiShowUtil.getInstance().dismissLoading();
                ToastUtil.show(DynamicDetailActivity.this, msg);
                if (commentPopWindow != null && commentPopWindow.popupWindow != null) {
                    commentPopWindow.popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * A new popup is created on every call, and commentPopWindow points to the latest one. The
     * replyId is captured for the whole life of that popup.
     */
    private void showCommentPopup(final String replyId) {
        commentPopWindow = new CommentPopWindow();
        commentPopWindow.setActionListener(new CommentPopWindow.CommentActionListener() {
            @Override
            public void onCommentSend(String commentContent) {
                // Content longer than 140 characters is rejected with a toast and the popup stays
                // open; exactly 140 characters is sent.
                if (commentContent.length() > 140) {
                    ToastUtil.show(DynamicDetailActivity.this, "你的内容太长了，少一点吧！");
                } else {
                    // A null or empty replyId is sent as an empty string, which makes a top-level
                    // comment.
                    if (StringUtils.isEmpty(replyId)) {
                        sendComment(commentContent, dynamicMainBean.publication.id, "");
                    } else {
                        sendComment(commentContent, dynamicMainBean.publication.id, replyId);
                    }
                }
            }
        });
        commentPopWindow.show(DynamicDetailActivity.this, findViewById(android.R.id.content));
    }
}
