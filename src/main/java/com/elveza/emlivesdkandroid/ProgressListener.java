/*
 * Callbacks for a task's start, its progress as a long, and failure reported with an Exception.
 */
package com.elveza.emlivesdkandroid;

public interface ProgressListener {

    void onStart();

    void onProgress(long progress);

    void onError(Exception e);
}
