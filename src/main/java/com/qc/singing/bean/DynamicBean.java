/*
 * Models one published post with text, comma-separated image names, a voice clip and a sung song,
 * and prepares a grid of PhotosBean items for display. initImages splits the images string and
 * builds sized entries through ImageAnalyticalUtils, using one larger cell for a single image and
 * equal square cells otherwise. The bean round-trips through an Android Parcel, with imageList
 * rebuilt via PhotosBean.CREATOR.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.StringUtils;

import java.util.ArrayList;

public class DynamicBean implements Parcelable {
    public String id = "";//ID;
    public String text = "";//文字;
    public String images = "";//图片
    public String userId = "";//所属用户ID

    public String headPortrait = "";//头像
    public String headPortraitKey = "";//头像Key
    public String nickname = "";// 昵称

    public String voice = "";//语音
    public String voiceLength = "";//语音时长

    public String songUrl = "";//唱的歌Url
    public String songName = "";//唱的歌名
    public String songLength = "";//唱的歌时长

    public int scanNum;//浏览数
    public int quality;//质量

    public long createDate;
    public long modifyDate;

    public String gender = "";


    public ArrayList<PhotosBean> imageList;// 九宫格

    public DynamicBean() {

    }

    /**
     * Rebuilds imageList from scratch on each call. screen1 is the fraction of screen width for
     * the single-image case, screen2 the fraction for the grid, and padding a dp gap, three of
     * which are taken from the grid width.
     */
    public void initImages(double screen1, double screen2, int padding) {
        // Assigned before the empty check, so an empty images value leaves an empty list rather
        // than null.
        imageList = new ArrayList<>();

        if (!StringUtils.isNotEmpty(images)) return;
        // A value made only of commas splits to an empty array; split[0] then throws inside the
        // try below, and a null entry is added.
        String[] split = images.split(",");
        if (split.length < 2) {
            // 小于2张
            int w = (int) (UiUtil.getScreenWidth(MainApplication.getContext()) * screen1);
            // Example: if getScreenWidth returns 1080 and screen1 is 0.5, w starts at 540; the
            // compound assignment truncates 540*0.7 to 378, and h becomes (int)(378*0.7) = 264.
            w *= 0.7;
            int h = (int) (w * 0.7);
            PhotosBean photosBean = null;
            try {
                photosBean = ImageAnalyticalUtils.buildPhotosBean(split[0], w, h, false);

            } catch (Exception e) {
                // If building fails, the stack trace is printed and null is still added, so
                // readers of imageList may meet null entries.
                e.printStackTrace();
            }
            imageList.add(photosBean);
        } else {
            // 大于等于2张
            int allWidth = (int) (UiUtil.getScreenWidth(MainApplication.getContext()) * screen2);
            // Example: a width of 1080 and screen2 of 0.9 give 972; if dip2px returns 12, w = (972
            // - 36) / 3 = 312, and each image gets a w-by-w cell.
            int w = (allWidth - UiUtil.dip2px(MainApplication.getContext(), padding) * 3) / 3;
            for (String img1 : split) {
                PhotosBean photosBean = null;
                try {
                    photosBean = ImageAnalyticalUtils.buildPhotosBean(img1, w, w, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageList.add(photosBean);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.images);
        dest.writeString(this.userId);
        dest.writeString(this.headPortrait);
        dest.writeString(this.headPortraitKey);
        dest.writeString(this.nickname);
        dest.writeString(this.voice);
        dest.writeString(this.voiceLength);
        dest.writeString(this.songUrl);
        dest.writeString(this.songName);
        dest.writeString(this.songLength);
        dest.writeInt(this.scanNum);
        dest.writeInt(this.quality);
        dest.writeLong(this.createDate);
        dest.writeLong(this.modifyDate);
        dest.writeString(this.gender);
        // If initImages was never called, imageList is null; Parcel records that, and
        // createTypedArrayList returns null on the reading side.
        dest.writeTypedList(this.imageList);
    }

    protected DynamicBean(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.images = in.readString();
        this.userId = in.readString();
        this.headPortrait = in.readString();
        this.headPortraitKey = in.readString();
        this.nickname = in.readString();
        this.voice = in.readString();
        this.voiceLength = in.readString();
        this.songUrl = in.readString();
        this.songName = in.readString();
        this.songLength = in.readString();
        this.scanNum = in.readInt();
        this.quality = in.readInt();
        this.createDate = in.readLong();
        this.modifyDate = in.readLong();
        this.gender = in.readString();
        this.imageList = in.createTypedArrayList(PhotosBean.CREATOR);
    }

    public static final Parcelable.Creator<DynamicBean> CREATOR = new Parcelable.Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel source) {
            return new DynamicBean(source);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };
}
