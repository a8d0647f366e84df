package com.elveza.android.im.socket;

/**
 * Counts the read and write threads' socket errors of one socket: the first one stops the
 * heartbeat, and the error is reported once both threads have told theirs.
 */
final class ExceptionCounter {
    private boolean readNotified;
    private boolean writeNotified;

    boolean isFirstNotification() {
        return !readNotified && !writeNotified;
    }

    void onReadException() {
        readNotified = true;
    }

    void onWriteException() {
        writeNotified = true;
    }

    boolean allNotified() {
        return readNotified && writeNotified;
    }
}
