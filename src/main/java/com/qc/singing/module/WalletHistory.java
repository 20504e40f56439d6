/*
 * Turns one wallet transaction's type and status codes into display text, an icon resource id, a
 * signed amount and a formatted date.
 */
package com.qc.singing.module;

import com.qc.singing.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WalletHistory extends JsonObjectModule{
	
	public static final int TYPE_ZHICHU = 1;
	public static final int TYPE_SHOURU = 2;
	public static final int TYPE_CHONGZHI = 3;
	public static final int TYPE_TIXIAN = 4;
	public static final int TYPE_TUIKUAN = 5;
	
	public String number,id,nickname,userId,orderId;
	public int type,status;
	public long createDate,modifyDate;
	
	/**
	 * Types outside the five constants give an empty string.
	 */
	public String getTypeName(){
		String tp = "";
		switch (type) {
		case TYPE_CHONGZHI:
			tp = "充值";
			break;
		case TYPE_SHOURU:
			tp = "卖唱收入";
			break;
		case TYPE_TIXIAN:
			tp = "提现";
			break;
		case TYPE_TUIKUAN:
			tp = "系统退款";
			break;
		case TYPE_ZHICHU:
			tp = "买歌支出";
			break;
		default:
			break;
		}
		return tp;
	}
	
	/**
	 * Only withdrawal statuses 1, 2 and 3 and recharge status 1 have labels; every other pair
	 * gives an empty string.
	 */
	public String getStatusName(){
		String tp = "";
		if(type == TYPE_TIXIAN && status == 1){
			tp = "审核中";
		}
		else if(type == TYPE_TIXIAN && status == 2){
			tp = "提现成功";
		}
		else if(type == TYPE_TIXIAN && status == 3){
			tp = "提现失败";
		}
		else if(type == TYPE_CHONGZHI && status == 1){
			tp = "交易关闭";
		}
		return tp;
	}
	
	/**
	 * Types outside 1..5 return 0.
	 */
	public int getTypeIcon(){
		int id = 0;
		switch (type) {
		case TYPE_CHONGZHI:
			id = R.drawable.wesing_mywallet_icon_charge;
			break;
		case TYPE_SHOURU:
			id = R.drawable.wesing_mywallet_icon_income;;
			break;
		case TYPE_TIXIAN:
			id = R.drawable.wesing_mywallet_icon_withdraw;
			break;
		case TYPE_TUIKUAN:
			id = R.drawable.wesing_mywallet_icon_refund;
			break;
		case TYPE_ZHICHU:
			id = R.drawable.wesing_mywallet_icon_expenditure;
			break;
		default:
			break;
		}
		return id;
	}
	/**
	 * The checks run top-down. Withdrawals in status 1 or 2 get "-", a withdrawal in status 3 and
	 * a recharge in status 1 get no sign, other expenditures and withdrawals get "-", and the rest
	 * get "+". For example, type 4 status 3 with number "50" gives "50", while type 2 gives "+50".
	 */
	public String getShowNumber() {
		String prefix = "+";
		if((type == TYPE_TIXIAN && status == 1) || (type == TYPE_TIXIAN && status == 2) ){
			prefix = "-";
		}
		else if((type == TYPE_TIXIAN && status == 3) || (type == TYPE_CHONGZHI && status == 1)){
			prefix = "";
		}
		else if(type == TYPE_ZHICHU || type == TYPE_TIXIAN){
			prefix = "-";
		}
		return prefix + number;
	}
	
	/**
	 * createDate is read as epoch milliseconds and formatted with the default locale and time
	 * zone; a new formatter is built on each call.
	 */
	public String getDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String dateString = sdf.format(new Date(createDate));
		return dateString;
		
	}

}
