/*
 * Bundles what an upload step needs for one song and passes it through Parcel in declaration
 * order. That is the ids and paths as Strings, a nested SingingBean, a type code, the duration, a
 * Bitmap and the song name.
 */
package com.qc.singing.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class TransferUploadSongBean implements Parcelable {

    public String songId;
    public String songUrl;
    public String targetPath;
    public SingingBean singingBean;
    public String type; //1 翻唱的歌曲  2 修音的歌曲
    public String targetName; //上传E听到的歌曲
    public String time;//音频时长
    /**
     * The Bitmap travels inside the parcel itself, so a large image adds directly to the parcel's
     * size.
     */
    public Bitmap bitmap;
    public String songName;//歌曲名

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.songId);
        dest.writeString(this.songUrl);
        dest.writeString(this.targetPath);
        // Nested Parcelables are written with flags 0; a null singingBean or bitmap is written as
        // a null marker and read back as null.
        dest.writeParcelable(this.singingBean, 0);
        dest.writeString(this.type);
        dest.writeString(this.targetName);
        dest.writeString(this.time);
        dest.writeParcelable(this.bitmap, 0);
        dest.writeString(this.songName);
    }

    public TransferUploadSongBean() {
    }

    protected TransferUploadSongBean(Parcel in) {
        this.songId = in.readString();
        this.songUrl = in.readString();
        this.targetPath = in.readString();
        // Each nested object is read with its own class's loader, so readParcelable can resolve
        // its CREATOR.
        this.singingBean = in.readParcelable(SingingBean.class.getClassLoader());
        this.type = in.readString();
        this.targetName = in.readString();
        this.time = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.songName = in.readString();
    }

    public static final Creator<TransferUploadSongBean> CREATOR = new Creator<TransferUploadSongBean>() {
        @Override
        public TransferUploadSongBean createFromParcel(Parcel source) {
            return new TransferUploadSongBean(source);
        }

        @Override
        public TransferUploadSongBean[] newArray(int size) {
            return new TransferUploadSongBean[size];
        }
    };
}
