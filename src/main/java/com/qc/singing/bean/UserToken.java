/*
 * Holds the signed-in user's profile in public static fields and persists it in the private
 * SharedPreferences file "user". setUserBean writes a UserBean's values there and marks the user
 * logged in. getUserBean copies the stored values back into the static fields. putStringValue
 * changes one key and then reloads every field. setUserBean never touches the static fields, so
 * code that calls it must call getUserBean before reading them.
 */
package com.qc.singing.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.qc.singing.utils.StringUtils;

public class UserToken {

	/**
	 * Each static field below is global to the process and is filled by getUserBean; until then
	 * the Strings are null and the booleans false.
	 */
	public static String mName;
	public static String mPwd;

	public static String mId;
	public static String mToken;

	public static String mNickName;
	public static String mPhone;
	public static String mHeadPortrait;
	public static String mStatus;
	public static String emotion;
	public static String longitude;
	public static String latitude;
	public static String astrological;
	public static boolean mIsSinger = false;
	public static boolean isLogin = false;
	public static boolean isPerfect = false;
	public static String mAge;
	public static String mSex;
	public static String mBirthday;
	public static String isEnabled;
	public static String introduction;
	public static String province;
	public static String city;
	public static String area;
	public static String occupation;
    public static String balance;
	public static String price;
	/**
	 * 存储userBean
	 *
	 * @param context
	 * @param bean
	 */
	public static void setUserBean(Context context, UserBean bean) {
		// All keys go through one editor, so the whole profile is saved together by the single
		// commit() at the end.
		SharedPreferences share = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("id", bean.id);
		// An empty or missing token is not written, so a token saved earlier stays in place when
		// the bean carries none.
		if (StringUtils.isNotEmpty(bean.token)) {
			editor.putString("token", bean.token);
		}
		editor.putString("createData", bean.createData);
		editor.putString("modifyDate", bean.modifyDate);

		editor.putString("username", bean.username);
		editor.putString("nickname", bean.nickname);
		editor.putString("phone", bean.phone);
		editor.putString("email", bean.email);
		editor.putString("headPortrait", bean.headPortrait);
		editor.putString("gender", bean.gender);
		editor.putString("introduction", bean.introduction);
		editor.putString("emotion",bean.emotion);
		editor.putString("birthday",bean.birthday);
		editor.putString("province",bean.province);
		editor.putString("city",bean.city);
		editor.putString("balance",bean.balance);
		editor.putString("area",bean.area);
		editor.putString("occupation",bean.occupation);
		if (bean.isSinger) {
			editor.putBoolean("isSinger", true);
		} else {
			editor.putBoolean("isSinger", false);
		}

		editor.putString("loginTime", bean.loginTime);
		// status, stars and price are stored as text via String.valueOf, so getUserBean reads them
		// back with getString.
		editor.putString("status", String.valueOf(bean.status));

		editor.putString("stars", String.valueOf(bean.stars));
		editor.putString("age", bean.age);
		// Saving a profile always marks the user logged in; getUserBean reads this back into
		// isLogin.
		editor.putBoolean("isLogin", true);
		editor.putString("isEnabled", bean.isEnabled);
		editor.putString("longitude", bean.longitude);
		editor.putString("latitude", bean.latitude);
		editor.putString("astrological", bean.astrological);
		editor.putString("price", String.valueOf(bean.price));
		editor.commit();
	}

	/**
	 * 从SharedPreferences读取用户信息到静态字段
	 * 
	 * @param context
	 */
	public static void getUserBean(Context context) {
		SharedPreferences share = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Missing keys fall back to defaults: "" for most strings, "1" for status, "0" for balance
		// and price, and false for the booleans.
		mName = share.getString("username", "");
		mNickName = share.getString("nickname", "");
		mPwd = share.getString("pwd", "");
		isLogin = share.getBoolean("isLogin", false);
		mSex = share.getString("gender", "");
		mAge = share.getString("age", "");
		emotion = share.getString("emotion", "");
		mToken = share.getString("token", "");
		mId = share.getString("id", "");
		mPhone = share.getString("phone", "");
		mHeadPortrait = share.getString("headPortrait", "");
		mStatus = share.getString("status", "1");// 账号状态
		mIsSinger = share.getBoolean("isSinger", false);// 是否是歌手
		mBirthday = share.getString("birthday", "");
		isEnabled = share.getString("isEnabled", "");
		longitude = share.getString("longitude", "");
		latitude = share.getString("latitude", "");

		astrological = share.getString("astrological", "");
		introduction = share.getString("introduction", "");
		province = share.getString("province", "");
		city = share.getString("city", "");
		area = share.getString("area", "");
		occupation = share.getString("occupation", "");
		isPerfect = share.getBoolean("isPerfect", false);
		balance = share.getString("balance", "0");
		price = share.getString("price", "0");
	}

	public static void putStringValue(Context context, String key, String value) {
		SharedPreferences share = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the reload on the next line sees the new value; for
		// example putStringValue(ctx, "city", X) leaves UserToken.city equal to X.
		share.edit().putString(key, value).commit();
		getUserBean(context);
	}


}
