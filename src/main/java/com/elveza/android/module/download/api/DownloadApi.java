package com.elveza.android.module.download.api;

/**
 * The download part's service (got through Modules.getService): starts file downloads.
 */
public interface DownloadApi {

    DownloadRequest createRequest(String url);
}
