/*
 * Holds one chat message: the Gotye SDK message plus app-level fields for the sender, song, order,
 * voice length, avatar and display state. It has no behavior beyond what JsonObjectModule
 * supplies. The msgtype field takes one of the TYPE_ codes below, and action takes
 * ACTION_TYPE_SING_LIST.
 */
package com.qc.singing.module;

import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.qc.singing.bean.PhotosBean;

public class ChatMessage extends JsonObjectModule {

    /**
     * Value for the action field; its comment says action 1 shows the singable list.
     */
    public static final int ACTION_TYPE_SING_LIST = 1;

    public long dbMsgTime;//插入到本地数据库中的时间
    public long repId;

    public GotyeMessage message;

    //我的唱歌
    public String headerurl;
    public String singername;
    public int voiceLenght; //语音长度
    public long bdid;
    public String songname;
    public String ksingername;

    public PhotosBean mPhotosBean;  //头像  三级缓存

    public GotyeMessageStatus status;
    public int isNotify; // 消息显示和隐藏
    public String money;

    public String senderid; //发送者的id
    public String sendername;
    public String singerurl;
    public String msgcontent;
    public boolean isPath;  // 是否是本地路径

    public String orderId;
    public String orderCreateTime;
    public int msgtype;    //聊天消息类型   0文本  其他 见后面 LAST_TYPE_INDEX 声明
    public int action;  // collect 消息 行为动作   1 显示可唱列表 ...
    //自定义消息类型    msgtype 的取值
    public static final int TYPE_TEXT = 0;
    /**
     * The type codes chain by one from TYPE_TEXT, so TYPE_SING is 1, TYPE_IMAGE is 8 and
     * TYPE_VOICE is 9.
     */
    public static final int TYPE_SING = TYPE_TEXT + 1;  //歌手可接单   服务端通知   歌手专用
    public static final int TYPE_SINGED = TYPE_SING + 1;       //已有歌手接单  服务端通知
    public static final int TYPE_SYSYTEM = TYPE_SINGED + 1;  //交易请求接单成功
    public static final int TYPE_ORDER_ACCEPT = TYPE_SYSYTEM + 1;
    public static final int TYPE_ORDER_REFUSE = TYPE_ORDER_ACCEPT + 1;
    public static final int TYPE_SYSYTEM_SING = TYPE_ORDER_REFUSE + 1;  // 系统提示可去唱歌
    public static final int TYPE_SYSYTEM_EXP = TYPE_SYSYTEM_SING + 1;  // 系统经验消息
    public static final int TYPE_IMAGE = TYPE_SYSYTEM_EXP + 1;  // 图片
    public static final int TYPE_VOICE = TYPE_IMAGE + 1;  // 语音
    /**
     * Equals the highest code, 9, so a type appended after TYPE_VOICE must move this too.
     */
    public static final int LAST_TYPE_INDEX = TYPE_VOICE;

}
