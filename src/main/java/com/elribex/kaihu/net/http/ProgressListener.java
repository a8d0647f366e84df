/*
 * Receives an upload's percent complete for the named file.
 */
package com.elribex.kaihu.net.http;

interface ProgressListener {
    void onProgress(String fileName, int percent);
}
