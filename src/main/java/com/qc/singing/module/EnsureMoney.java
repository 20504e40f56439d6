package com.qc.singing.module;

public class EnsureMoney extends JsonObjectModule{
    public String id;
    /**
     * The channel is kept as a bare int code, and no constants for it exist in this class.
     */
    public int payType;//交易类型   微信   支付宝  微信支付
}
