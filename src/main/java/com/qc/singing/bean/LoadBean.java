package com.qc.singing.bean;

/**
 * One file to download before singing: type 0 accompaniment, 1 original song, 2 lyric; lyricType
 * 1 is an .lrc lyric, otherwise a .qc one. id is the accompaniment id that names the local file.
 */
public class LoadBean {
    private String id;
    private String name;
    private int type;
    private int lyricType;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLyricType() {
        return lyricType;
    }

    public void setLyricType(int lyricType) {
        this.lyricType = lyricType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
