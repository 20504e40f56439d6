/*
 * Handles push SDK broadcasts: it acknowledges pass-through messages, turns their JSON payload
 * into a system notification, and binds the device client id to the logged-in user. onReceive
 * dispatches on the integer "action" extra and sends payload messages to showNoticeNotification.
 * That method parses a NoticeResp, may bump the unread notice count and announce it on EventBus,
 * then posts a notification whose tap opens MainActivity with the notice data as extras.
 * Broadcasts with no intent, no extras or an unhandled action are ignored.
 */
package com.qc.singing.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.calderia.xplibrary.utils.XPLog;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.NoticeResp;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.StringUtils;

import java.lang.reflect.Field;

import org.simple.eventbus.EventBus;

public class WeSingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent==null) {
			return;
		}

		Bundle bundle = intent.getExtras();
		if(bundle==null) {
			return;
		}

		switch (bundle.getInt("action")) {
			case 10001: // 透传消息
				byte[] payload = bundle.getByteArray("payload");

				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// The feedback call is made before the payload is checked, so a message is
				// acknowledged even when it carries no payload.
				PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				if (payload != null) {
					// Bytes are decoded with the platform default charset, and any exception while
					// building the notification is caught so it cannot crash the receiver.
					String data = new String(payload);
					try {
						showNoticeNotification(data,context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 10002: // 获取到clientid
				String cid = bundle.getString("clientid");
				if(!TextUtils.isEmpty(cid)){
					// Alias binding needs a logged-in user; without one, the client id is not used
					// here.
					if (MainApplication.getInstance().getUserBean()!=null){
						// 最简单应用的绑定设备别名
						PushManager.getInstance().bindAlias(MainApplication.getAppContext(), MainApplication.getInstance().getUserBean().id);
					}
				}
				break;
		}
	}

	private void showNoticeNotification(String dataResp, Context context) {
		XPLog.logWarn(dataResp);
		// noticeResp stays null for an empty string, malformed JSON or a missing "resp" object,
		// and in that case the method posts nothing.
		NoticeResp noticeResp = null;
		if(StringUtils.isNotEmpty(dataResp)){
			try {
				JSONObject obj = JSON.parseObject(dataResp);
				JSONObject objResp = obj.getJSONObject("resp");
				noticeResp = JsonObjectModule.parseObject(objResp,NoticeResp.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(noticeResp==null){
			return;
		}
		int nType = noticeResp.type;
		if(noticeResp.isCanAddUnread()){
			ChatUtil.addNoticeCount(context, 1, false);
			// Subscribers to the "msg_unread_show" tag receive the value 1 after the notice count
			// has been stored.
			EventBus.getDefault().post(1,"msg_unread_show");
		}

		NotificationManager manager = (NotificationManager)MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent noticeIntent = new Intent(context, MainActivity.class);
		noticeIntent.putExtra("noticeActionData",noticeResp.getActionData());
		noticeIntent.putExtra("noticeActionDataType",noticeResp.infoType);
		noticeIntent.putExtra("isNoticeAction", true);
		noticeIntent.putExtra("noticeType", nType);
		// The notice type is both the request code and, below, the notification id. A newer notice
		// of the same type therefore replaces the earlier one in the tray, and FLAG_CANCEL_CURRENT
		// swaps in its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, nType, noticeIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		String appShowName = context.getString(R.string.app_name);

		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.wesing_icon_notice_ta)
				.setTicker(appShowName)
				.setContentTitle(appShowName)
				.setContentText(noticeResp.getShowMsg())
				.setContentIntent(pendingIntent)
				.setNumber(0);

		Notification n = builder.getNotification();
		// Before Lollipop a different small icon drawable is used. From Lollipop on, the red
		// accent is written into the notification's color field by reflection, and a failure there
		// only leaves the default color.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			n.icon = R.drawable.wesing_icon_notice;
		}else{
			Class<?> builderClass = n.getClass();
			try {
				Field colorField = builderClass.getDeclaredField("color");
				colorField.setAccessible(true);
				colorField.set(n, context.getResources().getColor(R.color.red));
			} catch (Exception e) {
				e.printStackTrace();
			}
			n.icon =  R.drawable.wesing_icon_notice_ta;
		}
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		boolean sound = ChatUtil.isNoticeSoundEnabled(context);
		boolean vibrate = ChatUtil.isNoticeVibrateEnabled(context);
		// Sound and vibration follow the user's notice settings; with both off, the notification
		// still uses the default lights.
		if(sound&&vibrate) {
			n.defaults = Notification.DEFAULT_ALL;
		}else if(sound) {
			n.defaults = Notification.DEFAULT_SOUND;
		}else if(vibrate) {
			n.defaults = Notification.DEFAULT_VIBRATE;
		}else{
			n.defaults = Notification.DEFAULT_LIGHTS;
		}
		manager.notify(nType, n);
	}
}
