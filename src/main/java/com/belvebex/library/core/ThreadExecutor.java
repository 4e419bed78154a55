package com.belvebex.library.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that AsyncTask.executeOnExecutor runs its tasks on.
 */
public class ThreadExecutor extends ThreadPoolExecutor {

    private ThreadExecutor(int corePoolSize, int maximumPoolSize) {
        // Idle threads above corePoolSize end after 60 seconds; maximumPoolSize below corePoolSize
        // or below 1 makes the constructor throw.
        super(corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * corePoolSize threads run the tasks; further tasks wait in an unbounded queue, so the pool
     * does not grow towards maximumPoolSize.
     */
    public static ThreadExecutor newFixedThreadPool(int corePoolSize, int maximumPoolSize) {
        return new ThreadExecutor(corePoolSize, maximumPoolSize);
    }

}
