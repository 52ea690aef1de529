// Stands in for the app's backend: a refused request, answered with its status and message.
package com.qcloud.liangjian.server;

class Fail extends RuntimeException {
    final int status;

    Fail(int status, String message) { super(message); this.status = status; }

    Fail(String message) { this(500, message); }

    static void unless(boolean ok, String message) { if (!ok) throw new Fail(message); }
}
