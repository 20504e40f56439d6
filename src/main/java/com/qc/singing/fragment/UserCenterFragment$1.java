package com.qc.singing.fragment;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.R;
import com.qc.singing.bean.UserBean;
import com.qc.singing.bean.UserCenterBean;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.StringToNumber;

// Shows the loaded user center data and caches it in the preferences.
class UserCenterFragment$1 extends QcHttpCallback<UserCenterBean> {
	final UserCenterFragment fragment;

	UserCenterFragment$1(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(UserCenterBean userCenterBean) {
		// Cleared first, so a later resume can request again even if the drawing below throws.
		fragment.requesting = false;
		if (userCenterBean != null) {
			if (userCenterBean.user != null) {
				fragment.userAttentionNumber.setText(String.valueOf(userCenterBean.user.followNum));
				fragment.userFansNumber.setText(String.valueOf(userCenterBean.user.beFollowNum));
				fragment.userCenterWalletTx.setText(userCenterBean.user.balance);
			}
			// The coupon count is shown even when the response has no user object.
			fragment.userCenterRedTx.setText(userCenterBean.couponNum);
			if (userCenterBean.user == null || userCenterBean.user.price < 1) {
				fragment.userCenterPrisePrice.setTextColor(fragment.getResources().getColor(R.color.common_tx_cacaca));
				fragment.userCenterPrisePrice.setText("还没有设置接单价");
			} else {
				fragment.userCenterPrisePrice.setTextColor(fragment.getResources().getColor(R.color.main_color));
				// Unlike the cached path in initViews, the live price goes through
				// formatTwoDecimals.
				fragment.userCenterPrisePrice.setText(String.format("%s元", StringToNumber.formatTwoDecimals(userCenterBean.user.price + "")));
			}
			if (userCenterBean.hasMusicMenu) {
				fragment.userCenterMusicListTxt.setText("");
			} else {
				fragment.userCenterMusicListTxt.setText("没有添加任何歌单喔");
			}
			if (userCenterBean.hasDivided) {
				fragment.userCenterInvitefriendsPrice.setTextColor(fragment.getResources().getColor(R.color.main_color));
				fragment.userCenterInvitefriendsPrice.setText(String.format("%s元", userCenterBean.divided));
			} else {
				fragment.userCenterInvitefriendsPrice.setTextColor(fragment.getResources().getColor(R.color.common_tx_cacaca));
				fragment.userCenterInvitefriendsPrice.setText("还没有邀请任何好友");
			}
			// prefs is non-null here because initViews sets it before starting this request.
			SharedPreferences.Editor editor = fragment.prefs.edit();
			if (userCenterBean.user != null) {
				editor.putInt("followNum", userCenterBean.user.followNum);
				editor.putInt("beFollowNum", userCenterBean.user.beFollowNum);
				// Stored as a string, which initViews parses back with Double.parseDouble. Every key
				// written here must match the key read there.
				editor.putString("price", String.valueOf(userCenterBean.user.price));
				editor.putString("balance", userCenterBean.user.balance);
			}
			editor.putString("couponNum", userCenterBean.couponNum);
			editor.putString("divided", userCenterBean.divided);
			editor.putBoolean("hasMusicMenu", userCenterBean.hasMusicMenu);
			editor.putBoolean("hasDivided", userCenterBean.hasDivided);
			// apply() writes in the background without blocking the UI thread.
			editor.apply();   //提交修改
		}
	}

	@Override
	public UserCenterBean parseResponse(NetworkResponse response, String jsonString, Class<UserCenterBean> clz) {
		UserCenterBean userCenterBean = new UserCenterBean();
		JSONObject jsonObject = JSON.parseObject(jsonString);
		// The payload lives under "resp", which must be present. clz is not consulted; the bean is
		// filled by hand from these keys.
		jsonObject = jsonObject.getJSONObject("resp");
		UserBean user = JsonObjectModule.parseObject(jsonObject, "user", UserBean.class);
		userCenterBean.divided = jsonObject.getString("divided");
		userCenterBean.couponNum = jsonObject.getString("couponNum");
		userCenterBean.hasMusicMenu = jsonObject.getBoolean("hasMusicMenu");
		userCenterBean.hasDivided = jsonObject.getBoolean("hasDivided");
		userCenterBean.user = user;
		return userCenterBean;
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// Cleared after the base handling, so the next resume can retry.
		fragment.requesting = false;
	}

	@Override
	public void onFailure(int statusCode, String statusBlurb) {
		super.onFailure(statusCode, statusBlurb);
		// Cleared for the same reason as in onError, so a failed status still allows a new
		// request.
		fragment.requesting = false;
	}
}
