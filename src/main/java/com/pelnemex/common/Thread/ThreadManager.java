/*
 * Hands out lazily created executors: a three-thread pool, a five-thread pool, one single-thread
 * pool per name, and custom pools that are never shared. Each pool is wrapped in ThreadPoolProxy,
 * which exposes only execute, so callers cannot shut a shared pool down. The methods that create
 * shared pools are synchronized, so concurrent first calls build a single instance.
 */
package com.pelnemex.common.Thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：短任务池、长任务池、按名称共享的单线程池与自定义线程池。
 */
public class ThreadManager {
    private static final long KEEP_ALIVE_SECONDS = 5L;
    private static final String DEFAULT_SINGLE_POOL = "default";

    private static ThreadPoolProxy shortPool;
    private static ThreadPoolProxy longPool;
    private static final Map<String, ThreadPoolProxy> singlePools = new HashMap<>();

    /**
     * 短时任务（如本地读写、小请求）
     */
    public static synchronized ThreadPoolProxy getShortPool() {
        if (shortPool == null) {
            shortPool = new ThreadPoolProxy(3, 3, KEEP_ALIVE_SECONDS);
        }
        return shortPool;
    }

    /**
     * 耗时任务（如网络请求、文件处理）
     */
    public static synchronized ThreadPoolProxy getLongPool() {
        if (longPool == null) {
            longPool = new ThreadPoolProxy(5, 5, KEEP_ALIVE_SECONDS);
        }
        return longPool;
    }

    public static ThreadPoolProxy getSinglePool() {
        return getSinglePool(DEFAULT_SINGLE_POOL);
    }

    /**
     * 同名的任务共用一个单线程池，按提交顺序执行
     */
    public static synchronized ThreadPoolProxy getSinglePool(String name) {
        // A new name creates and stores its pool. Entries are only ever added to the map, so each
        // distinct name keeps its own pool.
        ThreadPoolProxy pool = singlePools.get(name);
        if (pool == null) {
            pool = new ThreadPoolProxy(1, 1, KEEP_ALIVE_SECONDS);
            singlePools.put(name, pool);
        }
        return pool;
    }

    /**
     * 每次调用都新建线程池
     *
     * @param keepAliveSeconds 空闲线程的存活秒数
     */
    public static ThreadPoolProxy getCustomPool(int corePoolSize, int maximumPoolSize, long keepAliveSeconds) {
        return new ThreadPoolProxy(corePoolSize, maximumPoolSize, keepAliveSeconds);
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor executor;

        ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveSeconds) {
            // The queue is unbounded, so ThreadPoolExecutor never starts threads beyond
            // corePoolSize. The constructor throws IllegalArgumentException when maximumPoolSize
            // is smaller than corePoolSize or not positive.
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            // 存活时间大于零时，空闲的核心线程也会退出，不让进程因此无法结束
            executor.allowCoreThreadTimeOut(keepAliveSeconds > 0);
        }

        public void execute(Runnable task) {
            executor.execute(task);
        }
    }
}
