/*
 * Shows one reward posting with a header card, a paged list of the orders taken on it, and a play
 * bar for listening to the audio those orders submitted. openReward or launch pass a RewardMain
 * and a viewing type through the Intent. initView reads them and builds the header in
 * initHeadView, then fillData fills the header and calls loadData, which fetches the first page of
 * orders and also refreshes the reward detail. The type field decides what the user can do:
 * viewers accept, invite and report, while the owner pays, shares, cancels and confirms songs.
 * Playback goes through the shared PlayerControl, whose events arrive in eventAction and drive
 * progressRunnable, the play icons and the row states.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.SwRefreshListActivity;
import com.qc.singing.alipay.AilPayUtil;
import com.qc.singing.bean.MediaBean;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.RewardOrder;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.Reward;
import com.qc.singing.module.RewardMain;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.player.PlayerControl;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.TimeUtils;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.AlertPayType;
import com.qc.singing.view.CircleAngleTitleView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 悬赏详情页
 */
public class RewardDetailActivity extends SwRefreshListActivity<RewardOrder> {

    /**
     * Viewing modes passed as the "type" extra. TYPE_DEFAULT and TYPE_ACCEPTED are handled alike
     * as a viewer of someone else's reward, and the header and title bar treat every other value
     * as the owner.
     */
    public static final int TYPE_DEFAULT = 0; //接单的默认状态

    public static final int TYPE_MINE = 1; //看自己的作品

    public static final int TYPE_ACCEPTED = 2; //已经被接受的订单

    private static final String TAG = RewardDetailActivity.class.getSimpleName();
    /**
     * Always rewardMain.reward; loadRewardDetail replaces both together, and most handlers read id
     * and status from this field.
     */
    Reward reward;
    /**
     * Holds one of the TYPE_ constants, read from the Intent in initView.
     */
    int type; //和宏定义一个意义
    QCImageView headIcon;
    private TextView headNickname;
    CircleAngleTitleView statusView;
    private TextView detailText;
    private TextView sexText;
    private TextView numText;
    private TextView moneyText;
    /**
     * The header's main action: accept for viewers, and pay or share to the plaza for the owner;
     * the payment paths rewrite its text once the reward reaches status 1.
     */
    FilletBtView acceptButton;
    private TextView moneyTipsText;
    TextView acceptNumText;
    RelativeLayout headLayout;
    QCImageView headBgImage;
    RewardMain rewardMain = null;

    /**
     * Avatar edge in pixels (48dp), set in initView and used to size the head and row avatar
     * images.
     */
    int avatarSize = 0;

    /**
     * Gates the share, accept, invite and cancel actions; it is set from reward.status >= 0 and
     * cleared after a successful cancel.
     */
    boolean canShare = false;

    @Bind(R.id.title_left)
    ImageButton titleLeft; //左标题栏

    @Bind(R.id.title_right)
    TextView titleRight; //右边标题

    @Bind(R.id.title_txt)
    TextView titleTxt; //标题

    @Bind(R.id.common_cur_play)
    ImageView commonCurPlay;

    @Bind(R.id.common_cur_name)
    TextView commonCurName; //播放作品的名称

    @Bind(R.id.common_cur_time)
    TextView commonCurTime; //播放时间

    @Bind(R.id.common_cur_seekBar)
    HintSeekBar commonCurSeekBar;

    @Bind(R.id.common_play_layout)
    RelativeLayout commonPlayLayout; //播放控件容器

    /**
     * Empty-state label inside the header, shown or hidden by the load callbacks with a text taken
     * from hintTexts.
     */
    TextView noDataText;

    /**
     * Empty-list hints by index: 0 when nobody has taken the reward yet, 1 when orders exist but
     * none are listed, 2 when the network request failed.
     */
    String[] hintTexts = {"还没有人发现你的悬赏\n分享到广场或朋友圈\n可以增加曝光度哦！", "悬赏已被牛人抢了\n请静心等待！","没有网络哦！\n快去检查网络吧!"};
    /**
     * Order total parsed from the latest orders response; loadData resets it to 0, and it is then
     * shown in acceptNumText.
     */
    int orderCount = 0;

    /**
     * Owner-only confirm dialog built in fillData and shared by every row. aliPayButton and
     * weixinPayButton are reused as its confirm and cancel buttons, and reportText as its report
     * link.
     */
    Dialog payDialog;
    FilletBtView aliPayButton;
    FilletBtView weixinPayButton;
    TextView reportText;
    /**
     * Pay method picked in the chooser; the server's reward.payType overrides it when the pay
     * response carries a reward with an id.
     */
    int payType;

    /**
     * Schedules progressRunnable; onDestroy removes all of its pending callbacks.
     */
    Handler handler = new Handler();

    /**
     * Set whenever playback is stopped or the play bar is closed, so that a progressRunnable still
     * in the queue stops rescheduling itself; playBean clears it.
     */
    boolean playbackStopped = false;


