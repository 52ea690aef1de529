package com.qcloud.qpush.utils;

import com.qcloud.qpush.QPushBootstrap;

/**
 * Runs work off the calling thread.
 */
public class ExecutorProxy {

    public static void execute(Runnable runnable) {
        QPushBootstrap.executor().execute(runnable);
    }
}
