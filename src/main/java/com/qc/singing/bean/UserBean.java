/*
 * Holds one user's profile and follow data in public fields and carries it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the fields in one
 * fixed order: strings first, then ints, doubles, the boolean as a byte, and the photo bean last.
 * CREATOR rebuilds instances through that constructor.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server sends it (fastjson maps the public fields by name). gender is "male" or
 * "female"; status 1 buys, 2 sings; isFollow 0 none, 1 following, 2 mutual. mPhotosBean is filled
 * on the client from headPortrait.
 */
public class UserBean implements Parcelable {
    public String id;
    public String token;
    public String phone;
    public String username;
    public String email;
    public String nickname;
    public String headPortrait;
    public String headPortraitKey;
    public String gender;
    public String birthday;
    public String age;
    public String astrological;
    public String emotion;
    public String occupation;
    public String introduction;
    public String province;
    public String city;
    public String area;
    public String balance;
    public String createData;
    public String modifyDate;
    public String loginTime;
    public String isEnabled;
    public String latitude;
    public String longitude;
    public int status;
    public int isFollow;
    public int isSpecial;
    public int followNum;
    public int beFollowNum;
    public double stars;
    public double price;
    public boolean isSinger;
    public PhotosBean mPhotosBean;

    /**
     * Public no-argument constructor, which reflection-based mappers such as fastjson use to
     * create an empty bean before filling its fields.
     */
    public UserBean() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field; a new field goes at the
        // same position in both, or every later value is read into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.token);
        dest.writeString(this.phone);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.nickname);
        dest.writeString(this.headPortrait);
        dest.writeString(this.headPortraitKey);
        dest.writeString(this.gender);
        dest.writeString(this.birthday);
        dest.writeString(this.age);
        dest.writeString(this.astrological);
        dest.writeString(this.emotion);
        dest.writeString(this.occupation);
        dest.writeString(this.introduction);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.balance);
        dest.writeString(this.createData);
        dest.writeString(this.modifyDate);
        dest.writeString(this.loginTime);
        dest.writeString(this.isEnabled);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // Ints and doubles go as primitives, so a value the server left out travels as 0 or 0.0.
        dest.writeInt(this.status);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isSpecial);
        dest.writeInt(this.followNum);
        dest.writeInt(this.beFollowNum);
        dest.writeDouble(this.stars);
        dest.writeDouble(this.price);
        // The flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isSinger ? (byte) 1 : (byte) 0);
        // mPhotosBean may be null: writeParcelable records the null, and readParcelable returns
        // null for it.
        dest.writeParcelable(this.mPhotosBean, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; it is reached through CREATOR.
     */
    protected UserBean(Parcel in) {
        this.id = in.readString();
        this.token = in.readString();
        this.phone = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.nickname = in.readString();
        this.headPortrait = in.readString();
        this.headPortraitKey = in.readString();
        this.gender = in.readString();
        this.birthday = in.readString();
        this.age = in.readString();
        this.astrological = in.readString();
        this.emotion = in.readString();
        this.occupation = in.readString();
        this.introduction = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.balance = in.readString();
        this.createData = in.readString();
        this.modifyDate = in.readString();
        this.loginTime = in.readString();
        this.isEnabled = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.status = in.readInt();
        this.isFollow = in.readInt();
        this.isSpecial = in.readInt();
        this.followNum = in.readInt();
        this.beFollowNum = in.readInt();
        this.stars = in.readDouble();
        this.price = in.readDouble();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.isSinger = in.readByte() != 0;
        // The class loader lets Parcel find PhotosBean's own CREATOR when rebuilding the nested
        // bean.
        this.mPhotosBean = in.readParcelable(PhotosBean.class.getClassLoader());
    }

    /**
     * Parcel and Intent extras look up this static field by name to rebuild a UserBean.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            // Used for Parcel's typed-array reads; the elements start null.
            return new UserBean[size];
        }
    };
}
