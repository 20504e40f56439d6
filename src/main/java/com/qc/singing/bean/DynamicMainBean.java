/*
 * Bundles a post with its comment count, reward count and list of reward entries, and passes
 * through an Android Parcel. The post nests as a DynamicBean parcelable and the rewards as a typed
 * list of AwardUserBean, both read back in write order.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qc.singing.module.JsonObjectModule;

import java.util.List;

public class DynamicMainBean extends JsonObjectModule implements Parcelable {

    public DynamicBean publication;
    public int commentNum;
    public int bountyNum;
    // 打赏列表
    public List<AwardUserBean> bounties;

    public DynamicMainBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.publication, 0);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.bountyNum);
        // writeTypedList writes the list size and then each element without class names, so the
        // reader must supply AwardUserBean.CREATOR, as the constructor does. A null list reads
        // back as null.
        dest.writeTypedList(this.bounties);
    }

    protected DynamicMainBean(Parcel in) {
        this.publication = in.readParcelable(DynamicBean.class.getClassLoader());
        this.commentNum = in.readInt();
        this.bountyNum = in.readInt();
        this.bounties = in.createTypedArrayList(AwardUserBean.CREATOR);
    }

    public static final Parcelable.Creator<DynamicMainBean> CREATOR = new Parcelable.Creator<DynamicMainBean>() {
        @Override
        public DynamicMainBean createFromParcel(Parcel source) {
            return new DynamicMainBean(source);
        }

        @Override
        public DynamicMainBean[] newArray(int size) {
            return new DynamicMainBean[size];
        }
    };
}
