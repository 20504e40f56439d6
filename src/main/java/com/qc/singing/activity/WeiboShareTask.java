/*
 * Fetches the share image off the main thread, scales it to a 150x150 thumbnail and attaches it to
 * the message. Then, on the main thread, it adds a webpage or music part and sends the request. If
 * the fetch fails, a bundled drawable becomes that part's thumbnail and no image object is set.
 * The authorized flag picks either a direct send or a send that carries the auth info, the saved
 * token and a WeiboAuthCallback.
 */
package com.qc.singing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qc.singing.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

import java.io.InputStream;
import java.net.URL;

/** 分享至微博 */
class WeiboShareTask extends AsyncTask {

	final ShareActivity activity;
	final String url;
	final WeiboMultiMessage message;
	final String type;
	final String audioUrl;
	final String title;
	final String summary;
	final String imageUrl;
	final boolean authorized;

	WeiboShareTask(ShareActivity shareActivity, String imageUrl, WeiboMultiMessage msg, String tag, String extra, String title, String desc, String trackUrl, boolean authorized) {
		super();
		this.activity = shareActivity;
		this.url = imageUrl;
		this.message = msg;
		this.type = tag;
		this.audioUrl = extra;
		this.title = title;
		this.summary = desc;
		// Despite its name this field holds the share link (trackUrl); the image address is kept
		// in url.
		this.imageUrl = trackUrl;
		this.authorized = authorized;
	}

	@Override protected Object doInBackground(Object[] params) {
		return decodeImage((Void[]) params);
	}

	@Override protected void onPostExecute(Object bitmap) {
		sendToWeibo((Bitmap) bitmap);
	}

	protected Bitmap decodeImage(Void... voids) {
		Bitmap bitmap = null;
		try {
			ImageObject imageObject = new ImageObject();
			InputStream inputStream = new URL(url).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			bitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true); // 缩略图
			// When createScaledBitmap returns the same object, it must not be recycled, because it
			// is still in use.
			if (bmp != bitmap) bmp.recycle();
			imageObject.b(bitmap); // 设置缩略图
			message.b = imageObject;
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback keeps sendToWeibo supplied with a thumbnail, but message.b stays unset
			// on this path.
			bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wesing_icon);
		}
		return bitmap;
	}

	protected void sendToWeibo(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// The music part is used only when the type is "music" and the audio URL is non-empty;
		// every other case gets a webpage part.
		if (TextUtils.isEmpty(type) || !"music".equals(type) || TextUtils.isEmpty(audioUrl)) {
			message.c = activity.buildWebpageObject(title, summary, bitmap, imageUrl);
		} else {
			message.c = activity.buildMusicObject(title, summary, bitmap, imageUrl, audioUrl);
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.a = String.valueOf(System.currentTimeMillis());
		request.c = message;
		// 3. 发送请求消息到微博，唤起微博分享界面
		if (authorized) {
			activity.mWeiboShareAPI.a(activity, request);
		} else {
			// Without a saved token an empty string is sent, and authorization then runs through
			// WeiboAuthCallback.
			String accessToken = activity.accessToken != null ? activity.accessToken.d() : "";
			activity.mWeiboShareAPI.a(activity, request, activity.authInfo, accessToken, new WeiboAuthCallback(this));
		}
	}

}
