/*
 * Runs in the background, listens for incoming chat messages through the chat API, saves them, and
 * shows one notification per sender with that sender's unread count. The first onStartCommand
 * registers a single GotyeDelegate and returns START_STICKY so the system restarts the service.
 * The listener lazily creates the notification manager and the notifiedIds map, which it shares
 * with removeN and onDestroy. removeN (fired by the "chat_service_remove_n" EventBus tag) and
 * onDestroy both clear every notification and the map. onDestroy also detaches the listener and
 * the EventBus subscription.
 */
package com.qc.singing.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.qc.singing.R;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.db.ChatMsgDBHelper;
import com.qc.singing.db.UserDBHelper;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.NoticeResp;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.Gotye;
import com.qc.singing.utils.UserUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 聊天消息通知服务
 */
public class ChatService extends Service {
    private GotyeDelegate listener;
    NotificationManager notificationManager;
    /**
     * Holds the sender ids that currently have a notification posted, so a new message can replace
     * that sender's earlier notification.
     */
    Map<Long,Boolean> notifiedIds;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            Gotye.getApi().removeListener(listener);
        }
        if(notifiedIds!=null){
            notifiedIds.clear();
        }
        if(notificationManager!=null){
            notificationManager.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The int argument is not used; any post to this tag clears all notifications and the map.
     */
    @Subscriber(tag = "chat_service_remove_n")
    public void removeN(int n){
        if(notificationManager!=null){
            notificationManager.cancelAll();
        }
        if(notifiedIds!=null){
            notifiedIds.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Gotye.getApi();
        // Repeated start commands reuse the existing listener, so each message is handled by one
        // delegate.
        if (listener == null) {
            listener = new GotyeDelegate() {
                @Override
                public void onReceiveMessage(GotyeMessage message) {
                    super.onReceiveMessage(message);
                    if(notifiedIds== null){
                        notifiedIds = new HashMap<>();
                    }
                    if(notificationManager == null){
                        notificationManager = (NotificationManager)(getSystemService(Context.NOTIFICATION_SERVICE));
                    }
                    ChatMessage msg = ChatUtil.toChatMessage(message);
                    if(msg == null){
                        return;
                    }
                    // Messages that fail conversion, or that ChatUtil.shouldNotify rejects for
                    // this sender and type, are neither saved nor shown.
                    if(ChatUtil.shouldNotify(ChatService.this,msg.senderid,msg.msgtype)){
                        ChatMsgDBHelper.saveMessage(msg.senderid,msg, true);
                        Intent noticeIntent = new Intent(ChatService.this, MainActivity.class);
                        int nType = NoticeResp.CHAT;
                        // When the message has no sender, senderId stays 0 and the count stays 1,
                        // so such messages share notification id 0.
                        long senderId = 0;
                        int needNotifyN = 1;
                        if(message!=null&&message.getSender()!=null){
                            noticeIntent.putExtra("noticeActionData",message.getSender().getName());
                            noticeIntent.putExtra("noticeType", nType);
                            noticeIntent.putExtra("isNoticeAction", true);
                            senderId = message.getSender().getId();
                            // The count is the chat API's unread total for this sender. A value of
                            // zero or less is raised to 1 below, so the text never reports zero
                            // new messages.
                            needNotifyN = Gotye.getApi().getUnreadMessageCount(message.getSender());
                            // Senders missing from the local user table are passed to
                            // UserUtil.checkUser; its result is not used here.
                            if(!UserDBHelper.hasUser(message.getSender().getName())){
                                UserUtil.checkUser(ChatService.this, message.getSender().getName(), null, null);
                            }
                        }
                        // Casting the long sender id to int gives both the request code and the
                        // notification id. With FLAG_CANCEL_CURRENT, each new message from the
                        // same sender replaces the pending intent's extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(ChatService.this, (int)senderId, noticeIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                        // A notification already shown for this sender is cancelled first, so the
                        // new one is posted in its place with the updated count.
                        if(notifiedIds!=null&&notifiedIds.get(senderId)!=null&&notifiedIds.get(senderId)){
                            notificationManager.cancel((int)senderId);
                        }
                        if(needNotifyN<=0){
                            needNotifyN = 1;
                        }
                        Notification.Builder builder = new Notification.Builder(ChatService.this)
                                .setSmallIcon(R.drawable.wesing_icon_notice_ta)
                                .setTicker(msg.sendername)
                                .setContentTitle(msg.sendername)
                                .setContentText("给你发了"+needNotifyN+"条新消息")
                                .setContentIntent(pendingIntent)
                                .setNumber(needNotifyN);

                        Notification n = builder.getNotification();
                        // Before Lollipop a different small icon is used. From Lollipop on, the
                        // red accent is written to the color field by reflection, and a failure
                        // there leaves the default color.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            n.icon = R.drawable.wesing_icon_notice;
                        }else{
                            Class<?> builderClass = n.getClass();
                            try {
                                Field colorField = builderClass.getDeclaredField("color");
                                colorField.setAccessible(true);
                                colorField.set(n, ChatService.this.getResources().getColor(R.color.red));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            n.icon =  R.drawable.wesing_icon_notice_ta;
                        }
                        n.flags |= Notification.FLAG_AUTO_CANCEL;
                        boolean sound = ChatUtil.isNoticeSoundEnabled(ChatService.this);
                        boolean vibrate = ChatUtil.isNoticeVibrateEnabled(ChatService.this);
                        // With both sound and vibration turned off in the notice settings, only
                        // the default lights are used.
                        if(sound&&vibrate) {
                            n.defaults = Notification.DEFAULT_ALL;
                        }else if(sound) {
                            n.defaults = Notification.DEFAULT_SOUND;
                        }else if(vibrate) {
                            n.defaults = Notification.DEFAULT_VIBRATE;
                        }else{
                            n.defaults = Notification.DEFAULT_LIGHTS;
                        }
                        notifiedIds.put(senderId,true);
                        notificationManager.notify((int)senderId, n);
                    }
                }

            };
            Gotye.getApi().addListener(listener);
        }

        return START_STICKY;
    }


}
