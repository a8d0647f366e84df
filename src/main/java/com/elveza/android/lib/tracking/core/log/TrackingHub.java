package com.elveza.android.lib.tracking.core.log;

/**
 * Holds the log listener and the remote log sink that TrackLog writes to; both may be null.
 */
public class TrackingHub {

    private static final TrackingHub INSTANCE = new TrackingHub();

    private volatile TrackingListener listener;
    private volatile LogSink logSink;

    public static TrackingHub getInstance() {
        return INSTANCE;
    }

    public TrackingListener getListener() {
        return listener;
    }

    public void setListener(TrackingListener listener) {
        this.listener = listener;
    }

    public LogSink getLogSink() {
        return logSink;
    }

    public void setLogSink(LogSink logSink) {
        this.logSink = logSink;
    }
}
