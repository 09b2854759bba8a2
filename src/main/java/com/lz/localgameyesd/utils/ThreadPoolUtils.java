/*
 * Runs background tasks on one shared pool of four threads; extra tasks wait in a queue until a
 * thread is free.
 */
package com.lz.localgameyesd.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 后台线程池 */
public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
