package com.qc.singing.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local picture of an album bucket: its file path, the path of its MediaStore thumbnail (may be
 * null) and whether it is ticked in the picker. Parcelable, because a bucket's list is passed to
 * ImageGridActivity.
 */
public class ImageItem implements Parcelable {
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected;

    public ImageItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
        dest.writeString(this.thumbnailPath);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ImageItem(Parcel in) {
        this.imagePath = in.readString();
        this.thumbnailPath = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