    /**
     * Copies the shared MediaPlayer's position into the seek bar and time label every 500 ms while
     * the player plays. It stops rescheduling as soon as the player is missing or paused, so
     * EVENT_PLAY and EVENT_RESUME must post it again. Position and duration are in milliseconds,
     * so a 3-minute song gives a max of 180000, and the bar's progress can go straight to seekTo.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if(!playbackStopped){
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
                    int position = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    commonCurSeekBar.setMax(duration);
                    commonCurSeekBar.setProgress(position);

                    String videoTime = TimeUtils.formatDuration((long) position);
                    commonCurTime.setText(videoTime);
                    handler.postDelayed(progressRunnable, 500);
                }
            }else {
                // Playback was stopped, so any other queued copy of this runnable is dropped as
                // well.
                handler.removeCallbacks(this);
            }
        }
    };



    //监听播放器事件
    @Subscriber(tag = PlayerControl.EVENT_TAG)
    public void eventAction(Message msg) {
        // Each event also refreshes the adapter, because rows choose their play or stop icon from
        // the player state in bindView.
        switch (msg.what) {
            case PlayerControl.EVENT_PLAY:
                commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                adapter.notifyDataChanged();
                if(handler!=null&&progressRunnable!=null){
                    handler.post(progressRunnable);
                }
                break;
            case PlayerControl.EVENT_PAUSE:
                commonCurPlay.setImageResource(R.drawable.wesing_sing_play);
                adapter.notifyDataChanged();
                break;
            case PlayerControl.EVENT_COMPLETE:
                stopPlayback();
                break;
            case PlayerControl.EVENT_RESUME:
                // Resume handling waits 100 ms before reading the player again, and checks
                // isFinishing so that the views of a closing activity are not touched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()){
                            if(handler!=null&&progressRunnable!=null){
                                handler.post(progressRunnable);
                            }
                            adapter.notifyDataChanged();
                            commonCurPlay.setImageResource(R.drawable.wesing_sing_pause);
                        }

                    }
                },100);
                break;
            // This event code is handled like the close button: the play bar is hidden and the
            // player stopped.
            case 4113:
                hidePlayLayout();
                break;
            // An error shows a toast, then calls stopPlayback, which only tears down the bar if
            // the player has moved past position 0.
            case PlayerControl.EVENT_ERROR:
                ToastUtil.show(this, "播放出错，请检查网络！");
                stopPlayback();
                break;

        }
    }

    /**
     * Fetches a reward by id behind a loading indicator and opens it with the given type. When
     * finishActivity is set, the caller is finished once the request ends, whether it succeeded,
     * failed or errored.
     */
    public static void openReward(final Activity activity, String rewardId, final int type, final boolean finishActivity) {
        UiShowUtil.getInstance().showLoading(activity, true);

        HttpConnomRealization.getRewardGround(activity, rewardId, new QcHttpCallback<RewardMain>() {
            @Override
            public void onSuccess(RewardMain rewardMain) {
                UiShowUtil.getInstance().dismissLoading();
                // parseResponse returns null when the body cannot be parsed, and in that case
                // nothing is launched.
                if (rewardMain != null) {
                    launch(activity, rewardMain, type);
                }
                //是否关闭当前页面
                if (finishActivity) {activity.finish();}
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.show(activity, msg);
                if (finishActivity) {activity.finish();}
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (finishActivity) {activity.finish();}
            }

            // The RewardMain is read from the "reward" entry of the "resp" object; any parse
            // exception is printed and yields null.
            @Override
            public RewardMain parseResponse(NetworkResponse response, String json, Class<RewardMain> clazz) {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    JSONObject resp = jsonObject.getJSONObject("resp");
                    RewardMain rewardMain= JsonObjectModule.parseObject(resp,"reward",RewardMain.class);
                    return rewardMain;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        });

    }


    /**
     * The extra keys "rewardmain_key" and "type" must match what initView reads; the RewardMain
     * travels inside a Bundle as a Parcelable.
     */
    public static void launch(Context context, RewardMain rewardMain, int type) {
        Intent intent = new Intent(context, RewardDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("rewardmain_key", rewardMain);
        intent.putExtras(bundle);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.create(this);
    }

    /**
     * Inflates the header, keeps its views for fillData, adds it to the adapter, and wires the two
     * header buttons according to type. It must run after type and reward are set and before
     * fillData writes into these views.
     */
    private void initHeadView() {
        View headView = View.inflate(this, R.layout.activity_rewarddetail_head, null);
        headIcon = (QCImageView) headView.findViewById(R.id.reward_user_icon);
        headNickname = (TextView) headView.findViewById(R.id.reward_user_nickname);
        statusView = (CircleAngleTitleView) headView.findViewById(R.id.reward_status);
        detailText = (TextView) headView.findViewById(R.id.reward_detail);
        sexText = (TextView) headView.findViewById(R.id.reward_sex);
        numText = (TextView) headView.findViewById(R.id.reward_num);
        moneyText = (TextView) headView.findViewById(R.id.reward_money);
        acceptButton = (FilletBtView) headView.findViewById(R.id.reward_accept_btn);
        CircleAngleTitleView inviteButton = (CircleAngleTitleView) headView.findViewById(R.id.reward_invite_btn);
        moneyTipsText = (TextView) headView.findViewById(R.id.reward_money_tips_txt);
        acceptNumText = (TextView) headView.findViewById(R.id.reward_accept_num);
        headLayout = (RelativeLayout) headView.findViewById(R.id.head_layout);
        headBgImage = (QCImageView) headView.findViewById(R.id.reward_head_bg);
        noDataText = (TextView) headView.findViewById(R.id.reward_accept_nodata_layout);

        // The background image is sized to the header's laid-out width and height; the listener
        // removes itself on the first layout pass, so the size is applied only once.
        headLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int h = headLayout.getHeight();
                int w = headLayout.getWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                headBgImage.setLayoutParams(layoutParams);
            }
        });

