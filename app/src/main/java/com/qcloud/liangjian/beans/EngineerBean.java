package com.qcloud.liangjian.beans;

/**
 * An engineer of the service provider. Java so that both property and getX() callers compile.
 */
public class EngineerBean {
    private String id;
    private String name;
    private String mobile;
    private int status;
    private boolean isEngineer;
    private boolean isLogout;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public int getStatus() { return status; }
    public boolean isEngineer() { return isEngineer; }
    public boolean isLogout() { return isLogout; }
}
