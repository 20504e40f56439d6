/*
 * Describes one photo with its original, thumbnail, blurred and large variants, plus cache keys
 * and a local path, and passes through an Android Parcel. It is the element type of DynamicBean's
 * imageList, produced by ImageAnalyticalUtils.buildPhotosBean and rebuilt from a parcel via
 * CREATOR. The String constructor fills only photo; the empty one leaves every field null.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotosBean implements Parcelable {
    public String id;
    public String createDate;
    public String modifyDate;
    public String order;
    public String userId;
    public String photo;// 这是上传的原始图
    public String thumbnail;// 缩略图
    public String cacheKey;// 经过裁剪的缓存的cacheKey
    public String tCacheKey;

    public String blurUrl;// 模糊URL
    public String blurCacheKey;
    public String localPath;// 本地地址

    public String bigPhoto;
    public String bigCacheKey;

    public PhotosBean(String key) {
        photo = key;
    }

    public PhotosBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the fourteen strings written here survive a parcel round trip. The constructor must
        // read them in this order.
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.modifyDate);
        dest.writeString(this.order);
        dest.writeString(this.userId);
        dest.writeString(this.photo);
        dest.writeString(this.thumbnail);
        dest.writeString(this.cacheKey);
        dest.writeString(this.tCacheKey);
        dest.writeString(this.blurUrl);
        dest.writeString(this.blurCacheKey);
        dest.writeString(this.localPath);
        dest.writeString(this.bigPhoto);
        dest.writeString(this.bigCacheKey);
    }

    /**
     * Because every value is a String, a misordered read raises no error; it silently puts, for
     * example, the thumbnail into photo.
     */
    protected PhotosBean(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.modifyDate = in.readString();
        this.order = in.readString();
        this.userId = in.readString();
        this.photo = in.readString();
        this.thumbnail = in.readString();
        this.cacheKey = in.readString();
        this.tCacheKey = in.readString();
        this.blurUrl = in.readString();
        this.blurCacheKey = in.readString();
        this.localPath = in.readString();
        this.bigPhoto = in.readString();
        this.bigCacheKey = in.readString();
    }

    /**
     * DynamicBean passes this CREATOR to createTypedArrayList. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<PhotosBean> CREATOR = new Parcelable.Creator<PhotosBean>() {
        @Override
        public PhotosBean createFromParcel(Parcel source) {
            return new PhotosBean(source);
        }

        @Override
        public PhotosBean[] newArray(int size) {
            return new PhotosBean[size];
        }
    };
}
