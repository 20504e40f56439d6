/*
 * Holds one comment on a post, with counters, type, related and reply ids, and the commenting and
 * replied-to users as nested UserBean objects. It extends JsonObjectModule and implements
 * Parcelable. writeToParcel emits the scalars first and the two users last, and the protected
 * constructor reads them back in the same order.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qc.singing.module.JsonObjectModule;

public class DynamicCommentBean extends JsonObjectModule implements Parcelable {

    public String id;
    public int total;
    public long createDate;
    public long modifyDate;
    public String content;
    public String userId;
    public int support;
    public int type;
    public String relationId; // 关联id
    public String replyId;
    public UserBean user;
    public UserBean reply;

    public DynamicCommentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.total);
        dest.writeLong(this.createDate);
        dest.writeLong(this.modifyDate);
        dest.writeString(this.content);
        dest.writeString(this.userId);
        dest.writeInt(this.support);
        dest.writeInt(this.type);
        dest.writeString(this.relationId);
        dest.writeString(this.replyId);
        // writeParcelable stores the class name ahead of the contents, and a null user or reply is
        // recorded as null rather than failing.
        dest.writeParcelable(this.user, 0);
        dest.writeParcelable(this.reply, 0);
    }

    protected DynamicCommentBean(Parcel in) {
        this.id = in.readString();
        this.total = in.readInt();
        this.createDate = in.readLong();
        this.modifyDate = in.readLong();
        this.content = in.readString();
        this.userId = in.readString();
        this.support = in.readInt();
        this.type = in.readInt();
        this.relationId = in.readString();
        this.replyId = in.readString();
        // UserBean's class loader is passed so readParcelable can resolve the class name that
        // writeParcelable stored. user must be read before reply to match the write order.
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.reply = in.readParcelable(UserBean.class.getClassLoader());
    }

    public static final Creator<DynamicCommentBean> CREATOR = new Creator<DynamicCommentBean>() {
        @Override
        public DynamicCommentBean createFromParcel(Parcel source) {
            return new DynamicCommentBean(source);
        }

        @Override
        public DynamicCommentBean[] newArray(int size) {
            return new DynamicCommentBean[size];
        }
    };
}
