/*
 * Represents one song with its singer, accompaniment, audio, lyric and cover locations, all as
 * Strings, and transfers it through Parcel. writeToParcel and the Parcel constructor both walk the
 * eighteen fields in declaration order. Keeping the two lists aligned is what lets a round trip
 * restore every field.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SongBean implements Parcelable {


    /**
     * id : 6a6bf8dfc5bj
     * singerId : c7b399dba000
     * accompanyId : null
     * fileUrl : /resources/dfas.mp3
     * lyricUrl : fdas
     * time : 30
     * name : 姓名
     * surface : fdsafas
     * isShow : 1
     * status : 12
     * order : 0
     * createDate : null
     * modifyDate : null
     */

    public String id;
    /**
     * Fields have no defaults, so any field the source never set stays null and is parcelled and
     * restored as null.
     */
    public String singerId;
    public String singerName;
    public String avator;
    public String avatorCacheKey;
    public String accompanyId;
    public String fileUrl;
    public String lyricUrl;
    public String time;
    public String name;
    public String surface;
    public String isShow;
    public String status;
    public String order;
    public String createDate;
    public String modifyDate;
    public String surfaceUrl;
    public String surfaceCacheKey;

    public SongBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.singerId);
        dest.writeString(this.singerName);
        dest.writeString(this.avator);
        dest.writeString(this.avatorCacheKey);
        dest.writeString(this.accompanyId);
        dest.writeString(this.fileUrl);
        dest.writeString(this.lyricUrl);
        dest.writeString(this.time);
        dest.writeString(this.name);
        dest.writeString(this.surface);
        dest.writeString(this.isShow);
        dest.writeString(this.status);
        dest.writeString(this.order);
        dest.writeString(this.createDate);
        dest.writeString(this.modifyDate);
        dest.writeString(this.surfaceUrl);
        // surfaceUrl and surfaceCacheKey close the parcel, so new fields appended here must also
        // be read last.
        dest.writeString(this.surfaceCacheKey);
    }

    /**
     * Reads back in the order writeToParcel used; an inserted or dropped read shifts every
     * following string into the wrong field.
     */
    protected SongBean(Parcel in) {
        this.id = in.readString();
        this.singerId = in.readString();
        this.singerName = in.readString();
        this.avator = in.readString();
        this.avatorCacheKey = in.readString();
        this.accompanyId = in.readString();
        this.fileUrl = in.readString();
        this.lyricUrl = in.readString();
        this.time = in.readString();
        this.name = in.readString();
        this.surface = in.readString();
        this.isShow = in.readString();
        this.status = in.readString();
        this.order = in.readString();
        this.createDate = in.readString();
        this.modifyDate = in.readString();
        this.surfaceUrl = in.readString();
        this.surfaceCacheKey = in.readString();
    }

    public static final Parcelable.Creator<SongBean> CREATOR = new Parcelable.Creator<SongBean>() {
        @Override
        public SongBean createFromParcel(Parcel source) {
            return new SongBean(source);
        }

        @Override
        public SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };
}
