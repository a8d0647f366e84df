package com.elveza.android.lib.h5.callback;

/**
 * Uploads a file that a page picked (set on DefaultPlugin by the page's bridge); the result goes
 * back through DefaultPlugin.onUploadSuccess / onUploadFailed.
 */
public interface H5UploadListener {

    void onUpload(String filepath, String filename, boolean isthumb);
}
