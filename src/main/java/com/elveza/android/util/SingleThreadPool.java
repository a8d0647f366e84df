package com.elveza.android.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread that runs the tasks given to it in turn (the stock search's queries); once
 * shut down it takes no more, and its user makes a new one.
 */
public class SingleThreadPool extends ThreadPoolExecutor {

    public SingleThreadPool() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
