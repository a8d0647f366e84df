package com.elveza.android.module.download;

import android.app.Application;

import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.provider.ValueProvider;
import com.elveza.android.module.download.api.DownloadApi;
import com.elveza.android.module.download.api.DownloadRequest;

/**
 * The download part: its DownloadApi service makes one DownloadRequest a file (the system's
 * download manager does the work).
 */
public class DownloadModule extends Module {

    @Override
    protected void onCreate(Application application) {
        registerService(DownloadApi.class, new ValueProvider<DownloadApi>(new DownloadApi() {
            @Override
            public DownloadRequest createRequest(String url) {
                return new DownloadRequest(url);
            }
        }));
    }
}
