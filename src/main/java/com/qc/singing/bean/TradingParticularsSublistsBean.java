/*
 * Holds one sub-entry of a trading detail, with user id, avatar, nickname, money and status all as
 * Strings. It is Parcelable, so entries of the sublists field in TradingParticularsBean can travel
 * in a Parcel.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TradingParticularsSublistsBean implements Parcelable{
    public String userId;
    public String avatar;
    public String nickname;
    /**
     * money is kept as a String, so any arithmetic needs parsing first.
     */
    public String money;//优惠券金额
    public String status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.money);
        dest.writeString(this.status);
    }

    public TradingParticularsSublistsBean() {
    }

    /**
     * Reads the five strings in the order writeToParcel wrote them: userId, avatar, nickname,
     * money, status.
     */
    protected TradingParticularsSublistsBean(Parcel in) {
        this.userId = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.money = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<TradingParticularsSublistsBean> CREATOR = new Parcelable.Creator<TradingParticularsSublistsBean>() {
        @Override
        public TradingParticularsSublistsBean createFromParcel(Parcel source) {
            return new TradingParticularsSublistsBean(source);
        }

        @Override
        public TradingParticularsSublistsBean[] newArray(int size) {
            return new TradingParticularsSublistsBean[size];
        }
    };
}
