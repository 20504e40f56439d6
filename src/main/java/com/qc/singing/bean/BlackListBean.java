/*
 * Describes one blocked user and lets Android pass it through a Parcel. The parcel carries
 * nickname, userId and avatar, written and read back in that same order.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackListBean implements Parcelable {
    public String nickname;
    public String userId;
    public String avatar;
    public String avatarKey;
    public boolean isHaveDB;// 是否存在这个人的对话

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
    }

    public BlackListBean() {
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them. Because all three are
     * strings, a mismatch raises no error and silently assigns one field's text to another.
     */
    protected BlackListBean(Parcel in) {
        this.nickname = in.readString();
        this.userId = in.readString();
        this.avatar = in.readString();
    }

    public static final Creator<BlackListBean> CREATOR = new Creator<BlackListBean>() {
        @Override
        public BlackListBean createFromParcel(Parcel source) {
            return new BlackListBean(source);
        }

        @Override
        public BlackListBean[] newArray(int size) {
            return new BlackListBean[size];
        }
    };
}
