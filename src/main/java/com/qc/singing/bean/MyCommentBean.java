/*
 * Holds one comment tied to an order: author id, username, avatar, star level, text, time and song
 * name. It round-trips through an Android Parcel, with writeToParcel and the protected constructor
 * visiting the nine fields in one fixed order and CREATOR exposing the constructor to the
 * framework.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCommentBean implements Parcelable {

    public String userId;
    public String username;
    public String avatar;
    public String imageKey;
    public int starLevel;
    public String content;
    public long createDate;
    public String orderId;
    public String songName;

    public MyCommentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        dest.writeString(this.imageKey);
        dest.writeInt(this.starLevel);
        dest.writeString(this.content);
        dest.writeLong(this.createDate);
        dest.writeString(this.orderId);
        dest.writeString(this.songName);
    }

    /**
     * Order matches writeToParcel: the int starLevel follows imageKey and the long createDate
     * follows content. These fixed-width values must sit in the same slots, or every later string
     * is misread.
     */
    protected MyCommentBean(Parcel in) {
        this.userId = in.readString();
        this.username = in.readString();
        this.avatar = in.readString();
        this.imageKey = in.readString();
        this.starLevel = in.readInt();
        this.content = in.readString();
        this.createDate = in.readLong();
        this.orderId = in.readString();
        this.songName = in.readString();
    }

    public static final Parcelable.Creator<MyCommentBean> CREATOR = new Parcelable.Creator<MyCommentBean>() {
        @Override
        public MyCommentBean createFromParcel(Parcel source) {
            return new MyCommentBean(source);
        }

        @Override
        public MyCommentBean[] newArray(int size) {
            return new MyCommentBean[size];
        }
    };
}
