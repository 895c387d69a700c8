/*
 * Lazily builds one shared thread pool and hands it out as an executor, a plain task runner and an
 * Rx scheduler; shutdown discards it and the next request builds a new one.
 */
package com.brivanix.kuaiya.web.manager.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * @ClassName: ThreadPoolManager
 * @Description: 线程池管理器
 */
public enum ThreadPoolManager {
    INSTANCE;
    private ThreadPoolExecutor pool = null;

    public final void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /** The pool itself, for AsyncTask.executeOnExecutor and the like. */
    public final synchronized Executor getExecutor() {
        if (pool == null) {
            // Ten core threads stay alive; the SynchronousQueue holds no tasks, so each task goes
            // to an idle thread or a new one, and threads beyond ten end after 10 s idle.
            pool = new ThreadPoolExecutor(10, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        return pool;
    }

    /** An Rx scheduler that runs work on the pool. */
    public final Scheduler getScheduler() {
        return Schedulers.from(getExecutor());
    }

    public final synchronized void shutdown() {
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }
}
