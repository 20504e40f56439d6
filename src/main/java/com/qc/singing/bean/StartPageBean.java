/*
 * Holds one start-page entry and passes it through Parcel. The entry has a name and description, a
 * display window given by startTime and endTime as longs, an image, a link and two int codes.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StartPageBean implements Parcelable {
    public String id;
    public long createDate;
    public long modifyDate;
    public String name;
    public String description;
    public long startTime;
    public long endTime;
    public String image;
    public int type;// 2 h5 3  app通知图片推送
    public String link;// 链接
    public int linkType;// 2需要sid 3不需要
    public String imageKey;
    public StartPageBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.createDate);
        dest.writeLong(this.modifyDate);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.image);
        // imageKey is written right after image, not at its declaration position after linkType.
        // The Parcel constructor reads it at the same spot, and both sides must move together.
        dest.writeString(this.imageKey);
        dest.writeInt(this.type);
        dest.writeString(this.link);
        dest.writeInt(this.linkType);
    }

    protected StartPageBean(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readLong();
        this.modifyDate = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        // startTime and endTime are read as longs to match the writeLong calls; reading them as
        // int would misalign all later fields.
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.image = in.readString();
        this.imageKey = in.readString();
        this.type = in.readInt();
        this.link = in.readString();
        this.linkType = in.readInt();
    }

    public static final Creator<StartPageBean> CREATOR = new Creator<StartPageBean>() {
        @Override
        public StartPageBean createFromParcel(Parcel source) {
            return new StartPageBean(source);
        }

        @Override
        public StartPageBean[] newArray(int size) {
            return new StartPageBean[size];
        }
    };
}
