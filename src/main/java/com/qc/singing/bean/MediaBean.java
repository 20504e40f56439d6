package com.qc.singing.bean;

import java.io.Serializable;

/**
 * A song as the player plays it; passed between screens and the player service as the Intent
 * extra "music".
 */
public class MediaBean implements Serializable {
    public String songId;
    public String songName;
    public String songOriginalUrl;
    public String songIconUrl;
    public String songIconKey;
    public String songLrcUrl;
    public String singerId;
    public String singerName;
    public String isShow;
    public String time;
    public Long songCreateTime;
}
