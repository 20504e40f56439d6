/*
 * Shows a full-screen popup grid of share and action buttons, and sends each tap either to a Umeng
 * share call or to a report callback. The constructor inflates the layout and sets up the popup,
 * and the setters store the share text. initSdk registers the platform handlers, and shareToAll
 * hands one content object per platform to the shared service that shareTo later posts through.
 * show builds a new adapter each time, leaving out hidden ids, and onItemClick switches on the
 * resource id that the adapter reports as each item's id.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.singing.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ShareUtil
 * @Description: 分享到各个平台
 */
public class ShareUtil implements OnItemClickListener {
	/**
	 * Used to inflate views, read resources and display metrics, show toasts and make every share
	 * call.
	 */
	private Activity activity;
	private PopupWindow popupWindow;
	private GridView gridView;
	/**
	 * Ids the adapter skips; null hides nothing. It is read only when an adapter is built, so a
	 * change applies on the next show.
	 */
	private List<Integer> hiddenItemIds;
	
	/**
	 * Share values, read only by shareToAll through the getters.
	 */
	private String title;
	private String content;
	private String targetUrl;
	private String imageUrl;
	/**
	 * May be null; then the report item only closes the popup.
	 */
	private OnActionClickListener actionClickListener;
	//友盟
	private final UMSocialService shareService = UMServiceFactory.a("com.umeng.share");
	/**
	 * @Desc:分享按键
	 * 按键id -> { 提示文字 int[0], 图标 int[1] }
	 */
	private Map<Integer, int[]> itemResources = new HashMap<Integer, int[]>() {
		{
			put(R.id.share_item_weixin_client, new int[] { R.string.share_item_weixin_client, R.drawable.weixin_cilent_icon });
			put(R.id.share_item_weixin, new int[] { R.string.share_item_weixin, R.drawable.weixin_icon });
			put(R.id.share_item_sina, new int[] { R.string.share_item_sina, R.drawable.sina_icon });
			put(R.id.share_item_qq_zone, new int[] { R.string.share_item_qq_zone, R.drawable.qq_zone_icon });
			put(R.id.share_item_qq, new int[] { R.string.share_item_qq, R.drawable.qq_icon });
			// This entry's icon slot is 0, so it holds text only; the adapter constructor never
			// adds this id.
			put(R.id.share_item_null ,new int[] { R.string.share_item_null, 0 });
			put(R.id.share_item_report, new int[] { R.string.share_item_report, R.drawable.share_report_icon });
			put(R.id.share_item_like, new int[] { R.string.share_item_like, R.drawable.share_like_icon });
			put(R.id.share_item_copy, new int[] { R.string.share_item_copy, R.drawable.share_copy_icon });
			put(R.id.share_item_cancel, new int[] { R.string.share_item_cancel, R.drawable.share_cancel_icon });

		}
	};

