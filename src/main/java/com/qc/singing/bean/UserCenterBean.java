/*
 * Groups a user with a coupon count, a divided value and two feature flags.
 */
package com.qc.singing.bean;

public class UserCenterBean {
    public String couponNum;
    public String divided;
    public boolean hasDivided;
    public boolean hasMusicMenu;
    public UserBean user;
}
