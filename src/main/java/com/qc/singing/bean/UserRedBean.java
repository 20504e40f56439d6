/*
 * Holds one red-packet entry and sends it through Parcel in declaration order. The entry has an
 * owner, an amount and a minimum order amount as doubles, an expiry time as a long, text, a linked
 * order and two int flags.
 */
package com.qc.singing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRedBean implements Parcelable {

    /**
     * id : dcd0e3661383
     * userId : d443a71da449
     * money : 12.00
     * limitMoney : 0.00
     * endDate : 1528182351072
     * text : 注册送红包,限制使用50元以上的订单
     * payType : null
     * orderId : null
     * status : 1
     * code : 1
     */

    public String id;
    public String userId;
    /**
     * money and limitMoney are parcelled with writeDouble and readDouble, and status and code with
     * writeInt and readInt. Changing a type on one side misaligns every later field.
     */
    public double money;
    public double limitMoney;
    public long endDate;
    public String text;
    public String orderId;
    public int status;//'是否使用','0':'未使用','1':'已使用'
    public int code;//'状态','0':'有效','1':'过期'

    public UserRedBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeDouble(this.money);
        dest.writeDouble(this.limitMoney);
        dest.writeLong(this.endDate);
        dest.writeString(this.text);
        dest.writeString(this.orderId);
        dest.writeInt(this.status);
        dest.writeInt(this.code);
    }

    /**
     * Reads id, userId, the two doubles, endDate, text, orderId, status and code in the order they
     * were written.
     */
    protected UserRedBean(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.money = in.readDouble();
        this.limitMoney = in.readDouble();
        this.endDate = in.readLong();
        this.text = in.readString();
        this.orderId = in.readString();
        this.status = in.readInt();
        this.code = in.readInt();
    }

    public static final Creator<UserRedBean> CREATOR = new Creator<UserRedBean>() {
        @Override
        public UserRedBean createFromParcel(Parcel source) {
            return new UserRedBean(source);
        }

        @Override
        public UserRedBean[] newArray(int size) {
            return new UserRedBean[size];
        }
    };
}
