package com.elveza.threadpool;

/**
 * Priority of a task started through EMThreadFactory: IMMEDIATE work runs on a thread of the
 * highest priority, NORMAL work on a thread of normal priority.
 */
public enum ThreadPriority {
    IMMEDIATE(Thread.MAX_PRIORITY),
    NORMAL(Thread.NORM_PRIORITY);

    private final int javaPriority;

    ThreadPriority(int javaPriority) {
        this.javaPriority = javaPriority;
    }

    public int getJavaPriority() {
        return javaPriority;
    }
}
