/*
 * Takes a tagged log line; TrackLog's remote logging writes here when one is set.
 */
package com.elveza.android.lib.tracking.core.log;

public interface LogSink {
    void write(String tag, String log);
}
