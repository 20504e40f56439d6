/*
 * Carries one entry made of an id, an int type and two nested Parcelable payloads, so it can be
 * passed between Android components. writeToParcel and the Parcel constructor both use one fixed
 * order, id, type, publication, reward, and must keep it.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qc.singing.module.RewardMain;

public class PlazaBean implements Parcelable {
    public String id;
    public int type;//区分动态/打赏

    public DynamicMainBean publication;
    public RewardMain reward;

    public PlazaBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        // Nested beans are written with flags 0 rather than with the caller's flags. A null
        // payload is written as a null marker and read back as null.
        dest.writeParcelable(this.publication, 0);
        dest.writeParcelable(this.reward, 0);
    }

    protected PlazaBean(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.publication = in.readParcelable(DynamicMainBean.class.getClassLoader());
        this.reward = in.readParcelable(RewardMain.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlazaBean> CREATOR = new Parcelable.Creator<PlazaBean>() {
        @Override
        public PlazaBean createFromParcel(Parcel source) {
            return new PlazaBean(source);
        }

        @Override
        public PlazaBean[] newArray(int size) {
            return new PlazaBean[size];
        }
    };
}
