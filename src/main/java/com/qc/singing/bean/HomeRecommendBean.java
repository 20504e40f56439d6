/*
 * Wraps one recommended user with lists of LabelBean and SongBean items, and passes through an
 * Android Parcel. The user travels as a nested parcelable and both lists as typed lists, each
 * rebuilt with its element type's CREATOR in the order written.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeRecommendBean implements Parcelable {

    public UserBean user;
    public List<LabelBean> lableList;
    public List<SongBean> singerList;

    public HomeRecommendBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, 0);
        dest.writeTypedList(this.lableList);
        dest.writeTypedList(this.singerList);
    }

    /**
     * Reads user, then labels, then songs. Swapping the two list reads would decode label data
     * with SongBean.CREATOR.
     */
    protected HomeRecommendBean(Parcel in) {
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.lableList = in.createTypedArrayList(LabelBean.CREATOR);
        this.singerList = in.createTypedArrayList(SongBean.CREATOR);
    }

    public static final Creator<HomeRecommendBean> CREATOR = new Creator<HomeRecommendBean>() {
        @Override
        public HomeRecommendBean createFromParcel(Parcel source) {
            return new HomeRecommendBean(source);
        }

        @Override
        public HomeRecommendBean[] newArray(int size) {
            return new HomeRecommendBean[size];
        }
    };
}
