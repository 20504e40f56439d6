/*
 * Describes one label with id, order, name, intro and status, and passes through an Android
 * Parcel. Every field, including the two dates and the status, is a String, so the parcel is seven
 * strings read back in write order.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelBean implements Parcelable {

    public String id;
    /**
     * createDate and modifyDate are text here, while most sibling beans use long, so any parsing
     * is up to the caller.
     */
    public String createDate;//time
    public String modifyDate;//time
    public String order;//编号
    public String name;//名字
    public String intro;//介绍
    public String status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.modifyDate);
        dest.writeString(this.order);
        dest.writeString(this.name);
        dest.writeString(this.intro);
        dest.writeString(this.status);
    }

    public LabelBean() {
    }

    protected LabelBean(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.modifyDate = in.readString();
        this.order = in.readString();
        this.name = in.readString();
        this.intro = in.readString();
        this.status = in.readString();
    }

    /**
     * HomeRecommendBean passes this CREATOR to createTypedArrayList to rebuild its lableList.
     */
    public static final Creator<LabelBean> CREATOR = new Creator<LabelBean>() {
        @Override
        public LabelBean createFromParcel(Parcel source) {
            return new LabelBean(source);
        }

        @Override
        public LabelBean[] newArray(int size) {
            return new LabelBean[size];
        }
    };
}
