/*
 * Plain record for one notice setting: its text, type, open flag, owner and id.
 */
package com.qc.singing.module;

public class NoticeSet extends JsonObjectModule {
	
	public String text;
	public int type;
	public int isOpen;
	public String userId;
	public String id;

}
