package com.qc.singing.bean;

public class UserWithdrawsBean {

    /**
     * id : b0e7ecf544fe
     * type : 0支付宝，1微信
     * number : 100.00
     * createDate : 1526724293878
     * modifyDate : 1526724293878
     * status : 4
     */

    public String id;
    public String type;
    public String number;
    public String createDate;
    public String account;
    public String modifyDate;
    /**
     * Compare status with equals() against the quoted codes, because == on strings tests identity.
     */
    public String status;//状态：'1':'未处理','2':'已完成','3':'已拒绝'

}
