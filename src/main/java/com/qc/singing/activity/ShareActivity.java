/*
 * Shows a four-column grid of share targets for the ShareBean passed in the starting intent, and
 * sends that bean's title, content, image, link and subtitle to QQ, Qzone, WeChat or Weibo.
 * initViews sets up the grid and then calls initShareSdks, which fills the SDK fields that the
 * shareBy methods and the helper classes read from this activity. A tap goes through onItemClick,
 * which posts an event and then calls the matching shareBy method. QQ shares are posted as
 * runnables, while WeChat and Weibo shares first fetch a thumbnail in an AsyncTask that builds and
 * sends the final request. QqShareListener and a(BaseResponse) finish the activity once a result
 * arrives.
 */
package com.qc.singing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.utils.AccessTokenKeeper;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.ShareBean;
import com.qc.singing.utils.ThreadManager;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import icepick.State;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import com.qc.singing.player.PlayerControl;

/** 分享到QQ、QQ空间、微信、新浪微博 */
public class ShareActivity extends QCBaseActivity implements AdapterView.OnItemClickListener, IWeiboHandler.Response {

	/**
	 * Intent extra key under which start() stores the ShareBean and onCreate reads it back.
	 */
	public static final String EXTRA_SHARE_BEAN = "shareBean";
	/**
	 * EventBus tag that onFinish(String) subscribes to, so other code can close this screen by
	 * posting to it.
	 */
	public static final String EVENT_TAG_FINISH = "ShareActivity_onFinish";

