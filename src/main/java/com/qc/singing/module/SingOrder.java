/*
 * Describes one song order between a singer and a customer, with its status code, price, delivered
 * file and rating. Status values are the STATUS_ constants, and getStatus turns a code into a
 * label from a table. Parcel support writes and reads every instance field in one fixed order,
 * ending with the nested SongBean.
 */
package com.qc.singing.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.qc.singing.bean.SongBean;

public class SingOrder extends JsonObjectModule implements Parcelable {
	
	public static final int STATUS_DEFAULT = 0;
	public static final int STATUS_PAY = 1;
	public static final int STATUS_ACCEPT = 2;
	public static final int STATUS_REFUSE = 3;
	public static final int STATUS_TIMEOUT = 4; //超时未发货
	public static final int STATUS_SINGED = 5;
	public static final int STATUS_SUCCESS = 6;// 交易成功
	public static final int STATUS_CANCEL = -1;
	public static final int STATUS_DELAY = 7;//歌手逾期待确认
	public static final int STATUS_REPORT = 8;//投诉退款
	public static final int STATUS_REPORTED = 9;//投诉中
	
	/**
	 * Eleven labels indexed by status + 1, covering STATUS_CANCEL -1 through STATUS_REPORTED 9.
	 */
	private static String[] singOrderStatus = new String[]{"订单取消","订单初始化","等待接单","等待发货","卖家拒绝","超时退款","等待确认","交易完成","超时退款","投诉退款","投诉中"};
	
	public String id,createDate,modifyDate,accompanyId;
	public String singerId,singerName,customerId,customerName;
	public String fileUrl,time,audioSize;
	public String comment;//评价内容
	public SongBean song;//歌曲信息
	public double price;
	public int payType,status,starLevel;
	public SingOrder() {}

	/**
	 * For example, STATUS_ACCEPT 2 maps to index 3, 等待发货, and STATUS_CANCEL -1 maps to index 0.
	 * Codes outside -1..9 throw ArrayIndexOutOfBoundsException.
	 */
	public static String getStatus(int status) {
		return singOrderStatus[status + 1];
	}
	/**
	 * Reads in the same order that writeToParcel writes; reordering one side alone shifts every
	 * later field.
	 */
	protected SingOrder(Parcel in) {
		this.id = in.readString();
		this.createDate = in.readString();
		this.modifyDate = in.readString();
		this.accompanyId = in.readString();
		this.singerId = in.readString();
		this.singerName = in.readString();
		this.customerId = in.readString();
		this.customerName = in.readString();
		// price travels as a double and must stay paired with writeDouble.
		this.price = in.readDouble();
		this.payType = in.readInt();
		this.status = in.readInt();
		this.fileUrl = in.readString();
		this.time = in.readString();
		this.audioSize = in.readString();
		this.starLevel = in.readInt();
		this.comment = in.readString();
		this.song = in.readParcelable(SongBean.class.getClassLoader());
	}

	public static final Creator<SingOrder> CREATOR = new Creator<SingOrder>() {
		@Override
		public SingOrder createFromParcel(Parcel source) {
			return new SingOrder(source);
		}

		@Override
		public SingOrder[] newArray(int size) {
			return new SingOrder[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.createDate);
		dest.writeString(this.modifyDate);
		dest.writeString(this.accompanyId);
		dest.writeString(this.singerId);
		dest.writeString(this.singerName);
		dest.writeString(this.customerId);
		dest.writeString(this.customerName);
		dest.writeDouble(this.price);
		dest.writeInt(this.payType);
		dest.writeInt(this.status);
		dest.writeString(this.fileUrl);
		dest.writeString(this.time);
		dest.writeString(this.audioSize);
		dest.writeInt(this.starLevel);
		dest.writeString(this.comment);
		// Unlike the other nested writes in these models, this passes on the caller's flags
		// instead of 0.
		dest.writeParcelable(this.song,flags);
	}
}
