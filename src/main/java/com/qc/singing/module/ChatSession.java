package com.qc.singing.module;

/**
 * One conversation entry. DBtime and isHaveDB record when, and whether, it was saved to the
 * contact list.
 */
public class ChatSession extends JsonObjectModule {
    public String id;
    public String name;

    public long DBtime; // save date to contact list
    public boolean isHaveDB; // if already save to contact list

    public String icon;   //保存TalkSession对象用
    public String iconKey;
    public int unReadCount;
    public String lastMsgContent;
    public String lastMsgDate;
}
