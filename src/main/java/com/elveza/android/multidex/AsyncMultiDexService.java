package com.elveza.android.multidex;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.util.Log;

/**
 * Service bound by AsyncMultiDexActivity: it loads the secondary dex files (MultiDex.install) in
 * its own process, so the first start does not block the entry screen; binding returns once that
 * is done.
 */
public class AsyncMultiDexService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MultiDex.install(getApplicationContext());
        } catch (Throwable e) {
            Log.e("AsyncMultiDex", "MultiDex install failed", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
