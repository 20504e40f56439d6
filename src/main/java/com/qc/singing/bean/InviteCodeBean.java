package com.qc.singing.bean;

/**
 * The user's own invite code (resp.inviteCode of user/invitecode).
 */
public class InviteCodeBean {
    public String inviteCode;
}
