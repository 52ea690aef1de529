// Stand-in for com.qcloud.qclib.beans.LoadResBean: an outcome (handled or not) with its message.
package com.qcloud.qclib.beans;

public class LoadResBean {
    private final boolean isHandle;
    private final String message;

    private LoadResBean(Builder b) {
        isHandle = b.isHandle;
        message = b.message;
    }

    public boolean isHandle() { return isHandle; }
    public String getMessage() { return message; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private boolean isHandle;
        private String message = "";

        public Builder isHandle(boolean isHandle) { this.isHandle = isHandle; return this; }
        public Builder message(String message) { this.message = message; return this; }
        public LoadResBean build() { return new LoadResBean(this); }
    }
}