	/**
	 * @Desc:分享页面构造函数
	 * @param  _hiddenItemIds --隐藏的按键id组
	 */
	public ShareUtil(Activity _activity, List<Integer> _hiddenItemIds) {
		// Fails fast, since inflating and every later resource read need the activity.
		if (null == _activity) {
			throw new IllegalStateException("重要参数不能为空!");
		}
		this.activity = _activity;
		this.hiddenItemIds = _hiddenItemIds;
		View view = View.inflate(activity, R.layout.share_pop, null);
		this.gridView = ((GridView) view.findViewById(R.id.share_gridview));
		// This object is the grid's item listener, so taps on cells reach onItemClick.
		gridView.setOnItemClickListener(this);
		this.popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// On the PopupWindow API of this era, outside touches and the back key dismiss the popup
		// only when a background drawable is set.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setAnimationStyle(R.style.share_pop_anim);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.update();
		// A tap on the root view outside any grid cell closes the popup.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTargetUrl() {
		// A null or empty URL is replaced by the default and stored, so later calls return the
		// default until setTargetUrl changes it.
		if (TextUtils.isEmpty(targetUrl)) {
			targetUrl = Constants.DEFAULT_SHARE_URL;
		}
		return targetUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Only the report item is routed to the caller; the other actions are handled here.
	 */
	public interface OnActionClickListener {
		public void onReport();
	}

	public void setOnActionClickListener(OnActionClickListener actionClickListener) {
		this.actionClickListener = actionClickListener;
	}
	/**
	 * @Desc 展示分享页面
	 * @param parent--父视图
	 */
	public void show(View parent) {
		// Closes any current display so that repeated calls do not show the popup on top of
		// itself.
		dismiss();
		if (popupWindow != null) {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.share_pop_anim_item);
			anim.setInterpolator(new OvershootInterpolator());
			LayoutAnimationController controller = new LayoutAnimationController(anim);
			// 0 is ORDER_NORMAL, so children animate in index order. A delay of 0.6 starts each
			// child 0.6 of the animation's duration after the one before; with a 300 ms animation,
			// the child at index 2 starts at 360 ms.
			controller.setOrder(0);
			controller.setDelay(0.6f);
			gridView.setLayoutAnimation(controller);
			// A fresh adapter each time picks up the current hiddenItemIds and replays the layout
			// animation on newly laid-out cells.
			gridView.setAdapter(new ItemsAdapter());
		}
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is the layout resource id returned by getItemId, so narrowing it back to int
		// loses nothing.
		int itemId = (int) id;
		switch (itemId) {
			case R.id.share_item_qq_zone:
				// Each share case starts the post and then closes the popup; the result arrives
				// later as a toast.
				shareTo(activity, SHARE_MEDIA.QZONE);
				dismiss();
				break;
			case R.id.share_item_qq:
				shareTo(activity, SHARE_MEDIA.QQ);
				dismiss();
				break;
			case R.id.share_item_sina:
				shareTo(activity, SHARE_MEDIA.SINA);
				dismiss();


				break;
			case R.id.share_item_weixin:
				shareTo(activity, SHARE_MEDIA.WEIXIN);
				dismiss();
				break;
			case R.id.share_item_weixin_client:
				shareTo(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
				dismiss();
				break;

			case R.id.share_item_report:
				// Dismisses before the callback, so whatever the listener shows is not covered by
				// the popup.
				dismiss();
				if (actionClickListener != null)
					actionClickListener.onReport();
				break;
			case R.id.share_item_cancel:
				dismiss();
				break;
			// Like and copy do nothing here, and the popup stays open.
			case R.id.share_item_like:
			case R.id.share_item_copy:
				break;
			default:
				// Any other positive id shows the text string at index 0 of its itemResources
				// entry.
				if (itemId > 0) {
					UiShowUtil.showMessage(activity, itemResources.get(itemId)[0]);
				}
				break;
		}
	}

	/**
	 * @Desc:对所有支持的平台进行初始化
	 */
	public void initSdk(Activity activity) {

		// 设置新浪SSO handler
		shareService.c().a(new SinaSsoHandler());
		//设置腾讯sso handler
		shareService.c().a(new TencentWBSsoHandler());
		// 配置QQ和Qzone
		initQqSso(activity);
		//配置微信
		initWeixin(activity);
	}



	private void initQqSso(Activity activity){
		// The QQ and Qzone handlers are both built from the same activity, app id and key, and i()
		// is called on each.
		String qqAppSecret = Constants.QQ_APP_KEY;
		String qqAppId = Constants.QQ_APP_ID;
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppId, qqAppSecret);
		qqSsoHandler.i();
		QZoneSsoHandler qzoneSsoHandle = new QZoneSsoHandler(activity, qqAppId, qqAppSecret);
		qzoneSsoHandle.i();
	}


	/**
	 * 配置微信平台支持
	 *
	 * @param context
	 */
	public static void initWeixin(Activity context) {
		// Static, so it can run without a ShareUtil. Both handlers use the same id and secret;
		// only the second gets d(true) before i().
		String appId = Constants.WEIXIN_APP_ID;
		String appSecret = Constants.WEIXIN_APP_SECRET;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.i();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		wxCircleHandler.d(true);
		wxCircleHandler.i();
	}



	public void shareToAll(Activity activity) {
		// Reads through the getters, so an empty target URL becomes the default here.
		String shareTitle = getTitle();
		String shareContent = getContent();
		String shareImageUrl = getImageUrl();
		String shareTargetUrl = getTargetUrl();
		UMImage image;
		// With no image URL, the app's own drawable is used as the share image.
		if (!TextUtils.isEmpty(shareImageUrl)) {
			image = new UMImage(activity, shareImageUrl);
		} else {
			image = new UMImage(activity, R.drawable.wesing_icon);
		}

		// 设置新浪SSO handler
		shareService.c().a(new SinaSsoHandler());
		//设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		// Each platform's content object receives the same content, title, target URL and image,
		// and is then passed to shareService.
		qzone.d(shareContent);
		qzone.b(shareTargetUrl);
		qzone.a(shareTitle);
		qzone.a(image);
		shareService.a(qzone);
		//设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.d(shareContent);
		weixinContent.a(shareTitle);
		weixinContent.b(shareTargetUrl);
		weixinContent.a(image);
		shareService.a(weixinContent);
		//设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.d(shareContent);
		circleMedia.a(shareTitle);
		circleMedia.a(image);
		circleMedia.b(shareTargetUrl);
		shareService.a(circleMedia);
		//设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.d(shareContent);
		qqShareContent.a(shareTitle);
		qqShareContent.a(image);
		qqShareContent.b(shareTargetUrl);
		shareService.a(qqShareContent);
		//设置新浪微博分享内容
		SinaShareContent sinaContent=new SinaShareContent();
		sinaContent.d(shareContent);
		sinaContent.a(shareTitle);
		sinaContent.b(shareTargetUrl);
		sinaContent.a(image);
		shareService.a(sinaContent);
	}

