package com.qc.singing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.qc.singing.MainApplication;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.service.ChatService;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat helpers: turns chat SDK messages into the app's ChatMessage (the app sends its own messages
 * as the JSON of a ChatMessage in a text message), keeps the chat on screen and the singer being
 * ordered from, the notice switches and unread notice count, and the order card that is sent to
 * the singer once an order is paid.
 */
public class ChatUtil {

    private static final String PREFERENCES_NAME = "chat_util";
    /**
     * The screens opened from a chat to place an order; they close when the order card is sent.
     */
    private static final List<Activity> orderActivities = new ArrayList<>();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts the chat service, which keeps the chat logged in and notifies of new messages.
     */
    public static void init() {
        MainApplication application = MainApplication.getInstance();
        application.startService(new Intent(application, ChatService.class));
    }

    // ---- messages ----

    public static ChatMessage toChatMessage(GotyeMessage message) {
        if (message == null) {
            return null;
        }
        ChatMessage msg = null;
        if (message.getType() == GotyeMessageType.GotyeMessageTypeImage) {
            msg = new ChatMessage();
            msg.msgtype = ChatMessage.TYPE_IMAGE;
            msg.msgcontent = message.getMedia().getPath();
            msg.isPath = true;
        } else if (message.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
            msg = new ChatMessage();
            msg.msgtype = ChatMessage.TYPE_VOICE;
            msg.msgcontent = message.getMedia().getPath();
            msg.isPath = true;
            msg.voiceLenght = message.getDuration();
        } else {
            String text = message.getText();
            if (text != null && text.startsWith("{")) {
                try {
                    msg = JsonObjectModule.parseObject(text, ChatMessage.class);
                } catch (Exception e) {
                    msg = null;
                }
            }
            if (msg == null) {
                msg = new ChatMessage();
                msg.msgtype = ChatMessage.TYPE_TEXT;
                msg.msgcontent = text;
            }
        }
        msg.message = message;
        msg.bdid = message.getDbId();
        msg.status = message.getStatus();
        msg.dbMsgTime = message.getDate();
        if (StringUtils.isEmpty(msg.senderid) && message.getSender() != null) {
            msg.senderid = message.getSender().getName();
        }
        return msg;
    }

    public static boolean isKnownMsgType(int type) {
        return type >= ChatMessage.TYPE_TEXT && type <= ChatMessage.LAST_TYPE_INDEX;
    }

