/*
 * Downloads the share image in the background, shrinks it to 150x150 and stores its JPEG bytes as
 * the WeChat message thumbnail, then sends the message through the activity's wxApi on the main
 * thread. If any step of the download fails, the thumbnail stays unset and the message is still
 * sent. Scene 0 targets the chat session; scene 1 targets the timeline, with the description
 * copied into the title.
 */
package com.qc.singing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.InputStream;
import java.net.URL;

class WeixinShareTask extends AsyncTask {

	final ShareActivity activity;
	final String url;
	final WXMediaMessage message;
	final int scene;

	WeixinShareTask(ShareActivity shareActivity, String imageUrl, WXMediaMessage msg, int scene) {
		super();
		this.activity = shareActivity;
		this.url = imageUrl;
		this.message = msg;
		this.scene = scene;
	}

	@Override protected Object doInBackground(Object[] params) {
		return decodeThumb((Void[]) params);
	}

	@Override protected void onPostExecute(Object bitmap) {
		sendToWeixin((Bitmap) bitmap);
	}

	protected Bitmap decodeThumb(Void... voids) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = new URL(url).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			bitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true); // 缩略图
			if (bmp != bitmap) bmp.recycle();
			// Passing true makes toJpegBytes recycle the scaled bitmap after encoding it.
			message.thumbData = activity.toJpegBytes(bitmap, true); // 设置缩略图
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	protected void sendToWeixin(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// Any scene value other than 0 or 1 leaves req.scene at its default.
		if (scene == 0) {
			// 发送到朋友 SendMessageToWX.Req.WXSceneSession
			// 发送到朋友圈 SendMessageToWX.Req.WXSceneTimeline
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (scene == 1) {
			message.title = message.description; // 发送到朋友圈时用描述作标题
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		activity.wxApi.sendReq(req);
	}

}