	// 分享到指定平台
	private void shareTo(final Activity activity, SHARE_MEDIA target) {
			// The completion callback toasts the outcome: only eCode 200 counts as success, and
			// any other code is shown in brackets, for example 500 gives "分享失败 [500]".
			shareService.a(activity, target, new SnsPostListener() {

				@Override
				public void a() {
				}

				@Override
				public void a(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					String showText = "分享成功";
					if (eCode != 200) {
						showText = "分享失败 [" + eCode + "]";
					}
					Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();
				}
			});

	}







	/**
	 * @Desc:分享按键的适配器
	 */
	private class ItemsAdapter extends BaseAdapter {
		/**
		 * First-row cells have a fixed height of 75 dp; later rows wrap their content.
		 */
		private android.widget.AbsListView.LayoutParams firstRowParams,otherRowParams;
		private List<Integer> itemIds = null;
		public ItemsAdapter() {
			// Four columns, each a quarter of the screen width: a 1080 px screen gives 270 px
			// cells, and at density 3 the fixed height is 225 px.
			gridView.setNumColumns(4);
			firstRowParams=new android.widget.AbsListView.LayoutParams((int)(activity.getResources().getDisplayMetrics().widthPixels / 4),(int)(75 * activity.getResources().getDisplayMetrics().density));
			otherRowParams=new android.widget.AbsListView.LayoutParams((int)(activity.getResources().getDisplayMetrics().widthPixels / 4),LayoutParams.WRAP_CONTENT);
			itemIds = new ArrayList<Integer>();
			// The order of these calls sets the grid order; a hidden id is dropped, so every later
			// item moves up one position.
			addItem(R.id.share_item_qq);
			addItem(R.id.share_item_qq_zone);
			addItem(R.id.share_item_weixin);
			addItem(R.id.share_item_weixin_client);
			addItem(R.id.share_item_sina);

			addItem(R.id.share_item_report);
			addItem(R.id.share_item_like);
			addItem(R.id.share_item_copy);
			addItem(R.id.share_item_cancel);

		}
		
		/** 
		 * @Function:addItem
		 * @Description: 生成listview的item
		 *
		 * @param:id
		 * @return：是否生成成功
		 */
		private boolean addItem(int id) {
			// A null list hides nothing; a hidden id is not added and gives false.
			if (hiddenItemIds != null && hiddenItemIds.contains(id)) {
				return false;
			}
			itemIds.add(id);
			return true;
		}

		@Override
		public int getCount() {
			return itemIds.size();
		}

		@Override
		public Object getItem(int position) {
			return itemIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the resource id itself, which onItemClick switches on.
			return itemIds.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored; each call builds a new cell.
			View view = null;
			// Positive ids get an icon and text cell; any other id becomes a transparent spacer
			// sized like a first-row cell.
			if (itemIds.get(position) > 0) {
				view = View.inflate(activity, R.layout.show_pop_item, null);
				final ImageView iconImageView = ((ImageView) view.findViewById(R.id.share_item_show_image));
				TextView t = (TextView) view.findViewById(R.id.share_item_show_text);
				// Positions 0 to 7, the first two rows of four, get no padding and the fixed
				// height; later cells get 20 dp top padding, for example 40 px at density 2.
				if (position < 8) {
					view.setPadding(0, 0, 0, 0);
					view.setLayoutParams(firstRowParams);
				}else{
					view.setPadding(0, (int) (20 * activity.getResources().getDisplayMetrics().density), 0, 0);
					view.setLayoutParams(otherRowParams);
				}
				t.setText(itemResources.get(itemIds.get(position))[0]);
				iconImageView.setImageResource(itemResources.get(itemIds.get(position))[1]);
			} else {
				view = new TextView(activity);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setLayoutParams(firstRowParams); 
			}
			return view;
		}
	}

}
