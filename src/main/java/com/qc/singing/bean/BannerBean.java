/*
 * Carries one banner record (image, link, type, display window and status) and flattens it into an
 * Android Parcel and back. writeToParcel and the protected constructor must stay field-for-field
 * in step, and CREATOR is what the framework calls to rebuild an instance or an array.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerBean implements Parcelable {

    public String description;
    public String id;
    public long createDate;
    public long modifyDate;
    public String imageUrl;
    public String imageKey;
    public String link;
    public int linkType;
    public int type;
    public long startDate;
    public long endDate;
    public int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeLong(this.createDate);
        dest.writeLong(this.modifyDate);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageKey);
        dest.writeString(this.link);
        dest.writeInt(this.linkType);
        dest.writeInt(this.type);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeInt(this.status);
    }

    public BannerBean() {
    }

    /**
     * Mirrors writeToParcel's sequence of twelve values. Adding a field means inserting the write
     * and the read at the same position in both methods.
     */
    protected BannerBean(Parcel in) {
        this.description = in.readString();
        this.id = in.readString();
        this.createDate = in.readLong();
        this.modifyDate = in.readLong();
        this.imageUrl = in.readString();
        this.imageKey = in.readString();
        this.link = in.readString();
        this.linkType = in.readInt();
        this.type = in.readInt();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.status = in.readInt();
    }

    /**
     * Framework entry point: createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BannerBean> CREATOR = new Parcelable.Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
