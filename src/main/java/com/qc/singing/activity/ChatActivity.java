/*
 * Runs a one-to-one chat screen on the Gotye messaging API. It opens a session with the peer named
 * in the launch intent, then listens through one delegate for sent, received and downloaded
 * messages, saving each message for this peer to a local chat table before showing it. A
 * background task loads history: it converts the API's message list to ChatMessage rows, saves
 * them, reads a page back from the local store and adds time and order tips between them. The
 * items list is shared by that loader, the delegate callbacks and the adapter, which maps each row
 * to one of thirteen view types. openSession must run before loadData, and closeSession in
 * onDestroy undoes the listener and session it registered.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.RefreshListActivity;
import com.qc.singing.bean.UserBean;
import com.qc.singing.db.ChatMsgDBHelper;
import com.qc.singing.db.ChatMsgTable;
import com.qc.singing.db.ChatUserDBHelper;
import com.qc.singing.db.UserDBHelper;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.pullrefresh.PullToRefreshBase;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ChatMenuMoreUtil;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.EmojiUtil;
import com.qc.singing.utils.Gotye;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.PlayUtils;
import com.qc.singing.utils.SingOrderUtil;
import com.qc.singing.utils.SmileyUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.Alert;
import com.qc.singing.view.AlertMsgAction;
import com.qc.singing.view.ChatMenuView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.QCImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Acts as its own click, long-click and chat-menu listener, so row views and menu buttons all
 * route back into onClick, onLongClick and the ChatMenuAction methods below; items, adapter,
 * listView and refreshView are inherited from RefreshListActivity.
 */
public class ChatActivity extends RefreshListActivity<ChatMessage> implements View.OnClickListener, View.OnLongClickListener, ChatMenuView.ChatMenuAction {