    public static GotyeMessage findMessageByDbId(long dbId, List<GotyeMessage> messages) {
        if (messages != null) {
            for (GotyeMessage message : messages) {
                if (message != null && message.getDbId() == dbId) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * The one-line text a chat session shows for its last message.
     */
    public static String getMessageDigest(ChatMessage msg) {
        if (msg == null) {
            return "";
        }
        switch (msg.msgtype) {
            case ChatMessage.TYPE_TEXT:
                return msg.action == ChatMessage.ACTION_TYPE_SING_LIST ? "[歌单]" : msg.msgcontent;
            case ChatMessage.TYPE_SING:
                return "[点歌]";
            case ChatMessage.TYPE_SINGED:
                return "[演唱]";
            case ChatMessage.TYPE_ORDER_ACCEPT:
                return "[已接单]";
            case ChatMessage.TYPE_ORDER_REFUSE:
                return "[已拒绝]";
            case ChatMessage.TYPE_SYSYTEM_EXP:
                return "[表情]";
            case ChatMessage.TYPE_IMAGE:
                return "[图片]";
            case ChatMessage.TYPE_VOICE:
                return "[语音]";
            default:
                return StringUtils.isEmpty(msg.msgcontent) ? "[消息]" : msg.msgcontent;
        }
    }

    /**
     * The chat user's nickname as the chat knows it, else its name (the user id).
     */
    public static String getTargetName(GotyeChatTarget target) {
        if (target instanceof GotyeUser && StringUtils.isNotEmpty(((GotyeUser) target).getNickname())) {
            return ((GotyeUser) target).getNickname();
        }
        return target.getName();
    }

    /**
     * The app gives chat users no icon of their own (only the nickname is set on the chat
     * profile), so there is none; screens show their default head image.
     */
    public static String getTargetIcon(GotyeChatTarget target) {
        return "";
    }

    // ---- the chat on screen and the singer ordered from ----

    /**
     * The user whose chat is on screen ("" for none); messages from them are not notified.
     */
    public static void setNowChat(Context context, String uid) {
        preferences(context).edit().putString("nowChat", uid).apply();
    }

    public static void saveNowSinger(Context context, String id, String nickname, double price) {
        preferences(context).edit().putString("singerId", id).putString("singerName", nickname)
                .putString("singerMinPrice", String.valueOf(price)).apply();
    }

    public static String getNowSingerId(Context context) {
        return preferences(context).getString("singerId", "");
    }

    public static String getNowSingerName(Context context) {
        return preferences(context).getString("singerName", "");
    }

    public static double getNowSingerMinPrice(Context context) {
        return Double.parseDouble(preferences(context).getString("singerMinPrice", "0"));
    }

    public static void addActivity(Activity activity) {
        if (!orderActivities.contains(activity)) {
            orderActivities.add(activity);
        }
    }

    public static void release(Activity activity) {
        orderActivities.remove(activity);
    }

    // ---- the order card ----

    /**
     * Keeps the order until it is paid; sendPendingPayInfo then sends it to the singer.
     */
    public static void savePayInfo(Context context, SingOrder order, SingingBean song) {
        UserBean user = MainApplication.getInstance().getUserBean();
        ChatMessage msg = new ChatMessage();
        msg.msgtype = ChatMessage.TYPE_SING;
        msg.orderId = order.id;
        msg.orderCreateTime = order.createDate;
        msg.money = String.valueOf(order.price);
        msg.songname = song.name;
        msg.singername = song.artist;
        msg.singerurl = song.surfaceImage;
        msg.ksingername = getNowSingerName(context);
        msg.senderid = user.id;
        msg.sendername = user.nickname;
        msg.headerurl = user.headPortrait;
        preferences(context).edit().putString("payInfo", msg.toString()).putString("payInfoTo", getNowSingerId(context)).apply();
    }

    public static String getPayInfoOrderId(Context context) {
        ChatMessage msg = JsonObjectModule.parseObject(preferences(context).getString("payInfo", null), ChatMessage.class);
        return msg == null ? "" : msg.orderId;
    }

    /**
     * Sends the kept order as an order card to the singer, forgets it and closes the order screens.
     */
    public static void sendPendingPayInfo(Context context) {
        SharedPreferences preferences = preferences(context);
        ChatMessage msg = JsonObjectModule.parseObject(preferences.getString("payInfo", null), ChatMessage.class);
        String to = preferences.getString("payInfoTo", "");
        if (msg != null && StringUtils.isNotEmpty(to)) {
            msg.repId = System.currentTimeMillis();
            GotyeMessage message = GotyeMessage.createTextMessage(new GotyeUser(msg.senderid), new GotyeUser(to), msg.toString());
            Gotye.getApi().sendMessage(message);
        }
        preferences.edit().remove("payInfo").remove("payInfoTo").apply();
        for (Activity activity : new ArrayList<>(orderActivities)) {
            activity.finish();
        }
        orderActivities.clear();
    }

    // ---- notices ----

    public static int getNoticeCount(Context context) {
        return preferences(context).getInt("noticeCount", 0);
    }

    /**
     * Adds count unread notices; with notify the message tab's dot is updated.
     */
    public static void addNoticeCount(Context context, int count, boolean notify) {
        setUnreadCount(context, getNoticeCount(context) + count, notify);
    }

    public static void setUnreadCount(Context context, int count, boolean notify) {
        preferences(context).edit().putInt("noticeCount", count).apply();
        if (notify) {
            EventBus.getDefault().post(count, "msg_unread_show");
        }
    }

    public static boolean isNoticeEnabled(Context context) {
        return preferences(context).getBoolean("notice", true);
    }

    public static void setNoticeEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("notice", enabled).apply();
    }

    public static boolean isNoticeSoundEnabled(Context context) {
        return preferences(context).getBoolean("noticeSound", true);
    }

    public static void setNoticeSoundEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("noticeSound", enabled).apply();
    }

    public static boolean isNoticeVibrateEnabled(Context context) {
        return preferences(context).getBoolean("noticeVibrate", true);
    }

    public static void setNoticeVibrateEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("noticeVibrate", enabled).apply();
    }

    /**
     * A message is notified when notices are on, it is of a kind the app shows and its sender's
     * chat is not the one on screen.
     */
    public static boolean shouldNotify(Context context, String senderId, int msgType) {
        return isNoticeEnabled(context) && isKnownMsgType(msgType)
                && !preferences(context).getString("nowChat", "").equals(senderId);
    }
}
