package com.qc.singing.module;

/**
 *
 * @Description: 歌手类型
 */
public class SingerType {
    
    /**
     * This is a String code, so comparisons need equals rather than ==.
     */
    public String type;     // 歌手类型( 1  男歌手,2 女歌手,3 乐队 或 组合,4 其它)

    public String name;     //歌手类型名称

}