    /**
     * Simple class name, also returned by getPageName.
     */
    private static final String TAG = ChatActivity.class.getSimpleName();
    ChatMenuView chatMenu;
    TextView titleText;
    /**
     * loginUser is read from the API in openSession; peerUser comes from the intent's o_user or is
     * built from o_uid, and each delegate callback filters on its name.
     */
    GotyeUser loginUser;
    GotyeUser peerUser;
    /**
     * Replaced by a new player each time a voice download completes; getItemView and stopVoice
     * read it to decide which voice row shows the stop icon.
     */
    PlayUtils voicePlayer;
    /**
     * Raw API message list from the latest history load; resendMessage searches it by database id,
     * so a failed message can be resent only after a load has filled this list.
     */
    private List<GotyeMessage> gotyeMessages;
    /**
     * Number of rows read from the local store on the last load; each load asks for ten more than
     * this, e.g. 0 gives 10, then 10 gives 20.
     */
    private int pageOffset = 0;
    /**
     * True until the first history load completes; that completion jumps to the bottom and may
     * send the greeting.
     */
    private boolean initialLoad;
    private ChatMenuMoreUtil chatMenuMoreUtil;
    private SingOrderUtil singOrderUtil;
    /**
     * Avatar edge in pixels, set once in initView and passed as both width and height to every
     * avatar photo bean.
     */
    private int iconSize;
    /**
     * Single delegate registered in openSession and removed in closeSession; each callback acts
     * only on replies whose user, sender or receiver name matches the peer or the logged-in user.
     */
    private GotyeDelegate gotyeListener = new GotyeDelegate() {
        @Override
        public void onGetUserDetail(int error, GotyeUser user) {
            super.onGetUserDetail(error, user);
            // A detail reply saying the peer is blocked shows an alert that can't be cancelled or
            // dismissed by touching outside, and whose only button closes the screen.
            if (user != null && user.getName().equals(peerUser.getName()) && user.isBlocked()) {
                new Alert.Builder(ChatActivity.this).setMessage("该用户在你的黑名单内\n解除黑名单后才能交流")
                        .setLeftButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
            } else if (user != null && user.getName().equals(loginUser.getName())) {
                // A detail reply for the logged-in user pushes the app profile's nickname to the
                // messaging server, so the two names match.
                user.setNickname(MainApplication.getInstance().getUserBean().nickname);
                Gotye.getApi().reqModifyUserInfo(user, null);
            }
        }

        @Override
        public void onAddBlocked(int error, GotyeUser user) {
            super.onAddBlocked(error, loginUser);
            // Dismisses the loading dialog shown when blocking was requested from the more menu,
            // whatever the result.
            UiShowUtil.getInstance().dismissLoading();
            // Success is judged by the returned user being the peer and now blocked; any other
            // reply, including null, falls to the failure toast.
            if (user != null && user.getName().equals(peerUser.getName()) && user.isBlocked()) {
                new Alert.Builder(ChatActivity.this).setMessage("已成功将该用户加入黑名单\n解除黑名单后才能继续交流")
                        .setLeftButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
            } else {
                UiShowUtil.getInstance().showToast(ChatActivity.this, "加入黑名单失败");
            }
        }

        @Override
        public void onSendMessage(int code, GotyeMessage message) {
            super.onSendMessage(code, message);
            UiShowUtil.getInstance().dismissLoading();
            // Only sends addressed to the current peer are handled, since the delegate receives
            // every send result from the API.
            if (message != null && message.getReceiver() != null && message.getReceiver().getName().equals(peerUser.getName())) {
                ChatMessage msg = ChatUtil.toChatMessage(message);
                // Saved to the local store before display so the next history load reads it back;
                // true is passed here, while the bulk save in loadMessages passes false.
                ChatMsgDBHelper.saveMessage(peerUser.getName(), msg, true);
                // Code 805 shows the alert that the peer has blocked the user; a sing-order
                // message gets the longer text saying the order money returns to the wallet after
                // the order times out.
                if (code == 805) {
                    String hint;
                    if (msg.msgtype == ChatMessage.TYPE_SING) {
                        hint = "发送失败,对方已经把你拉黑,订单超时后金额会自动返回到你的钱包";
                    } else {
                        hint = "消息发送失败\n对方已经把你拉黑";
                    }
                    new Alert.Builder(ChatActivity.this).setMessage(hint)
                            .setLeftButton("确定", null).show();
                }
                // Added even when the send failed so the row appears; addMessage replaces a row
                // with the same repId instead of adding a duplicate.
                addMessage(msg);
            }
        }

        @Override
        public void onReceiveMessage(GotyeMessage message) {
            super.onReceiveMessage(message);
            // Only incoming messages from the current peer are stored and shown; others are
            // ignored here.
            if (message != null && message.getSender() != null && message.getSender().getName().equals(peerUser.getName())) {
                ChatMessage msg = ChatUtil.toChatMessage(message);
                ChatMsgDBHelper.saveMessage(peerUser.getName(), msg, true);
                addMessage(msg);
            }
        }

        // Completes a tap on an image or voice row: the tap shows loading and requests the
        // download, and this callback opens the image viewer or plays the audio.
        @Override
        public void onDownloadMediaInMessage(int code, GotyeMessage message) {
            super.onDownloadMediaInMessage(code, message);
            UiShowUtil.getInstance().dismissLoading();
            if (message != null && message.getType() == GotyeMessageType.GotyeMessageTypeImage) {
                ActivityUtil.openChatImageMessage(ChatActivity.this, message);
            } else if (message != null && message.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
                // Tries the media path first and then the extended path, keeping the first one
                // that exists on disk; if voice is still empty, neither file exists.
                String voice = "";
                if (StringUtils.isNotEmpty(message.getMedia().getPath())) {
                    File file = new File(message.getMedia().getPath());
                    if (file.exists()) {
                        voice = file.getAbsolutePath();
                    }
                }
                if (StringUtils.isEmpty(voice) && StringUtils.isNotEmpty(message.getMedia().getPathEx())) {
                    File file = new File(message.getMedia().getPathEx());
                    if (file.exists()) {
                        voice = file.getAbsolutePath();
                    }
                }
                if (StringUtils.isNotEmpty(voice)) {
                    // A new player per playback, whose playing id is the message time in millis;
                    // getItemView compares the same value to choose the stop icon.
                    voicePlayer = new PlayUtils(ChatActivity.this, voice);
                    voicePlayer.setListener(playListener);
                    voicePlayer.setPlayingId(DateUtils.getInstance().toMillis(message.getDate()));
                    voicePlayer.play(new File(voice));
                } else {
                    UiShowUtil.getInstance().showToast(ChatActivity.this, "获取语音失败");
                }
            }
        }
    };
    /**
     * Refreshes the list when playback starts or stops so voice rows swap start and stop icons;
     * onTick does nothing.
     */
    PlayUtils.CommentPlayListener playListener = new PlayUtils.CommentPlayListener() {
        @Override
        public void onTick(int delta) {

        }

        @Override
        public void onStart() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStop() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Peer profile from the local user store, later replaced by checkUser results; it supplies the
     * title, peer avatars and sing-order data, and may be null until a check returns.
     */
    UserBean chatUser;
    /**
     * View type ids shared by getItemType and getItemView; they run 0 to 12, hence a type count of
     * 13, and 0 covers every system-style row.
     */
    private final int viewTypeUnknown = 0;
    private final int viewTypeTextOther = 1;
    private final int viewTypeTextSelf = 2;
    private final int viewTypeSingOther = 3;
    private final int viewTypeSingSelf = 4;
    private final int viewTypeSingedOther = 5;
    private final int viewTypeSingedSelf = 6;
    private final int viewTypeExpOther = 7;
    private final int viewTypeExpSelf = 8;
    private final int viewTypeImageOther = 9;
    private final int viewTypeImageSelf = 10;
    private final int viewTypeVoiceOther = 11;
    private final int viewTypeVoiceSelf = 12;

    @Override
    protected void initView() {
        setLayoutId(R.layout.activity_chat);
        // 45 dp converted to pixels, for example about 135 at density 3; set before the base
        // initView runs.
        iconSize = UiUtil.dip2px(this, 45f);
        super.initView();
    }

    @Override
    protected void initViews() {
        // Resize mode lets the input bar push the list up instead of covering it; the keyboard
        // starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        chatMenuMoreUtil = new ChatMenuMoreUtil(this, this);
        chatMenu = (ChatMenuView) findViewById(R.id.chat_menu);
        titleText = (TextView) findViewById(R.id.title_txt);
        // Transparent cache hint plus a grey background, divider and selector keep rows on one
        // uniform grey; divider height is 10 dp in pixels.
        listView.setCacheColorHint(0);
        listView.setBackgroundColor(Color.parseColor("#eeeeee"));
        listView.setDivider(getResources().getDrawable(R.drawable.drawable_eeeeee));
        listView.setSelector(getResources().getDrawable(R.drawable.drawable_eeeeee));
        listView.setDividerHeight((int) (getResources().getDisplayMetrics().density * 10));
        ((ImageButton) findViewById(R.id.title_left)).setOnClickListener(this);
        ImageButton btn = (ImageButton) findViewById(R.id.title_right);
        btn.setImageResource(R.drawable.wesing_title_icon_more);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        findViewById(R.id.chat_user_sing_list).setOnClickListener(this);
        // Mode 0 is the collapsed state; every close path in this class sets it.
        chatMenu.setMode(0);
        chatMenu.setChatMenuAction(this);
        // Touching the list while the menu is open closes the menu and consumes that touch so it
        // doesn't also act on a row; otherwise touches pass through.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed = false;
                if (chatMenu.isOpen()) {
                    chatMenu.setMode(0);
                    consumed = true;
                }
                return consumed;
            }
        });

        // The sing-list hint banner shows until its icon is tapped, which stores chatSing as false
        // so it stays hidden.
        if (UserUtil.getPreferences(this).getBoolean("chatSing", true)) {
            findViewById(R.id.ui_hint_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.ui_hint_layout).setOnClickListener(this);
            findViewById(R.id.ui_hint_icon).setOnClickListener(this);
        } else {
            findViewById(R.id.ui_hint_layout).setVisibility(View.GONE);
        }

        // items is created before the session opens because the delegate's callbacks append to it.
        items = new ArrayList<>();
        initialLoad = true;
        // openSession finishes the activity when neither peer extra is present; peerUser then
        // stays null and the load is skipped.
        openSession();
        if (peerUser != null) {
            loadData(false, true);
        }
    }

    private void openSession() {
        // The delegate is registered first so replies to the detail requests below are received.
        Gotye.getApi().addListener(gotyeListener);
        loginUser = Gotye.getApi().getLoginUser();
        // The peer comes from a serialized user under o_user, otherwise from a bare id under
        // o_uid; with neither, the screen closes.
        String pid = getIntent().getStringExtra("o_uid");
        peerUser = (GotyeUser) getIntent().getSerializableExtra("o_user");
        if (peerUser == null && StringUtils.isNotEmpty(pid)) {
            peerUser = new GotyeUser(pid);
        }
        if (peerUser == null && StringUtils.isEmpty(pid)) {
            finish();
        } else {
            // Activates the peer's session, requests both users' details (answered in
            // onGetUserDetail), marks the peer's messages read and records the peer as the current
            // chat.
            Gotye.getApi().activeSession(peerUser);
            Gotye.getApi().getUserDetail(loginUser, true);
            Gotye.getApi().getUserDetail(peerUser, true);
            Gotye.getApi().markMessagesAsRead(peerUser, true);
            ChatUtil.setNowChat(this, peerUser.getName());
            // Posts 0 under the chat_service_remove_n tag to EventBus subscribers.
            EventBus.getDefault().post(Integer.valueOf(0), "chat_service_remove_n");
            // A cached profile sets the title immediately; checkUser then replaces it with the
            // profile it returns.
            chatUser = UserDBHelper.loadUser(peerUser.getName());
            if (chatUser != null) {
                titleText.setText(chatUser.nickname);
            }
            UserUtil.checkUser(this, peerUser.getName(), null, new UserUtil.onCheckUserAction() {
                @Override
                public void onUserChecked(UserBean u, boolean isOk) {
                    // The checked profile becomes chatUser and supplies the peer's nickname and
                    // the title.
                    chatUser = u;
                    peerUser.setNickname(chatUser.nickname);
                    titleText.setText(chatUser.nickname);
                }
            });
        }
    }

    /**
     * Undoes openSession: deactivates the session, unregisters the delegate, closes the more menu
     * and clears the current-chat name.
     */
    private void closeSession() {
        Gotye.getApi().deactiveSession(peerUser);
        Gotye.getApi().removeListener(gotyeListener);
        chatMenuMoreUtil.dismiss();
        ChatUtil.setNowChat(this, "");
    }

    @Override
    protected void onPause() {
        // Voice stops whenever the screen leaves the foreground.
        stopVoice();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After teardown, posts true to subscribers of the MsgChatFragment_TAG tag.
        stopVoice();
        closeSession();
        super.onDestroy();
        EventBus.getDefault().post(true, "MsgChatFragment_TAG");
    }

    /**
     * Returns 0 because the layout is supplied through setLayoutId in initView.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open menu; only a press with the menu closed leaves the screen.
        if (chatMenu.isOpen()) {
            chatMenu.setMode(0);
        } else {
            super.onBackPressed();
        }
    }

    private void stopVoice() {
        // Acts only on a player that exists and is playing.
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
    }

    /**
     * Inserts or replaces one message, then refreshes and scrolls to the bottom. Own messages
     * match on repId and peer messages on bdid, skipping zero ids. For example, a text added by
     * sendMessage with repId 1700 is overwritten, not duplicated, by a later copy carrying repId
     * 1700.
     */
    private void addMessage(ChatMessage msg) {
        if (msg != null && ChatUtil.isKnownMsgType(msg.msgtype)) {
            boolean isSelf = StringUtils.isNotEmpty(msg.senderid) && msg.senderid.equals(MainApplication.getInstance().getUserBean().id);
            int idx = -1;
            int limit = items.size();
            for (int i = 0; i < limit; i++) {
                // Because && binds tighter than ||, the test reads: own message with a matching
                // repId, or peer message with a matching bdid.
                if ((isSelf && msg.repId != 0L && items.get(i).repId == msg.repId) || !isSelf && msg.bdid != 0L && msg.bdid == items.get(i).bdid) {
                    idx = i;
                    break;
                }
            }
            loadAvatar(msg, isSelf);
            if (idx < 0) {
                items.add(msg);
                // A new sing-order message also gets a system tip showing its money, built the
                // same way as in loadMessages; a replacement adds no extra tip.
                if (msg.msgtype == ChatMessage.TYPE_SING) {
                    ChatMessage tips = new ChatMessage();
                    tips.repId = System.currentTimeMillis();
                    tips.msgtype = ChatMessage.TYPE_SYSYTEM;
                    tips.msgcontent = getString(isSelf ? R.string.chat_stytem_sing_self : R.string.chat_stytem_sing, msg.money + "");
                    loadAvatar(tips, isSelf);
                    items.add(tips);
                }
            } else {
                items.remove(idx);
                items.add(idx, msg);
            }
            // The adapter is created on first use, so a message that arrives before the first load
            // finishes still creates it.
            if (adapter == null) {
                adapter = new MyAdapter(items);
                refreshView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The delay lets the list lay out the new row before scrolling; the target position is
            // the list size, just past the last row.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(items.size());
                }
            }, 200);
        }
    }

    /**
     * Starts the history task only for an immediate load; a delayed load runs only the base logic.
     */
    @Override
    public void loadData(boolean isDelayed, boolean needLoading) {
        super.loadData(isDelayed, needLoading);
        if (isDelayed == false) {
            new AnsyTry().execute();
        }
    }

    /**
     * Builds a system row with a fresh repId whose text is the formatted timestamp; callers drop
     * it when that text is empty.
     */
    private ChatMessage createTimeHint(long ts) {
        ChatMessage time = new ChatMessage();
        time.msgtype = ChatMessage.TYPE_SYSYTEM;
        time.repId = System.currentTimeMillis();
        time.msgcontent = DateUtils.getInstance().formatTimestamp(ts);
        return time;
    }

    /**
     * Own messages use the app user's portrait, peer messages use chatUser's portrait, and the
     * message's own header url is the fallback while chatUser is null. Any failure is printed and
     * leaves mPhotosBean unchanged.
     */
    private void loadAvatar(ChatMessage msg, boolean isSelf) {
        try {
            if (msg != null) {
                if (isSelf) {
                    msg.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(MainApplication.getInstance().getUserBean().headPortrait, iconSize, iconSize, true);
                } else if (chatUser != null) {
                    msg.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(chatUser.headPortrait, iconSize, iconSize, true);
                } else {
                    msg.mPhotosBean = ImageAnalyticalUtils.buildPhotosBean(msg.headerurl, iconSize, iconSize, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled: a sing-list result flagged isSendSingList sends an
        // invitation text, and an album result sends each chosen path as an image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ActivityUtil.REQUEST_USER_SING_LIST && data != null && data.getBooleanExtra("isSendSingList", false)) { // 发送歌单邀请
                ChatMessage msg = new ChatMessage();
                msg.action = ChatMessage.ACTION_TYPE_SING_LIST;
                msg.msgtype = ChatMessage.TYPE_TEXT;
                msg.msgcontent = "添加歌单邀请";
                sendMessage(msg);
            } else if (requestCode == ActivityUtil.REQUEST_ALBUM) {
                List<String> paths = new ArrayList<>();
                if (data != null) {
                    paths = data.getStringArrayListExtra("data");
                }
                if (paths != null && paths.size() > 0) {
                    // Several images get a red toast instead of the loading dialog; a single image
                    // shows loading, which onSendMessage dismisses.
                    if (paths.size() > 1) { // 发送图片提醒
                        UiShowUtil.getInstance().showColorToast(this, "正在发送多张图片...", Color.parseColor("#ff6464"));
                    } else {
                        UiShowUtil.getInstance().showLoading(this, true);
                    }
                    for (String path : paths) {
                        // Image messages go straight to the API; their rows appear only when
                        // onSendMessage reports them.
                        GotyeMessage gotyeMessage = GotyeMessage.createImageMessage(loginUser, peerUser, path);
                        Gotye.getApi().sendMessage(gotyeMessage);
                    }
                } else {
                    UiShowUtil.getInstance().showToast(this, "获取图片失败，请重试");
                }
            }
        }
    }

    /**
     * Stamps sender fields and a clock-based repId, shows the row at once, then sends the
     * ChatMessage's string form as a text message. The repId lets addMessage replace this row when
     * the send result comes back with it.
     */
    private void sendMessage(ChatMessage msg) {
        if (msg != null) {
            msg.senderid = MainApplication.getInstance().getUserBean().id;
            msg.sendername = MainApplication.getInstance().getUserBean().nickname;
            msg.repId = System.currentTimeMillis();
            msg.headerurl = MainApplication.getInstance().getUserBean().headPortrait;
            GotyeMessage gotyeMessage = GotyeMessage.createTextMessage(loginUser, peerUser, msg.toString());
            addMessage(msg);
            Gotye.getApi().sendMessage(gotyeMessage);
        }
    }

    @Override
    public void onSend(String msgCon) {
        // Reply gate shared with emoji, image and sing order: when the user's status is 2 and the
        // last row is the user's own message with isNotify 1, nothing is sent until the peer
        // replies. For example, while the greeting is the last row, every send shows the wait
        // toast.
        if (MainApplication.getInstance().getUserBean().status == 2 && items != null && items.size() > 0 && items.get(items.size() - 1).isNotify == 1 && items.get(items.size() - 1).senderid.equals(MainApplication.getInstance().getUserBean().id)) {
            UiShowUtil.getInstance().showToast(this, "等对方回应你了才可以继续发送消息");
        } else {
            ChatMessage msg = new ChatMessage();
            msg.msgtype = ChatMessage.TYPE_TEXT;
            msg.msgcontent = msgCon;
            sendMessage(msg);
        }
    }

    @Override
    public void onEmojiSelected(String msgCon) {
        // Applies the same reply gate as onSend before sending.
        if (MainApplication.getInstance().getUserBean().status == 2 && items != null && items.size() > 0 && items.get(items.size() - 1).isNotify == 1 && items.get(items.size() - 1).senderid.equals(MainApplication.getInstance().getUserBean().id)) {
            UiShowUtil.getInstance().showToast(this, "等对方回应你了才可以继续发送消息");
        } else {
            ChatMessage msg = new ChatMessage();
            // Emoji are sent as TYPE_SYSYTEM_EXP messages whose content is the key getItemView
            // looks up in the funny icon map.
            msg.msgtype = ChatMessage.TYPE_SYSYTEM_EXP;
            msg.msgcontent = msgCon;
            sendMessage(msg);
        }
    }

    @Override
    public void onStatusIconClick(int mode) {

    }

    @Override
    public void onModeChanged(int mode) {
        // Opening any menu panel scrolls to the bottom after the list resizes.
        if (mode != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(items.size());
                }
            }, 200);
        }
    }

    @Override
    public void onMoreItemClick(int action) {
        // The menu collapses after every choice, whether or not the gate blocked the action.
        switch (action) {
            case R.id.chat_menu_singorder:
                openSingOrder(false);
                break;
            case R.id.chat_menu_image:
                if (MainApplication.getInstance().getUserBean().status == 2 && items != null && items.size() > 0 && items.get(items.size() - 1).isNotify == 1 && items.get(items.size() - 1).senderid.equals(MainApplication.getInstance().getUserBean().id)) {
                    UiShowUtil.getInstance().showToast(this, "等对方回应你了才可以继续发送消息");
                } else {
                    // Image picking allows up to 5 pictures and must first pass the same reply
                    // gate as text.
                    ActivityUtil.openAlbumWithMaxCount(this, false, true, 0, false, false, 5);
                }
                break;
        }
        chatMenu.setMode(0);
    }

    /**
     * Checks the peer before ordering: on success chatUser is refreshed, then the singer is saved
     * and either the peer's sing list (openList) or the song list opens. chatUser is read even
     * when the check fails, so it must already be set.
     */
    private void openSingOrder(final boolean openList) {
        if (MainApplication.getInstance().getUserBean().status == 2 && items != null && items.size() > 0 && items.get(items.size() - 1).isNotify == 1 && items.get(items.size() - 1).senderid.equals(MainApplication.getInstance().getUserBean().id)) {
            UiShowUtil.getInstance().showToast(this, "等对方回应你了才可以继续发送消息");
        } else {
            UserUtil.checkUser(this, peerUser.getName(), chatUser, new UserUtil.onCheckUserAction() {
                @Override
                public void onUserChecked(UserBean u, boolean isOk) {
                    if (isOk) {
                        chatUser = u;
                        titleText.setText(chatUser.nickname);
                    }
                    ChatUtil.saveNowSinger(ChatActivity.this, chatUser.id, chatUser.nickname, chatUser.price);
                    if (openList) {
                        ActivityUtil.openUserSingList(ChatActivity.this, chatUser.id, chatUser.nickname, false);
                    } else {
                        SingingListActivity.start(ChatActivity.this, "1", false, chatUser);
                    }
                }
            });


        }
    }

    /**
     * Runs after the first load and sends only when the user's status is 2 and no rows exist;
     * isNotify 1 then makes the greeting trip the reply gate.
     */
    private void sendGreeting() {
        if (MainApplication.getInstance().getUserBean().status == 2 && (items == null || items.size() <= 0)) {
            ChatMessage msg = new ChatMessage();
            msg.msgtype = ChatMessage.TYPE_TEXT;
            msg.msgcontent = "在200码的速度中，我打开买唱看到的第一个人是你！脑海里回荡着一首歌，忍不住哼起，点我~我要唱给你听~";
            msg.isNotify = 1;
            sendMessage(msg);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes every click; row views carry their data in the tag: a sender id, a database id, a
        // ChatMessage or an API message.
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right: // 更多菜单
                chatMenuMoreUtil.show(view);
                break;
            case R.id.chat_menu_more_lahei: // 加入黑名单
                // Blocking shows a loading dialog that onAddBlocked dismisses.
                chatMenuMoreUtil.dismiss();
                UiShowUtil.getInstance().showLoading(this, true);
                Gotye.getApi().reqAddBlocked(peerUser);
                break;
            case R.id.chat_menu_more_jubao: // 举报
                chatMenuMoreUtil.dismiss();
                Bundle tifBundle = new Bundle();
                tifBundle.putInt("type", 1);
                tifBundle.putString("userId", peerUser.getName());
                ReportOrderActivity.start(this, tifBundle);
                break;
            case R.id.item_chat_msg_head:
                // Tapping an avatar opens that user's page, except for the user's own avatar.
                if (StringUtils.isNotEmpty(view.getTag()) && !view.getTag().toString().equals(MainApplication.getInstance().getUserBean().id)) {
                    OtherUserActivity.start(this, view.getTag().toString(), true);
                }
                break;
            case R.id.item_chat_msg_resend: // 重发消息
                if (view.getTag() != null) {
                    // A tag that doesn't parse leaves dbid at 0, which resendMessage ignores.
                    long dbid = 0l;
                    try {
                        dbid = Long.parseLong(view.getTag().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resendMessage(dbid, view);
                }
                break;
            case R.id.item_chat_msg_layout:
                if (view.getTag() != null && view.getTag() instanceof ChatMessage) {
                    showSingOrderDialog((ChatMessage) view.getTag());
                }
                break;
            case R.id.item_chat_msg_text:
                if (view.getTag() != null && view.getTag() instanceof ChatMessage) {
                    ChatMessage msg = (ChatMessage) view.getTag();
                    if (StringUtils.isNotEmpty(msg.senderid) && !msg.senderid.equals(MainApplication.getInstance().getUserBean().id)) {
                        // Only a peer's sing-list invitation reacts to a tap, opening the app
                        // user's own sing list.
                        if (msg.action == ChatMessage.ACTION_TYPE_SING_LIST) {
                            ActivityUtil.openUserSingList(this, MainApplication.getInstance().getUserBean().id, MainApplication.getInstance().getUserBean().nickname, false);
                        }
                    }
                }
                break;
            case R.id.item_chat_msg_image:
                // Image rows carry their API message; the download reply opens the image viewer.
                if (view.getTag() != null && view.getTag() instanceof GotyeMessage) {
                    UiShowUtil.getInstance().showLoading(this, true);
                    Gotye.getApi().downloadMediaInMessage((GotyeMessage) view.getTag());
                }
                break;
            case R.id.item_chat_msg_voice:
                if (view.getTag() != null && view.getTag() instanceof GotyeMessage) {
                    GotyeMessage message = (GotyeMessage) view.getTag();
                    boolean play = false;
                    // Tapping the row that is playing stops it; any other voice row downloads its
                    // media and plays it in onDownloadMediaInMessage, replacing the current
                    // player.
                    if (voicePlayer != null && voicePlayer.isPlaying() && voicePlayer.isCurrentId(DateUtils.getInstance().toMillis(message.getDate()))) {
                        play = true;
                    }
                    if (play) {
                        stopVoice();
                    } else {
                        UiShowUtil.getInstance().showLoading(this, true);
                        Gotye.getApi().downloadMediaInMessage(message);
                    }
                } else {
                    stopVoice();
                }
                break;
            case R.id.chat_user_sing_list:
                openSingOrder(true);
                break;
            case R.id.ui_hint_icon:
                findViewById(R.id.ui_hint_layout).setVisibility(View.GONE);
                // commit writes synchronously, and initViews reads chatSing, so the hint stays
                // hidden on later opens.
                UserUtil.getPreferences(this).edit().putBoolean("chatSing", false).commit();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Long-pressing a text row opens the message action dialog; true is returned for every
        // view, so the long press is consumed.
        switch (view.getId()) {
            case R.id.item_chat_msg_text:
                if (view.getTag() != null && view.getTag() instanceof ChatMessage) {
                    ChatMessage msg = (ChatMessage) view.getTag();
                    new AlertMsgAction.Builder(ChatActivity.this, msg).setCancelable(true).show(); // 长按操作
                }
                break;
        }
        return true;
    }

    // 报名唱歌
    private void showSingOrderDialog(ChatMessage msg) {
        // By Java precedence the test is (peer message and TYPE_SING) or TYPE_SINGED from either
        // side. The helper is created once and reused, and the user's choice is sent as an accept
        // or refuse order message.
        if (msg != null) {
            boolean isSelf = StringUtils.isNotEmpty(msg.senderid) && msg.senderid.equals(MainApplication.getInstance().getUserBean().id);
            if (!isSelf && msg.msgtype == ChatMessage.TYPE_SING || msg.msgtype == ChatMessage.TYPE_SINGED) {
                if (singOrderUtil == null) {
                    singOrderUtil = new SingOrderUtil();
                }
                singOrderUtil.initFromMessage(this, refreshView, msg, new SingOrderUtil.onSelectOrderEnd() {
                    @Override
                    public void onOrderSelected(boolean isOnOrder) {
                        ChatMessage singMessage = new ChatMessage();
                        singMessage.msgtype = isOnOrder ? ChatMessage.TYPE_ORDER_ACCEPT : ChatMessage.TYPE_ORDER_REFUSE;
                        sendMessage(singMessage);
                    }
                }, peerUser);
            }
        }
    }

    /**
     * Resends the API message with this database id from the last loaded list; the icon is hidden
     * and its tag reset to 0 first, so a second tap does nothing.
     */
    private void resendMessage(long dbid, View v) {
        if (dbid > 0) {
            GotyeMessage msg = ChatUtil.findMessageByDbId(dbid, gotyeMessages);
            if (msg != null) {
                if (v != null) {
                    v.setTag("0");
                    v.setVisibility(View.INVISIBLE);
                }
                Gotye.getApi().sendMessage(msg);
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // Own versus peer is decided by comparing senderid with the app user's id, so an empty
        // senderid counts as the peer; system and order tips fall through to 0.
        ChatMessage entity = items.get(position);
        boolean isSelf = StringUtils.isNotEmpty(entity.senderid) && entity.senderid.equals(MainApplication.getInstance().getUserBean().id);
        if (entity.msgtype == ChatMessage.TYPE_SINGED) {
            return isSelf ? viewTypeSingedSelf : viewTypeSingedOther;// 演唱后相应
        } else if (entity.msgtype == ChatMessage.TYPE_SING) {
            return isSelf ? viewTypeSingSelf : viewTypeSingOther; // 点歌
        } else if (entity.msgtype == ChatMessage.TYPE_TEXT) {
            return isSelf ? viewTypeTextSelf : viewTypeTextOther; // 文本
        } else if (entity.msgtype == ChatMessage.TYPE_SYSYTEM_EXP) {
            return isSelf ? viewTypeExpSelf : viewTypeExpOther; // 表情
        } else if (entity.msgtype == ChatMessage.TYPE_IMAGE) {
            return isSelf ? viewTypeImageSelf : viewTypeImageOther; // 图片
        } else if (entity.msgtype == ChatMessage.TYPE_VOICE) {
            return isSelf ? viewTypeVoiceSelf : viewTypeVoiceOther; // 语音
        }
        return viewTypeUnknown;
    }

    @Override
    public int getItemViewTypeCount() {
        // Twelve message layouts plus the system layout at type 0.
        return 13;
    }

    /**
     * True for the twelve avatar layouts; type 0 rows have no head or resend view, so the holder
     * leaves those fields null.
     */
    private boolean isKnownViewType(int type) {
        return type == viewTypeTextOther || type == viewTypeTextSelf ||
                type == viewTypeSingOther || type == viewTypeSingSelf ||
                type == viewTypeSingedOther || type == viewTypeSingedSelf ||
                type == viewTypeExpOther || type == viewTypeExpSelf ||
                type == viewTypeImageSelf || type == viewTypeImageOther ||
                type == viewTypeVoiceSelf || type == viewTypeVoiceOther;
    }

    /**
     * Sets a bubble's width to the screen width minus 120 dp, capped at 240 dp. At density 3 on a
     * 1080-pixel screen, 1080 - 360 = 720, equal to the cap; on 1440 pixels, 1080 is capped to
     * 720. Only views in a LinearLayout are changed.
     */
    private void adjustItemWidth(View item) {
        if (item != null && item.getParent() instanceof LinearLayout) {
            int width = screenWidth - (int) (density * 120f);
            if (width > (int) (density * 240f)) {
                width = (int) (density * 240f);
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.width = width;
            item.setLayoutParams(lp);
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final int itemType = getItemType(position);
        MsgHolder holder;
        // A new view is inflated unless the recycled view's tag is already a holder.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof MsgHolder)) {
            holder = new MsgHolder();
            View v;
            switch (itemType) {
                // The image and voice types are listed self first, but each still inflates the right
                // layout.
                case viewTypeTextOther:
                    v = View.inflate(this, R.layout.item_chat_msg_text, null);
                    break;
                case viewTypeTextSelf:
                    v = View.inflate(this, R.layout.item_chat_msg_text_self, null);
                    break;
                case viewTypeSingOther:
                    v = View.inflate(this, R.layout.item_chat_msg_sing, null);
                    break;
                case viewTypeSingSelf:
                    v = View.inflate(this, R.layout.item_chat_msg_sing_self, null);
                    break;
                case viewTypeSingedOther:
                    v = View.inflate(this, R.layout.item_chat_msg_singed, null);
                    break;
                case viewTypeSingedSelf:
                    v = View.inflate(this, R.layout.item_chat_msg_singed_self, null);
                    break;
                case viewTypeExpOther:
                    v = View.inflate(this, R.layout.item_chat_msg_exp, null);
                    break;
                case viewTypeExpSelf:
                    v = View.inflate(this, R.layout.item_chat_msg_exp_self, null);
                    break;
                case viewTypeImageSelf:
                    v = View.inflate(this, R.layout.item_chat_msg_image_self, null);
                    break;
                case viewTypeImageOther:
                    v = View.inflate(this, R.layout.item_chat_msg_image, null);
                    break;
                case viewTypeVoiceSelf:
                    v = View.inflate(this, R.layout.item_chat_msg_voice_self, null);
                    break;
                case viewTypeVoiceOther:
                    v = View.inflate(this, R.layout.item_chat_msg_voice, null);
                    break;
                default:
                    v = View.inflate(this, R.layout.item_chat_msg_system, null);
                    break;
            }
            // Only avatar layouts get head and resend views; the remaining holder fields are
            // filled by type, and the rest stay null.
            if (isKnownViewType(itemType)) {
                holder.headImage = (QCImageView) v.findViewById(R.id.item_chat_msg_head);
                holder.resendIcon = (ImageView) v.findViewById(R.id.item_chat_msg_resend);
            }
            if (itemType == viewTypeTextOther || itemType == viewTypeTextSelf) {
                holder.textView = (TextView) v.findViewById(R.id.item_chat_msg_text);
            } else if (itemType == viewTypeSingOther || itemType == viewTypeSingSelf) {
                holder.timeHintText = (TextView) v.findViewById(R.id.item_chat_msg_sing_time_hint);
                holder.priceText = (TextView) v.findViewById(R.id.item_chat_msg_price_layout);
                holder.singNameText = (TextView) v.findViewById(R.id.item_chat_msg_sing_name);
                holder.singToText = (TextView) v.findViewById(R.id.item_chat_msg_sing_to);
                holder.container = v.findViewById(R.id.item_chat_msg_layout);
                adjustItemWidth(holder.container);
            } else if (itemType == viewTypeSingedOther || itemType == viewTypeSingedSelf) {
                holder.singedImage = (QCImageView) v.findViewById(R.id.item_chat_msg_singed_image);
                holder.singedAtText = (TextView) v.findViewById(R.id.item_chat_msg_singed_at);
                holder.container = v.findViewById(R.id.item_chat_msg_layout);
                adjustItemWidth(holder.container);
            } else if (itemType == viewTypeExpSelf || itemType == viewTypeExpOther) {
                holder.emojiView = (ImageView) v.findViewById(R.id.item_chat_msg_exp);
            } else if (itemType == viewTypeImageSelf || itemType == viewTypeImageOther) {
                holder.photoImage = (QCImageView) v.findViewById(R.id.item_chat_msg_image);
            } else if (itemType == viewTypeVoiceSelf || itemType == viewTypeVoiceOther) {
                holder.voiceText = (TextView) v.findViewById(R.id.item_chat_msg_voice);
            } else {
                holder.systemView = (FilletBtView) v.findViewById(R.id.item_chat_msg_system);
            }
            v.setTag(holder);
            convertView = v;
        } else {
            holder = (MsgHolder) convertView.getTag();
        }

        ChatMessage entity = items.get(position);
        boolean isSelf = StringUtils.isNotEmpty(entity.senderid) && entity.senderid.equals(MainApplication.getInstance().getUserBean().id);

        if (isKnownViewType(itemType)) {
            // A failed own message shows the send-fail icon, tagged with its bdid for resending.
            // Otherwise the tag is reset to 0 and the icon shows the hi mark for notify messages
            // or stays invisible; both branches reset tag and listener because views are recycled.
            if (isSelf && entity.status != null && entity.status == GotyeMessageStatus.GotyeMessageStatusSendingFailed) { // 消息发送失败
                holder.resendIcon.setTag(entity.bdid + "");
                holder.resendIcon.setOnClickListener(this);
                holder.resendIcon.setVisibility(View.VISIBLE);
                holder.resendIcon.setImageResource(R.drawable.im_send_fail);
            } else {
                holder.resendIcon.setTag("0");
                holder.resendIcon.setOnClickListener(null);
                if (entity.isNotify == 1) { // 可以被撩
                    holder.resendIcon.setVisibility(View.VISIBLE);
                    holder.resendIcon.setImageResource(R.drawable.wesing_news_icon_hi);
                } else {
                    holder.resendIcon.setVisibility(View.INVISIBLE);
                }
            }
            holder.headImage.setTag(entity.senderid);
            holder.headImage.setOnClickListener(this);
            // Relies on loadAvatar having set mPhotosBean for every row with an avatar layout.
            ImageShow.loadImageWithType(holder.headImage, entity.mPhotosBean.photo, entity.mPhotosBean.cacheKey, ImageRequest.ImageType.SMALL);
        }

        if (itemType == viewTypeTextOther || itemType == viewTypeTextSelf) {
            holder.textView.setTag(entity);
            holder.textView.setOnClickListener(this);
            holder.textView.setOnLongClickListener(this);
            if (entity.action == ChatMessage.ACTION_TYPE_SING_LIST) {
                // Sing-list invitations ignore their text and show a fixed prompt, coloured
                // differently for own and peer rows.
                holder.textView.setText(Html.fromHtml("你还没有添加歌单?<font color='" + (isSelf ? "#2b2b2b" : "#419BF9") + "'>戳我添加</font>吧!"));
            } else {
                // Link movement makes links in the smiley-parsed text clickable.
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textView.setText(SmileyUtil.parseSmileys(this, getResources(), entity.msgcontent));
            }
        } else if (itemType == viewTypeSingOther || itemType == viewTypeSingSelf) {
            holder.container.setTag(entity);
            holder.container.setOnClickListener(this);
            holder.priceText.setText(entity.money);
            holder.singToText.setText(String.format("邀请%s演唱", entity.ksingername));
            holder.singNameText.setText(String.format("%s-%s", entity.songname, entity.singername));
            // The timeout hint comes from the OrdersTimeOut config value, falling back to the
            // string resource.
            holder.timeHintText.setText(CountUtil.getConfigOrResource("OrdersTimeOut", R.string.item_chat_msg_sing_time_hint));
        } else if (itemType == viewTypeSingedOther || itemType == viewTypeSingedSelf) {
            PointF focusPoint = new PointF();
            // Focus point 0,0 crops the singer image from its top-left corner.
            focusPoint.set(0, 0);
            holder.singedImage.getHierarchy().setActualImageFocusPoint(focusPoint);
            // HTTP urls load through the image pipeline, with the parsed second value or the url
            // itself as cache key; other values go to ShowImageTask, which uses the view's width
            // for both sides.
            if (StringUtils.isHttpUrl(entity.singerurl)) {
                String[] values = ImageAnalyticalUtils.parseBucketAndKey(entity.singerurl);
                String cacheKey = null;
                if (values != null) {
                    cacheKey = values[1];
                }
                ImageShow.loadImageWithType(holder.singedImage, entity.singerurl, TextUtils.isEmpty(cacheKey) ? entity.singerurl : cacheKey, ImageRequest.ImageType.SMALL);
            } else {
                new ShowImageTask(holder.singedImage, holder.singedImage.getLayoutParams().width, holder.singedImage.getLayoutParams().width, false).execute(entity.singerurl);
            }
            holder.singedAtText.setText(String.format("演唱者:%s", entity.ksingername));
            holder.container.setOnClickListener(this);
            holder.container.setTag(entity);
        } else if (itemType == viewTypeExpOther || itemType == viewTypeExpSelf) {
            int res = 0;
            // Emoji content is a key into the funny icon map; an empty or unknown key falls back
            // to funny_1.
            if (StringUtils.isNotEmpty(entity.msgcontent) && EmojiUtil.getInstance().getFunnyIcons().get(entity.msgcontent) != null) {
                res = (Integer) EmojiUtil.getInstance().getFunnyIcons().get(entity.msgcontent);
            }
            if (res <= 0) {
                res = R.mipmap.funny_1;
            }
            holder.emojiView.setImageResource(res);
        } else if (itemType == viewTypeImageOther || itemType == viewTypeImageSelf) {
            holder.photoImage.setTag(entity.message);
            holder.photoImage.setOnClickListener(this);
            String path = "" + (entity.isPath ? "file:///" : "") + entity.msgcontent;
            ImageShow.loadImage(holder.photoImage, path, path);
        } else if (itemType == viewTypeVoiceOther || itemType == viewTypeVoiceSelf) {
            holder.voiceText.setTag(entity.message);
            holder.voiceText.setOnClickListener(this);
            holder.voiceText.setText(formatDuration(entity.voiceLenght));
            // The message time in millis identifies the row to the player. The icon sits on the
            // left for own rows and on the right for peer rows, and shows stop only on the row
            // being played.
            long startTime = entity.message != null ? DateUtils.getInstance().toMillis(entity.message.getDate()) : 0;
            boolean play = voicePlayer != null && voicePlayer.isPlaying() && voicePlayer.isCurrentId(startTime);
            holder.voiceText.setCompoundDrawablesWithIntrinsicBounds(isSelf ? (play ? R.drawable.voice_stop_icon : R.drawable.voice_start_icon) : 0, 0, isSelf ? 0 : (play ? R.drawable.voice_stop_icon : R.drawable.voice_start_icon), 0);
        } else {
            if (entity.msgtype == ChatMessage.TYPE_ORDER_ACCEPT) {
                // Accept text comes from a config key chosen by side, with a resource fallback;
                // refuse uses string resources only; other system rows show their own content.
                holder.systemView.setText(CountUtil.getConfigOrResource(isSelf ? "SellDeliverGoods" : "BuyDeliverGoods", (isSelf ? R.string.order_accept_self : R.string.order_accept)));
            } else if (entity.msgtype == ChatMessage.TYPE_ORDER_REFUSE) {
                holder.systemView.setText((isSelf ? R.string.order_refuse_self : R.string.order_refuse));
            } else {
                holder.systemView.setText(entity.msgcontent);
            }
        }
        return convertView;
    }

    private String formatDuration(long duration) {
        // Formats milliseconds as seconds with one decimal and a double quote. For 2350, m = 2 and
        // (2350 - 2000) / 100 = 3, giving 2.3''; the tenth is truncated, so 2399 also gives 2.3''.
        long m = duration / 1000;
        return m + "." + (duration - m * 1000) / 100 + "''";
    }

    /**
     * Cached in each row view's tag; only the fields for that row's type are set.
     */
    private class MsgHolder {
        View container;
        QCImageView headImage;
        QCImageView singedImage;
        QCImageView photoImage;
        FilletBtView systemView;
        TextView textView;
        TextView singedAtText;
        TextView priceText;
        TextView singToText;
        TextView singNameText;
        TextView voiceText;
        TextView timeHintText;
        ImageView resendIcon;
        ImageView emojiView;
    }

    /**
     * Loads history off the main thread and swaps it into items on the main thread.
     */
    private class AnsyTry extends AsyncTask<String, String, List<ChatMessage>> {

        @Override
        protected List<ChatMessage> doInBackground(String... strings) {
            return loadMessages(strings);
        }

        @Override
        protected void onPostExecute(List<ChatMessage> result) {
            applyResult(result);
        }

        protected void applyResult(List<ChatMessage> result) {
            // Clears paging and refresh state, then replaces items wholesale, so rows added by
            // addMessage before this point are replaced by the loaded list.
            super.onPostExecute(result);
            hasMore = false;
            loading = false;
            refreshView.onRefreshComplete();
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            items.clear();
            if (result != null && result.size() > 0) {
                items.addAll(result);
            }
            if (adapter == null) {
                adapter = new MyAdapter(items);
                refreshView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // First load only: jump to the end and try the greeting, which needs the filled items
            // to tell whether the chat is empty.
            if (initialLoad) {
                initialLoad = false;
                listView.setSelection(items.size());
                sendGreeting();
            }
            UiShowUtil.getInstance().dismissLoading();
        }

        protected List<ChatMessage> loadMessages(String... params) {
            // Marks the peer's conversation read in the chat user table before reading history.
            ChatUserDBHelper.markRead(peerUser.getName());
            List<ChatMessage> res = new ArrayList<>();
            // The API's list is kept in gotyeMessages for resend lookups; each known message gets
            // its avatar and is saved while one writable table connection stays open.
            gotyeMessages = Gotye.getApi().getMessageList(peerUser, true);
            if (gotyeMessages != null && gotyeMessages.size() > 0) {
                ChatMsgTable chatMsgTable = new ChatMsgTable();
                chatMsgTable.openWritable();
                for (int i = 0; i < gotyeMessages.size(); i++) {
                    ChatMessage msg = ChatUtil.toChatMessage(gotyeMessages.get(i));
                    if (msg != null && ChatUtil.isKnownMsgType(msg.msgtype)) {
                        boolean isSelf = StringUtils.isNotEmpty(msg.senderid) && msg.senderid.equals(MainApplication.getInstance().getUserBean().id);
                        loadAvatar(msg, isSelf);
                        chatMsgTable.saveMessage(peerUser.getName(), msg, false);
                    }
                }
                chatMsgTable.close();
            }
            // Reads back ten more rows than last time: first 10, then 20 if 10 came back.
            List<ChatMessage> list = ChatMsgDBHelper.loadMessages(peerUser.getName(), pageOffset + 10);
            pageOffset = list != null ? list.size() : 0;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ChatMessage cur = list.get(i);
                    // A time tip for the first message always leads, unless its formatted text is
                    // empty.
                    if (i == 0) {
                        ChatMessage time = createTimeHint(cur.dbMsgTime);
                        if (StringUtils.isNotEmpty(time.msgcontent)) {
                            res.add(time);
                        }
                    }
                    if (cur != null && ChatUtil.isKnownMsgType(cur.msgtype)) {
                        boolean isSelf = StringUtils.isNotEmpty(cur.senderid) && cur.senderid.equals(MainApplication.getInstance().getUserBean().id);
                        loadAvatar(cur, isSelf);
                        res.add(cur);
                        // Sing orders are followed by the same money tip that addMessage builds.
                        if (cur.msgtype == ChatMessage.TYPE_SING) {
                            ChatMessage tips = new ChatMessage();
                            tips.repId = System.currentTimeMillis();
                            tips.msgtype = ChatMessage.TYPE_SYSYTEM;
                            tips.msgcontent = getString(isSelf ? R.string.chat_stytem_sing_self : R.string.chat_stytem_sing, cur.money + "");
                            loadAvatar(tips, isSelf);
                            res.add(tips);
                        }
                        long last = cur.dbMsgTime;
                        long next = 0;
                        if (i + 1 < list.size()) {
                            next = list.get(i + 1).dbMsgTime;
                        }
                        // A time tip goes between two messages whose dbMsgTime values differ by
                        // more than 600. For example, 1000 followed by 1700 gives 700, so a tip
                        // for 1700 is added; for the final message next stays 0, so no tip follows
                        // it.
                        if (next - last > 600) {
                            ChatMessage time = createTimeHint(next);
                            if (StringUtils.isNotEmpty(time.msgcontent)) {
                                res.add(time);
                            }
                        }
                    }
                }
            }
            return res;
        }
    }
}
