package com.elveza.android.im.socket;

/**
 * Hears the failures of the socket's read and write threads (type 0 read, 1 write): an exception
 * that escaped the thread's loop, a failed stream, reported once both threads have stopped, and
 * the reader closing its streams.
 */
interface ErrorListener {

    void onUncaughtException(byte errorType, Throwable t);

    void onSocketException(byte errorType);

    void onStreamClosed();
}
