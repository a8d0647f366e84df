package com.elveza.android.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the download of a new version that the update dialog asked for ("upgrade" set): it hands
 * it to UpdateManager2, which fetches the package from the version's address in parts and opens
 * it in the installer.
 */
public class UpDateApkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("upgrade", false)) {
            UpdateManager2.getInstance().startDownload();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
