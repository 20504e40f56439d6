package com.qc.singing.bean;

/**
 * Not Parcelable, so it cannot be put into an Intent or Bundle as a parcelable.
 */
public class CheckBean {

    /**status : true
     * vcode : elf
     */

    public boolean status;
    public String vcode;
}
