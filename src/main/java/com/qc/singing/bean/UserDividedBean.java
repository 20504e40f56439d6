package com.qc.singing.bean;

/**
 * All fields are strings, number and dates included, so parse them before arithmetic.
 */
public class UserDividedBean {

    /**
     * id : qwer
     * type : 收益种类
     * number : 收益数额
     * createDate : 创建时间
     * dealUserNickname : 处理人昵称
     * modifyDate : 成功时间
     */

    public String id;
    public String type;
    public String number;
    public String createDate;
    public String dealUserNickname;
    public String modifyDate;
}
