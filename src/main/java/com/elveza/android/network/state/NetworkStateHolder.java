package com.elveza.android.network.state;

/**
 * The name of the current network ("wifi", "mobile", ...), empty when none is available (set by
 * ConnectivityReceiver).
 */
public class NetworkStateHolder {
    public static volatile String networkName = "";
}
