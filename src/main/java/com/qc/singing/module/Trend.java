/*
 * Feed entry for a user action. The type field holds one of the TYPE_ constants, and separate
 * fields can carry an accompaniment, publication, order, bounty or comment. Nothing in this class
 * ties a type to a particular payload field.
 */
package com.qc.singing.module;

import com.qc.singing.bean.AwardUserBean;
import com.qc.singing.bean.DynamicBean;
import com.qc.singing.bean.DynamicCommentBean;
import com.qc.singing.bean.SingingBean;

public class Trend extends JsonObjectModule {
	public static final int TYPE_FOLLOW = 1;
	public static final int TYPE_ORDER = 2;
	public static final int TYPE_DYNAMIC = 3;
	public static final int TYPE_LIKE_MONEY = 4;//赞钱
	public static final int TYPE_COMMENT = 5;//评论
	public long relationId,modifyDate,createDate;
	public String headPortrait,nickname,headCacheKey,id,userId,myId;
	public boolean isDelete;
	public int isFollow,type;
	public SingingBean accompany;
	public DynamicBean publication;
	public SingOrder order;
	public AwardUserBean bounty;
	public DynamicCommentBean comment;
	public Trend() {}

}
