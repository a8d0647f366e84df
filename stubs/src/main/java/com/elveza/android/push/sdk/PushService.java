// Stand-in for the push SDK's long-connection service (com.elveza.android.push.sdk.PushService): it connects to no push server.
package com.elveza.android.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
