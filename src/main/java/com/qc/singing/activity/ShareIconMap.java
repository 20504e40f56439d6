/*
 * Maps each share grid item id to a two-element array: index 0 is the label string resource and
 * index 1 is the icon drawable. ShareActivity's adapter reads both when it builds a cell, so every
 * id the adapter lists needs an entry here.
 */
package com.qc.singing.activity;

import android.support.v4.util.ArrayMap;

import com.qc.singing.R;

/** 分享的icon 映射 */
class ShareIconMap extends ArrayMap<Integer, int[]> {

	final ShareActivity activity;

	ShareIconMap(ShareActivity activity) {
		super();
		this.activity = activity;
		// 微信客户端 微信 新浪微博 QQ空间 QQ好友
		put(R.id.share_item_weixin_client, new int[] { R.string.share_item_weixin_client, R.drawable.weixin_cilent_icon });
		put(R.id.share_item_weixin, new int[] { R.string.share_item_weixin, R.drawable.weixin_icon });
		put(R.id.share_item_sina, new int[] { R.string.share_item_sina, R.drawable.sina_icon });
		put(R.id.share_item_qq_zone, new int[] { R.string.share_item_qq_zone, R.drawable.qq_zone_icon });
		put(R.id.share_item_qq, new int[] { R.string.share_item_qq, R.drawable.qq_icon });
	}

}
