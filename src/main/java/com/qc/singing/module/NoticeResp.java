/*
 * Models one notification whose type field holds one of the constants below. The methods use that
 * type to decide whether the notice counts as unread, which text to show and which id an action
 * should use.
 */
package com.qc.singing.module;

import com.qc.singing.utils.StringUtils;

public class NoticeResp extends JsonObjectModule {
	
	public static final int CHAT = -66;
	public static final int DEFAULT = 0;
	
	public static final int FOLLOW = 1;
	/**
	 * 订单邀请
	 */
	public static final int ORDER_INVITE = 2;
    public static final int PUBLISH = 3;
    public static final int ONLINE = 4;
    public static final int DIVIDED = 5;
    public static final int ORDER_DELIVERY = 6;
    public static final int ACTIVITY_INFO = 7;
    public static final int USER_INFO = 8;
    public static final int REWARD_FOLLOW_ADD = 9;
    public static final int REWARD_SUCCESS = 10;
    public static final int LIKE_MONEY = 11;//赞钱
    public static final int COMMENT = 12;
    public String msg;      // 显示在系统消息列表上
    public String image;
    public String userId;
    public String info;    // 发布的ID
    public int infoType;
    public static final int INFO_TYPE_COMMENT =  1;   // 评论

    public int type;
    
    /**
     * True only for FOLLOW, ORDER_INVITE, PUBLISH, LIKE_MONEY and COMMENT; for example, type 4
     * (ONLINE) gives false.
     */
    public boolean isCanAddUnread(){
    	return type == FOLLOW || type == ORDER_INVITE || type == PUBLISH ||type == LIKE_MONEY||type == COMMENT;
    }

	/**
	 * Falls back to a fixed generic notice text when StringUtils.isNotEmpty rejects msg.
	 */
	public String getShowMsg() {
		if(StringUtils.isNotEmpty(msg)){
			return msg;
		}
		return "您有一条新通知";
	}

	/**
	 * Activity-info, user-info, reward-success, like-money and comment notices return info; every
	 * other type, including DEFAULT 0 and CHAT -66, returns userId.
	 */
	public String getActionData() {
		if (type == ACTIVITY_INFO || type == USER_INFO || type == REWARD_SUCCESS || type == LIKE_MONEY ||type == COMMENT) {
			return info;
		} 
		return userId;
	}
}
