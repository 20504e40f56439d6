package com.calderia.xposslibrary;

/**
 * bucket的名字,及其分类
 * <p>
 * imagedata-pub – 公开图片
 * imagedata-pri – 私密图片
 * <p>
 * mediadata-pri - 音视频
 * <p>
 * otherdata-pub - 其他公开文件
 * otherdata-pri – 其他私密文件
 */
public abstract class BucketConstant {

    /**
     * 私密图片
     */
    public static final String IMAGE_PRIVATE = "imagedata-pri";
    /**
     * 公开图片
     */
    public static final String IMAGE_PUBLIC = "imagedata-pub";
    /**
     * 音视频
     */
    public static final String AUDIO_AND_VIDEO = "mediadata-pri";


    /**
     * Other files, split by the same -pri and -pub suffixes as the image buckets.
     */
    public static final String OTHERDATA_PRIVATE = "otherdata-pri";
    public static final String OTHERDATA_PUBLIC = "otherdata-pub";
}
