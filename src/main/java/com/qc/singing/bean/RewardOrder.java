/*
 * Holds one reward order with its money, status, timestamps and submitted audio, and maps the
 * integer status to display labels. It crosses component boundaries through Parcel, using a field
 * order that differs from the declaration order.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardOrder implements Parcelable {
    /**
     * 金额
     */
    public int price;

    /**
     * 状态
     */
    public int status;
    /**
     * 申请时间
     */
    public long createDate;
    /**
     * 修改时间
     */
    public long modifyDate;

    public String id;

    public String userId;

    public String nickname;

    public String avatar;

    /**
     * 订单次数
     */
    public int orderCounts;

    public String rewardId;

    public int audioType;

    public String audioUrl;

    public String songName = "";


    /**
     * Labels are indexed by status plus one, so status -1 reads index 0 and status 5 reads the
     * last of the seven entries.
     */
    private static String[] rewardOrderStatus = new String[]{"放弃", "已接单",
            "等待确认", "交易完成", "举报中", "退款", "发货超时"};

    public RewardOrder() {
    }

    /**
     * 获取订单状态（中文）
     */
    public String getShowStatus() {
        // Chained ternaries map status -1 through 5 to labels, with -1 and 5 giving the same
        // label; any other value gives an empty string.
        return status == -1 ? "已取消" : status == 0 ? "已接受" : status == 1 ? "已提交" : status == 2 ? "已完成" : status == 3 ? "已举报" : status == 4 ? "已退款" : status == 5 ? "已取消" : "";
    }

    public static String getStatus(int status) {
        // The argument must be between -1 and 5; any other value falls outside the array and
        // throws ArrayIndexOutOfBoundsException.
        return rewardOrderStatus[status + 1];
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel starts with the identity and audio fields and ends with price, status and the
        // two dates; the Parcel constructor must read in exactly this order.
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeInt(this.orderCounts);
        dest.writeString(this.rewardId);
        dest.writeInt(this.audioType);
        dest.writeString(this.audioUrl);
        dest.writeString(this.songName);
        dest.writeInt(this.price);
        dest.writeInt(this.status);
        dest.writeLong(this.createDate);
        dest.writeLong(this.modifyDate);
    }

    protected RewardOrder(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.orderCounts = in.readInt();
        this.rewardId = in.readString();
        this.audioType = in.readInt();
        this.audioUrl = in.readString();
        this.songName = in.readString();
        this.price = in.readInt();
        this.status = in.readInt();
        this.createDate = in.readLong();
        this.modifyDate = in.readLong();
    }

    public static final Parcelable.Creator<RewardOrder> CREATOR = new Parcelable.Creator<RewardOrder>() {
        @Override
        public RewardOrder createFromParcel(Parcel source) {
            return new RewardOrder(source);
        }

        @Override
        public RewardOrder[] newArray(int size) {
            return new RewardOrder[size];
        }
    };

    /**
     * avatarKey is not written to the parcel, so an instance rebuilt from a Parcel has it null.
     */
    public String avatarKey;

}
