package com.qc.singing.bean;

/**
 * All totals are strings, so parse them before adding or comparing amounts.
 */
public class UserWalletTotalBean {


    /**
     * balance : 66.0
     * income : 77
     * expend : 80
     * divided : 11
     * recharge : 7
     * withdraws : 11
     */

    public String balance;
    public String income;
    public String expend;
    public String divided;//优惠券
    public String recharge;
    public String withdraws;
}
