package com.elveza.android.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elribex.android.util.haitunutil.Logger;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.socket.SocketClient;
import com.elveza.android.im.stub.EmptyMarker;

import de.greenrobot.event.EventBus;

/**
 * The IM's connection service: started by IMManager with the socket's start parameters, it
 * connects the IM socket and connects again on each connect request (an EmptyMarker on the
 * EventBus) while it is not connected. The connection's state is kept for the whole process.
 */
public class IMConnectionService extends Service {
    public enum State {
        DISCONNECT, CONNECTING, CONNECTED
    }

    private static volatile State state = State.DISCONNECT;
    private SocketClient client;
    private SocketStartParams params;

    public static void setState(State newState) {
        state = newState;
    }

    public static boolean isConnected() {
        return state == State.CONNECTED;
    }

    public static boolean isConnecting() {
        return state == State.CONNECTING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        client = new SocketClient();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.elveza.android.im.ACTION_START".equals(intent.getAction())) {
            SocketStartParams started = StartParamsConverter.parse(intent.getStringExtra("socketStartParams"));
            if (started != null) {
                params = started;
                client.stop();
                client.connect(params);
            }
        }
        return START_STICKY;
    }

    public void onEventMainThread(EmptyMarker marker) {
        if (params == null) {
            Logger.i("em_im connect request without start params");
        } else if (isConnected()) {
            client.checkConnect();
        } else if (!isConnecting()) {
            client.connect(params);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        client.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
