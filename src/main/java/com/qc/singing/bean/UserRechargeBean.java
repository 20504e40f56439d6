package com.qc.singing.bean;

public class UserRechargeBean {

    /**
     * id : dcc8d19750b2
     * type : null
     * number : 11.00
     * createDate : 1527748971895
     * dealUserNickname : null
     * modifyDate : 1527748971895
     * status : 0
     * payType : 0
     */

    public String id;
    public String number;
    public String createDate;
    public String modifyDate;
    /**
     * status and payType are string codes, so compare them with equals(). Parse number before
     * arithmetic.
     */
    public String status;//状态：'0':'待付款','-1':'已取消','1':'已付款'
    public String payType;//'0':'未知方式','1':'支付宝','2':'微信'
}
