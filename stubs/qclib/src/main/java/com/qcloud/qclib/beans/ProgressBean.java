// Stand-in for com.qcloud.qclib.beans.ProgressBean: bytes sent so far of an upload.
package com.qcloud.qclib.beans;

public class ProgressBean {
    private final long total;
    private final long progress;

    public ProgressBean(long total, long progress) {
        this.total = total;
        this.progress = progress;
    }

    public long getTotal() { return total; }
    public long getProgress() { return progress; }
}
