/*
 * Holds one left message with its author id, nickname, avatar, time and song name, and round-trips
 * through an Android Parcel. writeToParcel writes five strings and one long, the protected
 * constructor reads them in the identical order, and CREATOR exposes that constructor to the
 * framework.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentBean implements Parcelable {
    public String content;// 留言内容

    public String nickname;
    public String userId; // id
    public String headPortrait; // 头像
    public long createDate;//留言时间
    public String songName; // 歌曲名字

    public CommentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.nickname);
        dest.writeString(this.userId);
        dest.writeString(this.headPortrait);
        dest.writeLong(this.createDate);
        dest.writeString(this.songName);
    }

    /**
     * Order here must match writeToParcel: the long createDate sits between headPortrait and
     * songName, so moving either read misaligns the rest.
     */
    protected CommentBean(Parcel in) {
        this.content = in.readString();
        this.nickname = in.readString();
        this.userId = in.readString();
        this.headPortrait = in.readString();
        this.createDate = in.readLong();
        this.songName = in.readString();
    }

    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
