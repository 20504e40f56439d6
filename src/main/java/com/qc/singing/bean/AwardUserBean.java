/*
 * Holds one entry of the bounties list that DynamicMainBean carries: the paying user's ids, avatar
 * and nickname, the amount, pay type, status and timestamps. writeToParcel and the Parcel
 * constructor walk the same fields in the same order, and CREATOR hands that constructor to
 * Android, which DynamicMainBean relies on to rebuild its list.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardUserBean implements Parcelable {

    public String id;
    public String userId;
    public double money;
    public int payType;
    public String objId;
    public String avatar;
    public String avatarKey;
    public String nickname;
    public int status;
    public long createDate;
    public long modifyDate;
    public boolean isFollow;
    public AwardUserBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Doubles, ints and longs take
     * fixed widths, so one swapped or skipped read shifts every later field.
     */
    protected AwardUserBean(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.money = in.readDouble();
        this.payType = in.readInt();
        this.objId = in.readString();
        this.avatar = in.readString();
        this.avatarKey = in.readString();
        this.nickname = in.readString();
        this.status = in.readInt();
        this.createDate = in.readLong();
        this.modifyDate = in.readLong();
    }
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeDouble(this.money);
        dest.writeInt(this.payType);
        dest.writeString(this.objId);
        dest.writeString(this.avatar);
        dest.writeString(this.avatarKey);
        dest.writeString(this.nickname);
        dest.writeInt(this.status);
        dest.writeLong(this.createDate);
        dest.writeLong(this.modifyDate);
    }
    public static final Parcelable.Creator<AwardUserBean> CREATOR = new Parcelable.Creator<AwardUserBean>() {
        @Override
        public AwardUserBean createFromParcel(Parcel source) {
            return new AwardUserBean(source);
        }

        @Override
        public AwardUserBean[] newArray(int size) {
            return new AwardUserBean[size];
        }
    };
}
