// Stand-in for com.qcloud.qclib.beans.RxBusEvent: an app event (type and optional payload).
package com.qcloud.qclib.beans;

public class RxBusEvent {
    private final int type;
    private final Object obj;

    private RxBusEvent(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public int getType() { return type; }
    public Object getObj() { return obj; }

    public static Builder newBuilder(int type) { return new Builder(type); }

    public static class Builder {
        private final int type;
        private Object obj;

        Builder(int type) { this.type = type; }

        public Builder obj(Object obj) { this.obj = obj; return this; }
        public RxBusEvent build() { return new RxBusEvent(type, obj); }
    }
}
