package com.qcloud.liangjian.beans;

/**
 * An uploaded (or local) picture or video. Java so that both property and setX() callers compile.
 */
public class UploadPicBean {
    private String id;
    private String url;
    private String path;
    private boolean isVideo;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public boolean isVideo() { return isVideo; }
    public void setVideo(boolean video) { isVideo = video; }
}
