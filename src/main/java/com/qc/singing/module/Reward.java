/*
 * Carries one reward post and passes it between Android components through Parcelable. Parcel
 * reads values by position, so writeToParcel and the Parcel constructor must list the fields in
 * the same order and with the same types. CREATOR rebuilds objects through that constructor. The
 * display helpers map the int sex and status codes to Chinese labels.
 */
package com.qc.singing.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.qc.singing.bean.PhotosBean;

public class Reward extends JsonObjectModule implements Parcelable {
	/**
	 * getStatus indexes this with status + 1, so its five entries cover status -1 through 3.
	 */
	private static String[] rewardStatus = new String[]{"交易取消","未付款","已付款","交易完成","已付款"};
	public PhotosBean headPhoto;
	public boolean isShare;
	/**
	 * discount : 0    优惠  0 为无优惠 1 半价
	 * type : 0    动态发送 1 收货
	 */
	/**
	 * id, userId, headPortrait, nickname, content, sex, number, price, status, createDate
	 */
	public String id,userId,headPortrait,nickname,content,price;
	public int sex,number,discount,status,type,payType;
	public long createDate,modifyDate;
	public Reward() {
	}

	/**
	 * Any sex value other than 0 or 1 reads as female.
	 */
	public String getShowSex() {
		if(sex == 0){
			return "不限";
		}
		if(sex == 1){
			return "男";
		}
		return "女";
	}

	/**
	 * Uses the argument, not the field, and words each choice as a restriction.
	 */
	public String getShowSex(int sex) {
		if(sex == 0){
			return "不限";
		}
		if(sex == 1){
			return "仅限男";
		}
		return "仅限女";
	}

	/**
	 * Status codes not listed here give an empty string.
	 */
	public String getShowStatus() {
		if(status == -1){
			return "已取消";
		}else if(status == 0){
			return "未付款";
		}else if(status == 1){
			return "悬赏中";
		}else if(status == 2){
			return "已完成";
		}else if(status == 3){
			return "已举报";
		}
		return "";
	}

	/**
	 * Shifts status by one to index the array, so -1 gives 交易取消 and 1 gives 已付款; values outside
	 * -1..3 throw ArrayIndexOutOfBoundsException.
	 */
	public static String getStatus(int status) {
		return rewardStatus[status+1];
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.userId);
		dest.writeString(this.headPortrait);
		dest.writeString(this.nickname);
		dest.writeString(this.content);
		dest.writeInt(this.sex);
		dest.writeInt(this.number);
		dest.writeInt(this.payType);
		dest.writeString(this.price);
		dest.writeInt(this.discount);
		dest.writeInt(this.status);
		dest.writeLong(this.createDate);
		dest.writeLong(this.modifyDate);
		dest.writeInt(this.type);
		// headPhoto is not written, so an instance rebuilt from the parcel has it null.
		dest.writeByte(this.isShare ? (byte) 1 : (byte) 0);
	}
	protected Reward(Parcel in) {
		this.id = in.readString();
		this.userId = in.readString();
		this.headPortrait = in.readString();
		this.nickname = in.readString();
		this.content = in.readString();
		this.sex = in.readInt();
		this.number = in.readInt();
		this.payType = in.readInt();
		this.price = in.readString();
		this.discount = in.readInt();
		this.status = in.readInt();
		this.createDate = in.readLong();
		this.modifyDate = in.readLong();
		this.type = in.readInt();
		this.isShare = in.readByte() != 0;
	}
	public static final Creator<Reward> CREATOR = new Creator<Reward>() {
		@Override
		public Reward createFromParcel(Parcel source) {
			return new Reward(source);
		}
		@Override
		public Reward[] newArray(int size) {
			return new Reward[size];
		}
	};
}
