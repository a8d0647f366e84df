package com.elveza.android.network.nsm;

/**
 * Holds whether the network changed while the app was in front, so the communication thread can
 * reconnect (set by ConnectivityReceiver).
 */
public class NetworkSessionManager {
    private static final NetworkSessionManager instance = new NetworkSessionManager();

    private volatile boolean networkChanged;

    public static NetworkSessionManager getInstance() {
        return instance;
    }

    public void setNetworkChanged(boolean networkChanged) {
        this.networkChanged = networkChanged;
    }

    public boolean isNetworkChanged() {
        return networkChanged;
    }
}
