/*
 * Wraps one ThreadPoolExecutor built from the given thread counts and hands each task to it.
 */
package com.ixlebex.utiliylibray.util.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理：按给定的核心与最大线程数执行任务
 */
public class ThreadPoolProxy {

    private final ThreadPoolExecutor mExecutor;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
        // The LinkedBlockingQueue has no capacity limit, so once corePoolSize threads run, further
        // tasks wait in the queue.
        mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
