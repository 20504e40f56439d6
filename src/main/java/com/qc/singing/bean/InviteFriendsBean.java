/*
 * Records one invited friend's id, avatar, nickname and coin amounts, and round-trips through an
 * Android Parcel. The two doubles, number and total, are interleaved with the strings, and the
 * protected constructor must read them at the same positions where writeToParcel wrote them.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteFriendsBean implements Parcelable {

    public String id;
    public String userId;
    public String headPortrait; // 头像
    public String nickname; // 昵称
    public double number; // 型币
    public String imageKey; // 头像
    public double total; // 赚到的型币总数

    public InviteFriendsBean() {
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
        dest.writeDouble(this.number);
        dest.writeString(this.imageKey);
        dest.writeDouble(this.total);
    }

    /**
     * Mirrors writeToParcel: four strings, a double, a string, then a double. Reading a double
     * where a string was written would misread the raw bytes of every later field.
     */
    protected InviteFriendsBean(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.headPortrait = in.readString();
        this.nickname = in.readString();
        this.number = in.readDouble();
        this.imageKey = in.readString();
        this.total = in.readDouble();
    }

    public static final Parcelable.Creator<InviteFriendsBean> CREATOR = new Parcelable.Creator<InviteFriendsBean>() {
        @Override
        public InviteFriendsBean createFromParcel(Parcel source) {
            return new InviteFriendsBean(source);
        }

        @Override
        public InviteFriendsBean[] newArray(int size) {
            return new InviteFriendsBean[size];
        }
    };
}
