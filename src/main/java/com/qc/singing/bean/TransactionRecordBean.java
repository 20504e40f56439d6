package com.qc.singing.bean;

public class TransactionRecordBean {

    /**
     * recordId : 00000
     * money : 20
     * type : 1
     * createDate : 12498129084
     * desc : 充值成功
     */
    public String recordId;
    public String money;
    public String type;//0：充值失败，1：充值成功，2：支付,3：打赏,4：领取
    /**
     * createDate is a string here, not a long as in other beans.
     */
    public String createDate;
    public String desc;

}
