package com.ixlebex.utiliylibray.util

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadFactory {

    /**
     * Creates a single thread pool executor.
     *
     * @return a ThreadPoolExecutor with a single thread and an unbounded queue.
     */
    fun createSingleThreadPool(): ThreadPoolExecutor {
        // The queue is unbounded, so there is never more than one thread. Tasks run one at a time
        // in submission order.
        return ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    }

    /**
     * Creates a fixed thread pool executor.
     *
     * @param corePoolSize the number of threads to keep in the pool, even if they are idle
     * @return the new fixed thread pool executor
     */
    fun createFixedExecutor(corePoolSize: Int): ThreadPoolExecutor {
        // corePoolSize must be at least 1, otherwise ThreadPoolExecutor throws
        // IllegalArgumentException. Extra tasks wait in the unbounded queue.
        return ThreadPoolExecutor(corePoolSize,
            corePoolSize,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue())
    }

    /**
     * Creates a cached thread pool executor.
     *
     * @return A new cached thread pool executor.
     */
    fun createCachedExecutor(): ThreadPoolExecutor {
        // SynchronousQueue holds no tasks, so each submit reuses an idle thread or starts a new
        // one. The thread count is unbounded, and idle threads end after 60 seconds.
        return ThreadPoolExecutor(0,
            Int.MAX_VALUE,
            60,
            TimeUnit.SECONDS,
            SynchronousQueue())
    }
}