	/**
	 * The bean travels as a Parcelable extra; without it onCreate finishes the new activity at
	 * once.
	 */
	public static void start(Activity context, ShareBean shareBean) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra(EXTRA_SHARE_BEAN, shareBean);
		context.startActivity(intent);
	}

	/**
	 * Public so that WeixinShareTask can send its request through it; it is set in initShareSdks.
	 */
	public IWXAPI wxApi;
	/**
	 * Filled from the intent in onCreate; every shareBy method dereferences it, so it must be
	 * non-null when an item is tapped.
	 */
	@State ShareBean mShareBean;
	@Bind(R.id.share_gridview) GridView mShareGridview;
	/**
	 * Maps each item id to {label string, icon drawable}; ItemsAdapter.getView reads index 0 and
	 * index 1.
	 */
	private Map<Integer, int[]> itemResources = new ShareIconMap(this);

	// QQ
	Tencent tencent;
	QQShare qqShare;
	QzoneShare qzoneShare;
	/**
	 * Shared by both QQ runnables and by onActivityResult, so friend and Qzone results end in the
	 * same toasts and the same finish().
	 */
	IUiListener qqListener = new QqShareListener(this);

	// 新浪微博
	@State IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Passed by WeiboShareTask only on the path where it must authorize before sending.
	 */
	AuthInfo authInfo;

	/**
	 * Read from AccessTokenKeeper in initShareSdks; when it is null, WeiboShareTask sends an empty
	 * string instead of a token.
	 */
	Oauth2AccessToken accessToken;

	/**
	 * Weibo results come back as a new intent. It is handed to mWeiboShareAPI.a together with this
	 * activity as the IWeiboHandler.Response, whose a(BaseResponse) then shows the outcome. This
	 * is skipped while the API has not been created.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (null != mWeiboShareAPI) {
			mWeiboShareAPI.a(intent, this);
		}
	}

	/**
	 * Every share path reads mShareBean, so the activity finishes right after creation when the
	 * bean is absent. A missing intent or bean finishes immediately.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Android requires super.onCreate on every path, even one that ends in finish(), so each
		// of the three branches calls it; mShareBean is already set before that call.
		Intent intent = getIntent();
		if (intent != null) {
			mShareBean = intent.getParcelableExtra(EXTRA_SHARE_BEAN);
			if (mShareBean == null) {
				super.onCreate(savedInstanceState);
				finish();
			} else {
				super.onCreate(savedInstanceState);
			}
		} else {
			super.onCreate(savedInstanceState);
			finish();
		}
	}

	/**
	 * The empty body means status icon taps have no effect on this screen.
	 */
	@Override public void onStatusIconClick(int position) {

	}

	@Override protected void initLayout() {
		setContentView(R.layout.share_pop);
	}

	@Override protected void initViews() {
		// Four columns with cells a quarter of the screen wide (see ItemsAdapter), so the five
		// targets form one row of four and a second row of one.
		mShareGridview.setNumColumns(4);
		mShareGridview.setOnItemClickListener(this);

		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.share_pop_anim_item);
		animation.setInterpolator(new OvershootInterpolator());
		LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation);
		layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// Cells animate in grid order; a delay of 0.6 starts each cell 0.6 of the animation's
		// duration after the previous one, and the overshoot makes them spring past their end
		// state.
		layoutAnimationController.setDelay(0.6f);
		mShareGridview.setLayoutAnimation(layoutAnimationController);

		// The layout animation is set before the adapter, so it applies to the first layout of the
		// cells.
		mShareGridview.setAdapter(new ItemsAdapter());

		// Creates the SDK handles that the share paths and result callbacks read.
		initShareSdks();
	}

	public void initShareSdks() {
		// QQ
		tencent = Tencent.createInstance(Constants.QQ_APP_ID, this);
		qqShare = new QQShare(this, tencent.getQQToken());
		qzoneShare = new QzoneShare(this, tencent.getQQToken());

		// 微信
		wxApi = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID);
		// The app id is registered here, before WeixinShareTask can call sendReq.
		wxApi.registerApp(Constants.WECHAT_APP_ID);

		// 新浪微博
		mWeiboShareAPI = WeiboShareSDK.a(this, Constants.WEIBO_APP_ID);
		mWeiboShareAPI.d();

		// Holds the app id, SERVER_URL and the requested permission scopes; used only when
		// WeiboShareTask takes the authorize path.
		authInfo = new AuthInfo(this, Constants.WEIBO_APP_ID, Constants.SERVER_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		accessToken = AccessTokenKeeper.readAccessToken(this);
	}

	@Override public int getContentViewId() {
		return 0; // View is from initLayout()
	}

	@Override public String getPageName() {
		return "ShareActivity";
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two request codes are forwarded, and only while qqListener is set, so the QQ
		// SDK's result reaches QqShareListener.
		if (qqListener != null && (requestCode == 10103 || requestCode == 10104)) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		}
	}

	// 接收微客户端博请求的数据
	@Override public void a(BaseResponse baseResponse) {
		// Codes 0, 1 and 2 select the success, cancel and failure toasts, and the failure toast
		// appends the SDK's message from c. Any other code shows nothing, but the activity
		// finishes in every case.
		switch (baseResponse.b) {
			case 0:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.c, Toast.LENGTH_LONG).show();
				break;
		}
		finish();
	}

	/**
	 * EventBus entry point; the string payload is ignored.
	 */
	@Subscriber(tag = EVENT_TAG_FINISH) public void onFinish(String msg) {
		finish();
	}

	/**
	 * Reached through the view binder's debouncing click listener on root_layout.
	 */
	@OnClick(R.id.root_layout) public void onFinish() {
		finish();
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's getItemId returns the item's resource id, so this cast recovers an
		// R.id.share_item_* value. Ids of 0 or less (blank cells) are ignored.
		int itemId = (int) id;
		if (itemId > 0) {
			// 发送(分享)消息
			Message msg = new Message();
			// A Message with what 0x1011 and the tapped item id as obj is posted under
			// PlayerControl.EVENT_TAG before any share starts, so subscribers to that tag see
			// which target was chosen.
			msg.what = 0x1011;
			msg.obj = itemId;
			EventBus.getDefault().post(msg, PlayerControl.EVENT_TAG);
			// An id not listed here still posts the event but shares nothing.
			switch (itemId) {
				case R.id.share_item_qq:
					shareByQQ(0);
					break;
				case R.id.share_item_qq_zone:
					shareByQQ(1);
					break;
				case R.id.share_item_sina:
					shareByWeibo();
					break;
				case R.id.share_item_weixin:
					shareByWeixin(0);
					break;
				case R.id.share_item_weixin_client:
					shareByWeixin(1);
					break;
			}
		}
	}

	/**
	 * Five fixed cells whose list order is the grid order; each position's item id is its resource
	 * id.
	 */
	private class ItemsAdapter extends BaseAdapter {

		private AbsListView.LayoutParams itemLayoutParams; // 子item布局参数
		private List<Integer> itemIds = new ArrayList<>();

		public ItemsAdapter() {
			// Width is a quarter of the screen, matching the four columns. For example, a screen
			// 1080 px wide gives cells 270 px wide and 75 dp tall.
			itemLayoutParams = new AbsListView.LayoutParams(UiUtil.getScreenWidth(ShareActivity.this) / 4, UiUtil.dip2px(ShareActivity.this, 75f));
			itemIds.add(R.id.share_item_qq);
			itemIds.add(R.id.share_item_qq_zone);
			itemIds.add(R.id.share_item_weixin);
			itemIds.add(R.id.share_item_weixin_client);
			itemIds.add(R.id.share_item_sina);
		}

		@Override public int getCount() {
			return itemIds.size();
		}

		@Override public Object getItem(int position) {
			return itemIds.get(position);
		}

		@Override public long getItemId(int position) {
			return itemIds.get(position);
		}

		/**
		 * Builds a new view on each call. Ids above 0 get their label and icon from itemResources;
		 * any other id becomes a transparent placeholder of the same size.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (itemIds.get(position) > 0) {
				view = View.inflate(ShareActivity.this, R.layout.show_pop_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.share_item_show_image);
				TextView textView = (TextView) view.findViewById(R.id.share_item_show_text);
				view.setPadding(0, 0, 0, 0);
				view.setLayoutParams(itemLayoutParams);
				textView.setText(itemResources.get(itemIds.get(position))[0]);
				imageView.setImageResource(itemResources.get(itemIds.get(position))[1]);
			} else {
				view = new TextView(ShareActivity.this);
				((TextView) view).setBackgroundColor(Color.TRANSPARENT);
				view.setLayoutParams(itemLayoutParams);
			}
			return view;
		}
	}

	/**
	 * 分享至QQ
	 * @param sourceId 0-发送给好友 1-发送给QQ空间
	 */
	private void shareByQQ(int sourceId) {

		// The subtitle doubles as the audio URL for music shares.
		String tag = mShareBean.getTag();
		String title = mShareBean.getTitle();
		String comment = mShareBean.getContent();
		String imageUrl = mShareBean.getImageUrl();
		String linkUrl = mShareBean.getLinkUrl();
		String extra = mShareBean.getSubtitle();

		if (sourceId == 0) {
			Bundle params = new Bundle();
			params.putString("title", title);
			params.putString("targetUrl", linkUrl);
			params.putString("summary", comment);
			params.putString("imageUrl", imageUrl);

			// Only a "music" tag with a non-empty subtitle adds audio_url and req_type 2;
			// otherwise the bundle carries just the four text fields and no req_type.
			if (!TextUtils.isEmpty(tag) && "music".equals(tag)) {
				if (!TextUtils.isEmpty(extra)) {
					params.putString("audio_url", extra);
					params.putInt("req_type", 2);
				}
			}

			postQQShare(params);

		} else if (sourceId == 1) {
			Bundle params = new Bundle();
			params.putString("title", title);
			params.putString("targetUrl", linkUrl);
			params.putString("summary", comment);
			// Qzone takes imageUrl as a list, which here always holds exactly one entry, the
			// bean's image URL, even when that value is null or empty. A sourceId other than 0 or
			// 1 does nothing.
			ArrayList<String> imgUrls = new ArrayList<>();
			imgUrls.add(imageUrl);
			params.putStringArrayList("imageUrl", imgUrls);

			postQzoneShare(params);
		}
	}

	private void postQQShare(Bundle params) {
		// The SDK call runs inside QqShareRunnable on ThreadManager's handler rather than inline.
		ThreadManager.getHandler().post(new QqShareRunnable(this, params));
	}

	private void postQzoneShare(Bundle params) {
		ThreadManager.getHandler().post(new QzoneShareRunnable(this, params));
	}

	/**
	 * 分享至微信
	 * @param sceneFromWxapi 0-朋友 1-朋友圈
	 */
	private void shareByWeixin(int sceneFromWxapi) {

		String tag = mShareBean.getTag();
		String title = mShareBean.getTitle();
		String desc = mShareBean.getContent();
		String imageUrl = mShareBean.getImageUrl();
		String linkUrl = mShareBean.getLinkUrl();
		String extra = mShareBean.getSubtitle();

		WXMediaMessage msg = new WXMediaMessage();
		// A music object is used only when the tag is "music" and the subtitle is non-empty: the
		// subtitle becomes musicUrl and the link becomes musicLowBandUrl. Otherwise a webpage
		// object points at the link.
		if (!TextUtils.isEmpty(tag) && "music".equals(tag) && !TextUtils.isEmpty(extra)) {
			WXMusicObject musicObject = new WXMusicObject();
			musicObject.musicUrl = extra;
			musicObject.musicLowBandUrl = linkUrl;
			msg.mediaObject = musicObject;
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = linkUrl;
			msg.mediaObject = webpage;
		}
		msg.title = title;
		msg.description = desc;

		// 下载图片, 生成小图
		new WeixinShareTask(this, imageUrl, msg, sceneFromWxapi).execute(new Void[0]); // 相关处理请在 WeixinShareTask#onPostExecute()

	}

	/**
	 * Crops the top-left square whose side is the smaller of width and height, draws it into an
	 * RGB_565 bitmap (dropping alpha) and returns it as quality-100 JPEG bytes. Example: a 150x100
	 * bitmap first gives w=100 and h=150, then w=h=100, so the result is a 100x100 square.
	 */
	byte[] toJpegBytes(Bitmap bitmap, boolean isRecycled) {
		int w = bitmap.getHeight();
		int h = bitmap.getWidth();
		if (w > h) {
			w = bitmap.getWidth();
			h = bitmap.getWidth();
		} else {
			w = bitmap.getHeight();
			h = bitmap.getHeight();
		}
		Bitmap bp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bp);
		canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
		// The source is recycled only after drawBitmap has read it, and only when the caller asks;
		// the square copy is recycled after compression in every case.
		if (isRecycled)
			bitmap.recycle();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bp.recycle();
		byte[] array = bos.toByteArray();
		try {
			bos.close();
		} catch (Exception e) {
			h = bitmap.getHeight();
			w = bitmap.getHeight();
		}
		return array;
	}

	/**
	 * 发送至新浪微博
	 */
	private void shareByWeibo() {

		String tag = mShareBean.getTag();
		String title = mShareBean.getTitle();
		String content = mShareBean.getContent();
		String imageUrl = mShareBean.getImageUrl();
		String trackUrl = mShareBean.getLinkUrl();
		String extra = mShareBean.getSubtitle();

		// This boolean from mWeiboShareAPI.a() is captured now, and in WeiboShareTask.sendToWeibo
		// it chooses between the two send calls.
		boolean authorized = mWeiboShareAPI.a();

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
		TextObject textObject = new TextObject();
		// The text part holds only the content; WeiboShareTask adds the image and the webpage or
		// music part.
		textObject.n = content;
		weiboMessage.a = textObject;

		new WeiboShareTask(this, imageUrl, weiboMessage, tag, extra, title, content, trackUrl, authorized).execute(new Void[0]); // 相关处理请在 WeiboShareTask#onPostExecute()
	}

	/**
	 * Builds the webpage part for non-music Weibo shares. j is filled from Utility.a() on each
	 * call, and desc fills both l and o.
	 */
	final WebpageObject buildWebpageObject(String title, String desc, Bitmap bitmap, String url) {
		WebpageObject obj = new WebpageObject();
		obj.j = Utility.a();
		obj.k = title;
		obj.l = desc;
		obj.a(bitmap);

		obj.h = url;
		obj.o = desc;
		return obj;
	}

	/**
	 * Builds the music part for shares tagged music that have an audio URL. url (the share link)
	 * goes into both h and r, extra (the audio URL) goes into q, and s is fixed at 10.
	 */
	MusicObject buildMusicObject(String title, String desc, Bitmap bitmap, String url, String extra) {
		MusicObject musicObject = new MusicObject();

		musicObject.j = Utility.a();
		musicObject.k = title;
		musicObject.l = desc;
		musicObject.a(bitmap);

		musicObject.h = url;
		musicObject.q = extra;
		musicObject.r = url;
		musicObject.s = 10;

		musicObject.o = desc;

		return musicObject;
	}
}
