package com.qcloud.qpush;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background threads shared by the push library.
 */
public class QPushBootstrap {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public static Executor executor() {
        return EXECUTOR;
    }
}
