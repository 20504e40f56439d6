package com.qc.singing.bean;

import java.util.List;

/**
 * Not Parcelable, unlike its sublist element type. money, coupon and refund are strings such as
 * "15.0" and must be parsed before arithmetic.
 */
public class TradingParticularsBean {

    /**
     * userId : 00000
     * nickname : 匿名
     * money : 15.0
     * status : 1
     * sublists : [{"userId":"asdfasf","avatar":"","nickname":"fsd","money":"0.05","status":"1"}]
     * createDate : 1527233110997
     * type : 1
     * payType : 1
     * coupon : 0.05
     * refund : 1
     * desc : 充值成功
     */

    public String userId;
    public String avatar;
    public String nickname;
    public String money;
    public String status;
    public long createDate;
    public String type;
    public String payType;
    public String coupon;
    public String refund;
    public String desc;
    public List<TradingParticularsSublistsBean> sublists;


}