        adapter.addHeaderView(headView);
        // Viewer branch: accept and invite. The else branch gives the owner the same two buttons
        // as pay or share, and cancel.
        if (type == TYPE_DEFAULT || type == TYPE_ACCEPTED) {
            acceptButton.setText("接受悬赏");
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canShare) {
                        // A user cannot take their own reward; this compares the reward owner's id
                        // with the current user's id.
                        if (rewardMain.reward.userId.equals(MainApplication.getInstance().getUserBean().id)) {
                            new Alert.Builder(RewardDetailActivity.this)
                                    .setCancelable(false)
                                    .setMessage("不可以接受自己的悬赏噢!")
                                    .setLeftButton("确认", null)
                                    .show();

                            return;
                        }
                        // If this user already holds an order on the reward, that order is opened
                        // instead of asking the server again.
                        if (rewardMain.receive && rewardMain.rewardOrder != null) {
                            ReceiveRewardActivity.launch(RewardDetailActivity.this, rewardMain.rewardOrder.id);
                        } else {
                            UiShowUtil.getInstance().showLoading(RewardDetailActivity.this, true);
                            HttpConnomRealization.receiveRewardOrder(rewardMain.reward.id, RewardDetailActivity.this, new QcHttpCallback<RewardMain>() {
                                @Override
                                public void onSuccess(RewardMain rewardOrder) {
                                    UiShowUtil.getInstance().dismissLoading();
                                    // The returned RewardMain carries the new order; the screen
                                    // opens it and then closes itself.
                                    ReceiveRewardActivity.launch(RewardDetailActivity.this, rewardOrder.rewardOrder.id);
                                    RewardDetailActivity.this.finish();
                                    CountUtil.onEvent(RewardDetailActivity.this,"xs_accept","悬赏详情页接受悬赏");
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    super.onFailure(code, msg);
                                    // Uses the rewardMain loaded earlier, so a user who already
                                    // had an order is still sent to it. Code 40027 opens the
                                    // qualification screen; any other code shows the server's
                                    // message in a dialog.
                                    if (rewardMain.rewardOrder != null && rewardMain.receive) {
                                        ReceiveRewardActivity.launch(RewardDetailActivity.this, rewardMain.rewardOrder.id);
                                    } else {
                                        if (code == 40027) {
                                            RewardQualificationActivity.start(RewardDetailActivity.this);
                                        }else {
                                            new Alert.Builder(RewardDetailActivity.this)
                                                    .setCancelable(false)
                                                    .setMessage(msg)
                                                    .setLeftButton("确认", null)
                                                    .show();
                                        }
                                    }

                                }

                                // The new order's RewardMain is parsed from resp.reward.
                                @Override
                                public RewardMain parseResponse(NetworkResponse response, String json, Class<RewardMain> clazz) {
                                    JSONObject jsonObject = JSON.parseObject(json).getJSONObject("resp");
                                    RewardMain rewardMain = JsonObjectModule.parseObject(jsonObject.getJSONObject("reward"), RewardMain.class);
                                    return rewardMain;
                                }
                            });

                        }
                    } else {
                        ToastUtil.show(RewardDetailActivity.this, "该悬赏已被取消,换其他单试试吧~");
                    }
                }
            });

            inviteButton.setText("邀请好友");

            inviteButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (canShare) {
                                                        // The invite shares the reward owner's name and
                                                        // avatar together with a link made of
                                                        // Constants.REWARD_URL plus the reward id.
                                                        String title = rewardMain.nickname + "邀请你来赚钱啦~";
                                                        String content = reward.content; //描述
                                                        String cover = ImageAnalyticalUtils.toOssUrl(rewardMain.headPortrait, true);
                                                        String shareUrl = Constants.REWARD_URL + reward.id;
                                                        ShareBean.share(RewardDetailActivity.this, title, content, cover, shareUrl);
                                                        CountUtil.onEvent(RewardDetailActivity.this,"xs_share","悬赏详情页邀请好友-别人");
                                                    } else {
                                                        ToastUtil.show(RewardDetailActivity.this, "该悬赏已被取消,换其他单试试吧~");
                                                    }
                                                }
                                            }
            );
        } else {
            // Status 0 is treated as unpaid, so the button starts payment; any other status offers
            // the one-time share to the plaza.
            if (reward.status == 0) {
                acceptButton.setText("去付款");
            } else {
                acceptButton.setText("分享到广场");
            }
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //付款
                    if (reward.status == 0) {
                        showPayDialog();
                    } else {
                        if (canShare) {
                            //分享到广场
                            new Alert.Builder(RewardDetailActivity.this)
                                    .setCancelable(false)
                                    .setMessage("该悬赏只有一次分享到广场的机会!" + "分享您的悬赏,让小伙伴们来听听吧!")
                                    .setLeftButton("确认分享", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 该分享为发布者分享到广场.
                                            UiShowUtil.getInstance().showLoading(RewardDetailActivity.this, true);
                                            // groundReward posts the owner's reward to the plaza;
                                            // parseResponse returns null, so onSuccess only
                                            // signals that the call went through.
                                            HttpConnomRealization.groundReward(reward.id, RewardDetailActivity.this, new QcHttpCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    ToastUtil.show(RewardDetailActivity.this, "分享成功");
                                                    UiShowUtil.getInstance().dismissLoading();
                                                    CountUtil.onEvent(RewardDetailActivity.this,"xs_share_plaza","悬赏详情页分享到广场");
                                                }

                                                @Override
                                                public void onFailure(int code, String msg) {
                                                    super.onFailure(code, msg);
                                                    new Alert.Builder(RewardDetailActivity.this)
                                                            .setCancelable(false)
                                                            .setMessage(msg)
                                                            .setLeftButton("确认", null)
                                                            .show();
                                                }

                                                @Override
                                                public Boolean parseResponse(NetworkResponse response, String json, Class<Boolean> clazz) {
                                                    return null;
                                                }
                                            });
                                        }
                                    })
                                    .setRightButton("取消", null)
                                    .show();
                        } else {
                            ToastUtil.show(RewardDetailActivity.this, "悬赏已取消,不能分享了哦");
                        }

                    }


                }
            });

            inviteButton.setText("取消悬赏");
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消悬赏
                    if (canShare) {
                        // Only status 1, the state that payment moves a reward to, can be
                        // cancelled. Statuses 2 and 3 get a toast explaining why not, and any
                        // other status does nothing.
                        if (reward.status == 1) {
                            new Alert.Builder(RewardDetailActivity.this)
                                    .setCancelable(false)
                                    .setMessage("悬赏取消后,将不能被接单,是否确认取消悬赏?")
                                    .setLeftButton("我要取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UiShowUtil.getInstance().showLoading(RewardDetailActivity.this, false);
                                            HttpConnomRealization.cancelReward(reward.id, RewardDetailActivity.this, new QcHttpCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    ToastUtil.show(RewardDetailActivity.this, "已取消悬赏");
                                                    UiShowUtil.getInstance().dismissLoading();
                                                    // After a successful cancel, canShare is cleared, so
                                                    // share, invite and cancel are refused from then on;
                                                    // reward.status itself is left unchanged.
                                                    statusView.setText("已取消");
                                                    canShare = false;
                                                    CountUtil.onEvent(RewardDetailActivity.this,"xs_quxiao","悬赏详情页取消悬赏");
                                                }

                                                @Override
                                                public void onFailure(int code, String msg) {
                                                    super.onFailure(code, msg);
                                                    // Only failure code 40033 shows the server's message
                                                    // in a dialog; other codes get nothing beyond
                                                    // super.onFailure.
                                                    if (code == 40033) {
                                                        new Alert.Builder(RewardDetailActivity.this)
                                                                .setCancelable(false)
                                                                .setMessage(msg)
                                                                .setLeftButton("确认", null)
                                                                .show();
                                                    }
                                                }

                                                @Override
                                                public Boolean parseResponse(NetworkResponse response, String json, Class<Boolean> clazz) {
                                                    return null;
                                                }
                                            });
                                        }
                                    })
                                    .setRightButton("暂不取消", null)
                                    .show();
                        } else if (reward.status == 2) {
                            ToastUtil.show(RewardDetailActivity.this, "该悬赏已完成，不能被取消");
                        } else if (reward.status == 3) {
                            ToastUtil.show(RewardDetailActivity.this, "该悬赏已举报，不能被取消");
                        }
                    } else {
                        ToastUtil.show(RewardDetailActivity.this, "悬赏已取消，不能再取消");
                    }
                }
            });

        }
    }


    /**
     * Opens the pay method chooser and runs the chosen payment. It needs a reward with a non-empty
     * id, and otherwise reports a failed payment at once. After the request, payType picks the
     * branch: 1 completes here, 2 hands the "result" string to AilPayUtil, and 3 builds a WeChat
     * pay request whose outcome arrives later through payWeiXinRewardDetail.
     */
    final void showPayDialog(){

        //显示付款界面
        if (reward!=null&& StringUtils.isNotEmpty(reward.id)){
            new AlertPayType.Builder(this)
                    .setOnPayTypeSelectListener(new AlertPayType.OnPayTypeSelectListener() {
                        @Override
                        public void onPayTypeSelect(int type) {
                            RewardDetailActivity.this.payType=type;
                            UiShowUtil.getInstance().showLoading(RewardDetailActivity.this,true);
                            HttpConnomRealization.payReward(reward.id,type, RewardDetailActivity.this, new QcHttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    UiShowUtil.getInstance().dismissLoading();
                                    if (jsonObject != null && jsonObject.getJSONObject("reward") != null) {
                                        Reward reward= JsonObjectModule.parseObject(jsonObject.getJSONObject("reward"),Reward.class);
                                        if (reward!=null&& StringUtils.isNotEmpty(reward.id)){
                                            // When the response carries a reward with an id, its
                                            // payType wins over the user's choice.
                                            payType=reward.payType;
                                        }
                                    }
                                    // Pay type 1 needs no external step, so the screen switches
                                    // straight to the paid state: status 1, the share label on the
                                    // button, and the in-progress status text.
                                    if (payType==1){
                                        CountUtil.onEvent(RewardDetailActivity.this,"xs_zhifu","悬赏详情页付款成功");
                                        UiShowUtil.getInstance().showMessage(RewardDetailActivity.this,"支付成功");
                                        RewardDetailActivity.this.reward.status=1;
                                        acceptButton.setText("分享到广场");
                                        statusView.setText("悬赏中");
                                    } else if (payType==2){
                                        if (jsonObject != null && StringUtils.isNotEmpty(jsonObject.getString("result"))) {
                                            // Either onSuccess or onResult(true) marks the reward
                                            // paid and relabels the button; the status text is not
                                            // changed on this path.
                                            AilPayUtil.getInstance().pay(RewardDetailActivity.this, jsonObject.getString("result"), new AilPayUtil.AilPayResult() {
                                                @Override
                                                public void onSuccess() {
                                                    RewardDetailActivity.this.reward.status = 1;
                                                    acceptButton.setText("分享到广场");
                                                }

                                                @Override
                                                public void onResult(boolean success) {
                                                    if (success) {
                                                        RewardDetailActivity.this.reward.status = 1;
                                                        acceptButton.setText("分享到广场");
                                                    }
                                                }
                                            });
                                        }else {
                                            UiShowUtil.getInstance().showMessage(RewardDetailActivity.this,"获取支付信息失败");
                                        }
                                    }else if (payType==3){
                                        JSONObject jsonResult=null;
                                        if (jsonObject != null && jsonObject.getJSONObject("result") != null) {
                                            jsonResult=jsonObject.getJSONObject("result");
                                        }

                                        if (jsonResult!=null){
                                            //支付成功将有广播。
                                            UserUtil.setWeiXinPayTag(RewardDetailActivity.this, "pay_weixin_reward_detail");
                                            // Every PayReq field is copied from the server's
                                            // "result" object, and the same app id is used for
                                            // createWXAPI and registerApp before sendReq.
                                            PayReq req = new PayReq();
                                            req.packageValue = jsonResult.getString("package");
                                            req.partnerId = jsonResult.getString("partnerid");
                                            req.timeStamp = jsonResult.getString("timestamp");
                                            req.nonceStr= jsonResult.getString("noncestr");
                                            req.prepayId= jsonResult.getString("prepayid");
                                            req.appId= jsonResult.getString("appid");
                                            req.sign= jsonResult.getString("sign");

                                            IWXAPI wxApi = WXAPIFactory.createWXAPI(MainApplication.getInstance(), req.appId);
                                            wxApi.registerApp(req.appId);
                                            wxApi.sendReq(req);
                                        }else {
                                            UiShowUtil.getInstance().showMessage(RewardDetailActivity.this,"获取支付信息失败");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    super.onFailure(code, msg);
                                    UiShowUtil.getInstance().showMessage(RewardDetailActivity.this,msg);
                                }

                                // On a network error the loading indicator is dismissed, and
                                // choosing retry reopens the pay method chooser instead of
                                // repeating the same request.
                                @Override
                                public void onError(VolleyError error) {
                                    UiShowUtil.getInstance().dismissLoading();
                                    new Alert.Builder(RewardDetailActivity.this)
                                            .setMessage("网络连接错误,是否重试?")
                                            .setLeftButton("放弃", null)
                                            .setRightButton("重试", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showPayDialog();
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();

                                }

                                // onSuccess receives the "resp" object, which holds the optional
                                // "reward" and the "result" payload.
                                @Override
                                public JSONObject parseResponse(NetworkResponse response, String json, Class<JSONObject> clazz) {
                                    JSONObject jsonObject = JSON.parseObject(json);
                                    return jsonObject.getJSONObject("resp");
                                }
                            });
                        }
                    })
                    .setCancelable(true)
                    .show6();
        }else{
            UiShowUtil.getInstance().showMessage(this,"支付失败");
        }




    }

    //支付完成后的广播
    @Subscriber(tag = "pay_weixin_reward_detail")
    public void payWeiXinRewardDetail(boolean result){
        if (result){
            reward.status=1;
            acceptButton.setText("分享到广场");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rewarddetail;
    }

    /**
     * Every row uses the same item type, whatever object is passed in.
     */
    @Override
    protected AdapterItem<RewardOrder> createItem(Object o) {
        return new RewardDetailItem();
    }

    /**
     * Reads the extras written by launch and builds the header before filling it; fillData also
     * starts the first orders request. The Intent must carry a RewardMain, because reward is read
     * from it straight away.
     */
    @Override
    protected void initView() {
        avatarSize = UiUtil.dip2px(this, 48.0F);
        rewardMain = getIntent().getParcelableExtra("rewardmain_key");
        type = getIntent().getIntExtra("type", TYPE_DEFAULT);

        reward = rewardMain.reward;

        initHeadView();
        fillData(rewardMain);

        // The hint bubble shows the dragged position as a formatted time, since progress is in
        // milliseconds.
        commonCurSeekBar.setOnProgressChangeListener(new HintSeekBar.OnSeekBarHintProgressChangeListener() {
            @Override
            public String onHintTextChanged(HintSeekBar hintSeekBar, int progress) {
                String time = String.valueOf(TimeUtils.formatDuration((long) progress));
                return time;
            }
        });

        commonCurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the drag ends, so the player does not receive every intermediate
            // position.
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
     * 获取悬赏详情
     */
    private void loadRewardDetail() {
        // Refetches the reward so that rewardMain, reward, canShare and the status label match the
        // server; other header text keeps the values set in fillData.
        if (reward!=null){
            HttpConnomRealization.getRewardGround(this, reward.id, new QcHttpCallback<RewardMain>() {
                @Override
                public void onSuccess(RewardMain rewardMain) {
                    UiShowUtil.getInstance().dismissLoading();
                    // Both references are replaced together, so later handlers read id and status
                    // from the new object.
                    RewardDetailActivity.this.rewardMain =rewardMain;
                    RewardDetailActivity.this.reward = rewardMain.reward;
                    canShare = reward.status >= 0;
                    statusView.setText(RewardDetailActivity.this.reward.getShowStatus());
                }

                @Override
                public RewardMain parseResponse(NetworkResponse response, String json, Class<RewardMain> clazz) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        JSONObject resp = jsonObject.getJSONObject("resp");
                        RewardMain rewardMain= JsonObjectModule.parseObject(resp,"reward",RewardMain.class);
                        return rewardMain;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }

    }

    /**
     * Fills the header and title bar from rewardMain and reward, then calls loadData(false). The
     * blurred avatar is built off the main thread and loaded into the head icon and background
     * when ready; all the text is set right away.
     */
    private void fillData(RewardMain rewardMain) {
        new AsyncTask<RewardMain, Void, RewardMain>() {

            @Override
            protected void onPostExecute(RewardMain rewardMain) {
                super.onPostExecute(rewardMain);
                ImageShow.loadImage(headIcon, rewardMain.mheadPhotos.photo, rewardMain.mheadPhotos.cacheKey);
                ImageShow.loadImage(headBgImage, rewardMain.mheadPhotos.blurUrl, rewardMain.mheadPhotos.blurCacheKey);
            }

            @Override
            protected RewardMain doInBackground(RewardMain... params) {
                if (params != null && params.length > 0) {
                    RewardMain rewardMain = params[0];
                    if (rewardMain == null) {
                        return null;
                    }
                    //type 1 default 0为看别人的，2为个人被接受的
                    if (type == RewardDetailActivity.TYPE_DEFAULT || type == RewardDetailActivity.TYPE_ACCEPTED) {
                        rewardMain.mheadPhotos = ImageAnalyticalUtils.buildBlurBean(rewardMain.headPortrait, avatarSize, avatarSize, false);
                    } else {
                        rewardMain.mheadPhotos = ImageAnalyticalUtils.buildBlurBean(MainApplication.getInstance().getUserBean().headPortrait, avatarSize, avatarSize, false);
                    }
                    return rewardMain;
                }
                return null;
            }
        }.execute(rewardMain);
        //0 为进别人的主页 1为自己的主页 2为个人被接受的
        if (type == RewardDetailActivity.TYPE_DEFAULT || type == RewardDetailActivity.TYPE_ACCEPTED) {
            titleTxt.setText(rewardMain.nickname + "的悬赏");
            titleRight.setText("举报");
            titleRight.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
            Drawable drawable = getResources().getDrawable(R.drawable.wesing_bug_icon_complaints);
            assert drawable != null;
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleRight.setCompoundDrawables(drawable, null, null, null);
            titleRight.setCompoundDrawablePadding(10);
            titleRight.setVisibility(View.VISIBLE);
        } else {
            titleTxt.setText("我发布的悬赏");
            titleRight.setText("");
            Drawable drawable = getResources().getDrawable(R.drawable.wesing_reward_icon_share);
            assert drawable != null;
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleRight.setCompoundDrawables(drawable, null, null, null);
            titleRight.setCompoundDrawablePadding(0);
            titleRight.setVisibility(View.VISIBLE);

            // The dialog is built once here and shown by any row whose order has status 1; its
            // buttons are bound to the order again at each click.
            payDialog=new Dialog(this,R.style.DialogAlert);
            View view=View.inflate(this,R.layout.alert_reward_pay,null);
            ImageView closeImageView=(ImageView)view.findViewById(R.id.reward_pay_close);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.dismiss();
                }
            });
            TextView contentTextView=(TextView)view.findViewById(R.id.reward_pay_tx);
             aliPayButton=(FilletBtView)view.findViewById(R.id.reward_pay_ali);
             weixinPayButton=(FilletBtView)view.findViewById(R.id.reward_pay_weixin);
             reportText=(TextView)view.findViewById(R.id.reward_pay_report);

            // The width is 280 scaled by density; for example, a density of 3.0 gives 840 pixels.
            payDialog.setContentView(view,new ViewGroup.LayoutParams((int) (280.0F * density),ViewGroup.LayoutParams.WRAP_CONTENT));
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setCancelable(true);
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText("是否确认并支付服务费用?");
            contentTextView.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
            aliPayButton.setText("确认歌曲");
            aliPayButton.setColors(0xfff85b5b, 0xffff0000);
            weixinPayButton.setText("取消");
            weixinPayButton.setColors(0xffffa200, 0xffff761b);
            reportText.setVisibility(View.VISIBLE);

        }
        String sex = reward.getShowSex(reward.sex);
        sexText.setText(sex);

        detailText.setText(reward.content);
        // Appending an empty string avoids setText(int), which would treat the number as a string
        // resource id.
        numText.setText(reward.number + "");

        moneyText.setText(reward.price);

        if (type == RewardDetailActivity.TYPE_DEFAULT || type == RewardDetailActivity.TYPE_ACCEPTED) {
            moneyTipsText.setText("按要求完成悬赏,即可获得" + rewardMain.income + "元服务费");
            headNickname.setText(rewardMain.nickname);
        } else {
            moneyTipsText.setText("友情提示:取消悬赏只退回未被接单的服务费");
            headNickname.setText(MainApplication.getInstance().getUserBean().nickname);
        }

        // Shows taken against total; for example, 3 orders on a reward for 5 people reads "3/5".
        // loadData later rewrites it with the count from the orders response.
        acceptNumText.setText("已接单人数  " + rewardMain.orderCounts + "/" + reward.number);
        // A negative status turns off sharing and every other action guarded by canShare.
        canShare = reward.status >= 0;
        this.statusView.setText(reward.getShowStatus());
        // false requests page 1 and also triggers loadRewardDetail.
        loadData(false);
    }

    // 0 为进别人的主页 1为自己的主页
    @OnClick({R.id.title_left, R.id.title_right, R.id.common_cur_close, R.id.common_cur_play})
    public void onClick(View view) {
        // The four ids come from the binder's listeners, so each case must match an id that it
        // wires.
        switch (view.getId()) {
            case R.id.title_left: {
                finish();
                break;
            }
            case R.id.title_right: {
                if (type == RewardDetailActivity.TYPE_DEFAULT || type == RewardDetailActivity.TYPE_ACCEPTED) {
                    //举报
                    CountUtil.onEvent(this, "xs_share_jubao", "悬赏详情页举报");
                    Bundle bundle = new Bundle();
                    // Report type 1 targets the whole reward through rewardId; rows use type 2
                    // with a rewardOrderId.
                    bundle.putInt("type", 1);
                    bundle.putString("rewardId", reward.id);
                    ReportOrderActivity.start(this, bundle);
                } else {
                    if (canShare) {
                        CountUtil.onEvent(this, "xs_share", "悬赏详情页分享-自己");
                        String title = rewardMain.nickname + "邀请你来赚钱啦~";
                        String content = reward.content; //描述
                        String cover = ImageAnalyticalUtils.toOssUrl(rewardMain.headPortrait, true);
                        String shareUrl = Constants.REWARD_URL + reward.id;
                        ShareBean.share(this, title, content, cover, shareUrl);
                    } else {
                        ToastUtil.show(this, "悬赏已取消,不能分享了哦");
                    }
                }
                break;
            }
            case R.id.common_cur_close: {
                // Clearing the playing song id and refreshing the adapter make every row show its
                // play icon again.
                commonPlayLayout.setVisibility(View.GONE);
                MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
                adapter.notifyDataChanged();
                //防止关闭按钮后还会运行progressRunnable
                playbackStopped=true;
                PlayerControl.getInstance().stop();
                break;
            }
            case R.id.common_cur_play: {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                // Toggles the shared player and sets the icon at once, instead of waiting for the
                // player event.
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
    }

    @Override
    public void loadData(boolean clear) {
        super.loadData(clear);
        orderCount = 0;
        if (clear) {
            // With 45 loaded items: 45 / 30 = 1, the remainder 15 raises it to 2, and the final
            // increment gives 3. With 60 items: 2, no remainder, then 3.
            page = (dataList.size() / 30);
            if (dataList.size() % 30 != 0) {
                page++;
            }
            page++;
        }else {
            page = 1;
            //相关详情
            loadRewardDetail();
        }
        UiShowUtil.getInstance().showLoading(this, true);

        HttpConnomRealization.getRewardOrders(page, 30, RewardDetailActivity.class, reward.id, new QcHttpCallback<List<RewardOrder>>() {


            @Override
            public void onSuccess(List<RewardOrder> rewardOrders) {
                UiShowUtil.getInstance().dismissLoading();
                // The owner and default viewers always see the orders. An accepted viewer sees
                // them only when the reward has isShare set, and otherwise the list is given null.
                // Other type values skip onDataLoaded entirely.
                if (type == TYPE_MINE || type == TYPE_DEFAULT) {
                    new AnsyTry().execute(rewardOrders);
                } else if (type == TYPE_ACCEPTED && rewardMain.reward.isShare) {
                    new AnsyTry().execute(rewardOrders);
                } else if (type == TYPE_ACCEPTED) {
                    RewardDetailActivity.this.onDataLoaded(null);
                }
                if (acceptNumText != null && reward != null) {
                    acceptNumText.setText("已接单人数  " + orderCount + "/" + reward.number);
                }
            }



            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                UiShowUtil.getInstance().dismissLoading();
                UiShowUtil.getInstance().showMessage(RewardDetailActivity.this,msg);
                // On a server failure the hint with index 0 shows only while nothing is listed,
                // and it is hidden when earlier pages are on screen.
                if (dataList.size()<=0){
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(hintTexts[0]);
                }else {
                    noDataText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                UiShowUtil.getInstance().dismissLoading();
                // A network error ends the load with no data and, for an empty list, shows the
                // no-network hint.
                RewardDetailActivity.this.onDataLoaded(null);
                //下面是没加载到网络
                if (dataList.size()<=0){
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(hintTexts[2]);
                }
            }

            @Override
            public List<RewardOrder> parseResponse(NetworkResponse response, String json, Class<List<RewardOrder>> clazz) {
                List<RewardOrder> rewardOrders = new ArrayList<>();
                JSONObject resultObject = JSON.parseObject(json);
                JSONObject jsonObject = resultObject.getJSONObject("resp");
                JSONArray jsonArray = jsonObject.getJSONArray("rewardOrders");
                // orderCounts is read from the same resp object and also copied into rewardMain,
                // so that AnsyTry can choose between the empty-state hints.
                orderCount = JSON.parseObject(json).getJSONObject("resp").getInteger("orderCounts");

                //刷新RewardMain中的orderCount字段
                if (rewardMain!=null){
                    rewardMain.orderCounts=orderCount;
                }

                // A missing or empty rewardOrders array yields an empty list, not null.
                if (jsonArray != null && jsonArray.size() > 0) {
                    rewardOrders = JsonObjectModule.parseList(jsonArray, RewardOrder.class);
                }
                return rewardOrders;
            }

        });
    }

    @Override
    public int getFirstPage() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onPageChanged(int page) {
    }

    /**
     * Starts a new track in the play bar. The playing song id set here is the order id, which
     * bindView compares to mark the active row. The play icon stays until EVENT_PLAY switches it
     * to pause and posts progressRunnable, and clearing playbackStopped lets that runnable keep
     * going.
     */
    private void playBean(MediaBean bean) {
        if (bean == null) {
            ToastUtil.show(this, "播放出错，请重试！");
            return;
        }
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, bean.songId);
        PlayerControl.getInstance().play(bean);

        commonCurSeekBar.setProgress(0);
        commonCurTime.setText("00:00");
        commonCurName.setText(bean.songName);

        commonCurPlay.setImageResource(R.drawable.wesing_sing_play);

        commonPlayLayout.setVisibility(View.VISIBLE);

        playbackStopped=false;
    }


    //举报成功后刷新数据
    @Subscriber(tag = "report_success")
    public void refreshData(boolean isSuccess){
        // Posted under "report_success"; a successful report reloads page 1 and the reward detail.
        if (isSuccess){
            loadData(false);
        }
    }

    /**
     * Tears down the play bar as the close button does, but only when a player exists and has
     * moved past position 0; otherwise nothing changes.
     */
    public void stopPlayback() {

        MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
        if (mediaPlayer != null &&mediaPlayer.getCurrentPosition()!=0) {
            commonCurSeekBar.setProgress(0);
            commonPlayLayout.setVisibility(View.GONE);
            MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
            adapter.notifyDataChanged();
            //防止关闭按钮后还会运行progressRunnable
            playbackStopped=true;
            PlayerControl.getInstance().stop();

        }
    }

    /**
     * Does the same teardown as the close button; it runs before leaving for another screen and
     * for one of the player event codes in eventAction.
     */
    final void hidePlayLayout(){
        commonPlayLayout.setVisibility(View.GONE);
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        adapter.notifyDataChanged();
        //防止关闭按钮后还会运行progressRunnable
        playbackStopped=true;
        PlayerControl.getInstance().stop();
    }

    /**
     * Clears the playing id, stops the shared player, and removes any queued progressRunnable, so
     * nothing touches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().playerUtil.setPlayingSongId(this, "");
        playbackStopped = true;
        PlayerControl.getInstance().stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Turns one RewardOrder into a one-element MediaBean list off the main thread; a null order or
     * any exception gives an empty list.
     */
    class playAsyncTask extends AsyncTask<RewardOrder, Void, List<MediaBean>> {

        @Override
        protected List<MediaBean> doInBackground(RewardOrder... params) {
            return buildMediaBeans(params);
        }

        protected List<MediaBean> buildMediaBeans(RewardOrder... params) {
            List<MediaBean> mediaBeans = new ArrayList<>();
            try {
                if (params != null && params.length > 0 && params[0] != null) {
                    RewardOrder order = params[0];
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.songId = order.id;
                    mediaBean.songOriginalUrl = ImageAnalyticalUtils.toOssUrl(order.audioUrl, false);
                    // audioType 2 uses the order's song name; any other type is labelled as a
                    // recording by the order's nickname.
                    if (order.audioType == 2) {
                        mediaBean.songName = order.songName;
                    } else {
                        mediaBean.songName = order.nickname + " 的录音";
                    }
                    mediaBean.singerName = order.nickname;
                    mediaBeans.add(mediaBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mediaBeans;
        }


    }

    /**
     * One row per order taken on the reward: the taker's avatar, name and time, a play button for
     * the submitted audio and, for the owner, a confirm or status label.
     */
    class RewardDetailItem extends SimpleItem<RewardOrder> {


        @Bind(R.id.reward_acceptuser_icon) QCImageView rewardAcceptuserIcon;
        @Bind(R.id.reward_acceptuser_nickname)
        TextView rewardAcceptuserNickname; //昵称
        @Bind(R.id.reward_accept_time)
        TextView rewardAcceptTime; //抢单时间
        @Bind(R.id.reward_play_img)
        ImageView rewardPlayImg; //播放按钮
        @Bind(R.id.reward_acceptuser_confirm)
        TextView rewardAcceptuserConfirm; //确认按钮
        @Bind(R.id.dynamic_record_song_name)
        TextView dynamicRecordSongName; //歌曲名称  当audioType!=1
        @Bind(R.id.dynamic_record_song_img) ImageView dynamicRecordSongImg; //唱片  当audioType==1
        @Bind(R.id.icon_record_tips) ImageView iconRecordTips; //音乐小图标


        @Override
        public int getLayoutId() {
            return R.layout.activity_rewarddetail_item;
        }

        @Override
        public void bindView(final RewardOrder order, int position) {

            //1 为自己的主页
            if (type == RewardDetailActivity.TYPE_MINE ) {
                if (order.status==1){
                    rewardAcceptuserConfirm.setVisibility(View.VISIBLE);
                    rewardAcceptuserConfirm.setText("确认歌曲");
                    rewardAcceptuserConfirm.setTextColor(getResources().getColor(R.color.red_f85b5b));
                    rewardAcceptuserConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_conrners_red_white_selector));
                }else {
                    rewardAcceptuserConfirm.setVisibility(View.VISIBLE);
                    rewardAcceptuserConfirm.setText(order.getShowStatus());
                    rewardAcceptuserConfirm.setTextColor(getResources().getColor(R.color.common_tx_a2a2a2));
                    rewardAcceptuserConfirm.setBackgroundDrawable(null);
                }
                // The listener is set for every status but acts only on status 1.
                rewardAcceptuserConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (order.status == 1) {
                            //确认歌曲
                            payDialog.show();
                            // The shared dialog's buttons are bound again on each click, so they
                            // act on the order clicked last. Confirm calls requestConfirm, cancel
                            // closes the dialog, and report opens ReportOrderActivity with type 2
                            // and also stops playback.
                            aliPayButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfirm(order.id);
                                    payDialog.dismiss();
                                }
                            });
                            weixinPayButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payDialog.dismiss();
                                }
                            });
                            reportText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 2);
                                    bundle.putString("rewardOrderId", order.id);
                                    ReportOrderActivity.start(RewardDetailActivity.this, bundle);
                                    hidePlayLayout();
                                    payDialog.dismiss();
                                }
                            });
                        }


                    }
                });

            }

            // avatar and avatarKey were already rewritten by AnsyTry before the row was bound.
            ImageShow.loadImage(rewardAcceptuserIcon, order.avatar, order.avatarKey);

            rewardAcceptuserNickname.setText(order.nickname);
            rewardAcceptTime.setText(TimeUtils.formatDate(order.createDate));

            // A tap on another user's avatar opens that user's page; the current user's own avatar
            // does nothing.
            rewardAcceptuserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!order.userId.equals(MainApplication.getInstance().getUserBean().id)) {
                        OtherUserActivity.start(RewardDetailActivity.this, order.userId, false);
                    }
                }
            });

            rewardPlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The MediaBean is built in the background, then the click decides what
                    // happens. If no song is marked as playing, or this row's song is, the
                    // existing player is paused or resumed, or this bean is played when there is
                    // no player. A different song replaces the current one through playBean.
                    new playAsyncTask() {
                        @Override
                        protected void onPostExecute(List<MediaBean> mediaBeans) {
                            super.onPostExecute(mediaBeans);
                            MediaBean bean = mediaBeans.get(0);
                            String currId = MainApplication.getInstance().playerUtil.getPlayingSongId(RewardDetailActivity.this);

                           if (TextUtils.isEmpty(currId)){
                               MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                               if (mediaPlayer != null) {
                                   boolean isPlaying = mediaPlayer.isPlaying();
                                   if (isPlaying) {
                                       PlayerControl.getInstance().pause();
                                   } else {
                                       PlayerControl.getInstance().resume();
                                   }
                               } else {
                                   playBean(bean);
                               }
                           } else if (currId.equals(bean.songId)) {
                                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                                if (mediaPlayer != null) {
                                    boolean isPlaying = mediaPlayer.isPlaying();
                                    if (isPlaying) {
                                        PlayerControl.getInstance().pause();
                                    } else {
                                        PlayerControl.getInstance().resume();
                                    }
                                } else {
                                    playBean(bean);
                                }
                            } else {
                                playBean(bean);
                            }
                        }
                    }.execute(order);
                }
            });


            // This second listener on the same view replaces the one above. It also checks that a
            // current user exists and hides the play bar when it opens the other user's page.
            rewardAcceptuserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBean userBean = MainApplication.getInstance().getUserBean();
                    if (userBean != null && !userBean.id.equals( order.userId)) {
                        OtherUserActivity.start(RewardDetailActivity.this, order.userId, false);
                        hidePlayLayout();
                    }
                }
            });

            // Only the row whose order id equals the playing song id can show the stop icon, and
            // only while the player is actually playing.
            String currId = MainApplication.getInstance().playerUtil.getPlayingSongId(RewardDetailActivity.this);
            if (currId.equals(order.id)) {
                MediaPlayer mediaPlayer = MainApplication.getInstance().getMediaPlayer();
                if (mediaPlayer != null) {
                    boolean isPlaying = mediaPlayer.isPlaying();
                    if (isPlaying) {
                        // This analytics event fires each time the playing row is bound, not once
                        // per play.
                        CountUtil.onEvent(RewardDetailActivity.this,"xs_listen","悬赏详情页播放");
                        rewardPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_stop);
                    } else {
                        rewardPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                    }
                } else {
                    rewardPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
                }
            } else {
                rewardPlayImg.setImageResource(R.drawable.wesing_dynamic_icon_player_play);
            }
            //设置audiotype  1 为唱片 其余为歌曲
            if (order.audioType==1){
                iconRecordTips.setImageResource(R.drawable.wesing_dynamic_icon_record);
                dynamicRecordSongImg.setVisibility(View.VISIBLE);
                dynamicRecordSongName.setVisibility(View.GONE);
            }else {
                iconRecordTips.setImageResource(R.drawable.wesing_dynamic_icon_music);
                dynamicRecordSongImg.setVisibility(View.GONE);
                dynamicRecordSongName.setVisibility(View.VISIBLE);
                dynamicRecordSongName.setText(order.songName);
            }
        }


        /**
         * Confirms one order's song and, on success, reloads page 1 and the reward detail, so the
         * row shows its new status.
         */
        private void requestConfirm(String rewardOrderId) {
            UiShowUtil.getInstance().showLoading(RewardDetailActivity.this, false);
            HttpConnomRealization.confirmRewardOrder(rewardOrderId, RewardDetailActivity.this, new QcHttpCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    CountUtil.onEvent(RewardDetailActivity.this,"xs_queren","悬赏详情页确认歌曲");
                    UiShowUtil.getInstance().dismissLoading();
                    ToastUtil.show(RewardDetailActivity.this, "确认成功");
                    RewardDetailActivity.this.loadData(false);
                }

                @Override
                public Boolean parseResponse(NetworkResponse response, String json, Class<Boolean> clazz) {
                    return null;
                }
            });
        }
    }


    /**
     * Off the main thread, rewrites each order's avatar into a sized photo URL with a cache key.
     * It then hands the list to onDataLoaded and sets the empty-state hint.
     */
    class AnsyTry extends AsyncTask<List<RewardOrder>, Void, List<RewardOrder>> {

        @Override
        protected void onPostExecute(List<RewardOrder> list) {
            super.onPostExecute(list);
            RewardDetailActivity.this.onDataLoaded(list);
            //当长度小于等于0
            if (dataList.size()<=0){
                noDataText.setVisibility(View.VISIBLE);
                // An empty list with a total of zero means nobody has taken the reward yet (hint
                // 0); a non-zero total means orders exist but none are listed (hint 1).
                if (rewardMain.orderCounts==0){
                    noDataText.setText(hintTexts[0]);
                }else {
                    noDataText.setText(hintTexts[1]);
                }
            }else {
                noDataText.setVisibility(View.GONE);
            }
        }

        @Override
        protected List<RewardOrder> doInBackground(List<RewardOrder>... params) {

            return loadAvatars(params);
        }

        protected List<RewardOrder> loadAvatars(List<RewardOrder>... params) {
            List<RewardOrder> rewardOrders = new ArrayList<>();
            // A null or empty input gives an empty list rather than null.
            if (params==null||params.length<=0) {return rewardOrders;}

            List<RewardOrder> rewardOrderList = params[0];
            if (rewardOrderList==null||rewardOrderList.size()<=0) {return rewardOrders;}

            for (RewardOrder rewardOrder : rewardOrderList) {
                // An order whose avatar cannot be converted keeps its original URL and is still
                // added to the result.
                try {
                    PhotosBean photosBean = ImageAnalyticalUtils.buildPhotosBean(rewardOrder.avatar, avatarSize, avatarSize, false);
                    if (photosBean != null) {
                        rewardOrder.avatarKey = photosBean.cacheKey;
                        rewardOrder.avatar = photosBean.photo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rewardOrders.add(rewardOrder);
            }
            return rewardOrders;
        }
    }
}
