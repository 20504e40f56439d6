/*
 * Bundles a Reward, a RewardOrder and the poster's profile and counts into one Parcelable. Nested
 * objects go out through writeParcelable and come back through readParcelable. Each read passes
 * the nested class's loader so that readParcelable can find that class's CREATOR. The read
 * sequence in the Parcel constructor mirrors the write sequence.
 */
package com.qc.singing.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.RewardOrder;

public class RewardMain extends JsonObjectModule implements Parcelable {
	public Reward reward;
	public RewardOrder rewardOrder;
	public String headPortrait, nickname, income;
	public int orderCounts;
	public boolean follow;
	public boolean receive;
	public PhotosBean mheadPhotos;
	public RewardMain() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is reward, headPortrait, nickname, orderCounts, follow, receive, income,
		// rewardOrder and then mheadPhotos. The constructor below must read in exactly this order.
		dest.writeParcelable(this.reward, 0);
		dest.writeString(this.headPortrait);
		dest.writeString(this.nickname);
		dest.writeInt(this.orderCounts);
		dest.writeByte(this.follow ? (byte) 1 : (byte) 0);
		// Each boolean takes one byte, which is read back as true for any nonzero value.
		dest.writeByte((byte)(this.receive ? 1 : 0));
		dest.writeString(this.income);
		dest.writeParcelable(this.rewardOrder, 0);
		dest.writeParcelable(this.mheadPhotos, 0);
	}
	protected RewardMain(Parcel in) {
		this.reward = in.readParcelable(Reward.class.getClassLoader());
		this.headPortrait = in.readString();
		this.nickname = in.readString();
		this.orderCounts = in.readInt();
		this.follow = in.readByte() != 0;
		this.receive = in.readByte() != 0;
		this.income = in.readString();
		this.rewardOrder = in.readParcelable(RewardOrder.class.getClassLoader());
		this.mheadPhotos = in.readParcelable(PhotosBean.class.getClassLoader());
	}
	public static final Creator<RewardMain> CREATOR = new Creator<RewardMain>() {
		@Override
		public RewardMain createFromParcel(Parcel source) {
			return new RewardMain(source);
		}
		@Override
		public RewardMain[] newArray(int size) {
			return new RewardMain[size];
		}
	};
}
