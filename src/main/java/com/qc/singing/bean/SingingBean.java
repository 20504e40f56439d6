/*
 * Describes one song record with every attribute kept as a String, from id and dates to audio,
 * lyric and cover locations, and moves it through Parcel. All twenty fields are written and read
 * in declaration order. A field added on one side must be added at the same position on the other.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SingingBean implements Parcelable {

    /**
     * id : 0
     * createDate : 0
     * modeifyDate : 0
     * order : 0
     * name : 0
     * artist : 0
     * album : 0
     * copyright : 0
     * area : 0
     * style : 0
     * audioUrl : 0
     * shakelightUrl : 0
     * surfaceImage : 0
     * lyricUrl : 0
     * lyricType : 0
     * audioSize : 0
     * time : 0
     * status : 0
     */

    public String id = "";
    /**
     * With the no-arg constructor, fields start as empty strings. The Parcel constructor
     * overwrites each field with the value it reads, which is null if null was written.
     */
    public String createDate = "";
    public String modeifyDate = "";
    public String order = "";
    public String name = "";
    public String artist = "";
    public String album = "";
    public String copyright = "";
    public String area = "";
    public String style = "";
    public String audioUrl = "";
    public String shakelightUrl = "";
    public String surfaceImage = "";
    public String lyricUrl = "";
    public String lyricType = "";
    public String audioSize = "";
    public String time = "";
    public String status = "";
    public String surface = "";
    /**
     * imageKey has no default and stays null until it is assigned.
     */
    public String imageKey;

    public SingingBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.modeifyDate);
        dest.writeString(this.order);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.copyright);
        dest.writeString(this.area);
        dest.writeString(this.style);
        dest.writeString(this.audioUrl);
        dest.writeString(this.shakelightUrl);
        dest.writeString(this.surfaceImage);
        dest.writeString(this.lyricUrl);
        dest.writeString(this.lyricType);
        dest.writeString(this.audioSize);
        dest.writeString(this.time);
        dest.writeString(this.status);
        // surface and imageKey are the last two values in the parcel, after status.
        dest.writeString(this.surface);
        dest.writeString(this.imageKey);
    }

    /**
     * Each readString call consumes the next value, so reading out of step with writeToParcel
     * shifts every later string into the wrong field.
     */
    protected SingingBean(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.modeifyDate = in.readString();
        this.order = in.readString();
        this.name = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.copyright = in.readString();
        this.area = in.readString();
        this.style = in.readString();
        this.audioUrl = in.readString();
        this.shakelightUrl = in.readString();
        this.surfaceImage = in.readString();
        this.lyricUrl = in.readString();
        this.lyricType = in.readString();
        this.audioSize = in.readString();
        this.time = in.readString();
        this.status = in.readString();
        this.surface = in.readString();
        this.imageKey = in.readString();
    }

    public static final Parcelable.Creator<SingingBean> CREATOR = new Parcelable.Creator<SingingBean>() {
        @Override
        public SingingBean createFromParcel(Parcel source) {
            return new SingingBean(source);
        }

        @Override
        public SingingBean[] newArray(int size) {
            return new SingingBean[size];
        }
    };
}
