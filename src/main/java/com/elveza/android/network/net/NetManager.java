package com.elveza.android.network.net;

import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.RequestGroup;

/**
 * The quote HTTP requests under the name that the guba, stock-table, portfolio and virtual-trade
 * screens use: each call goes to {@link EmNetManager}.
 * <p>
 * The callers of this class register before sending and unregister when done, so register adds
 * and unregister removes.
 */
public class NetManager {

    private static final NetManager instance = new NetManager();

    private NetManager() {
    }

    public static NetManager getInstance() {
        return instance;
    }

    /** Adds the listener to every connection and pool. */
    public void register(HttpListener listener) {
        EmNetManager.getInstance().registerListener(listener);
    }

    /** Removes the listener from every connection and pool. */
    public void unregister(HttpListener listener) {
        EmNetManager.getInstance().unregisterListener(listener);
    }

    public void addCallback(HttpListener listener) {
        register(listener);
    }

    public void removeCallback(HttpListener listener) {
        unregister(listener);
    }

    public void sendRequest(Request2 request, boolean isPriority, HttpListener callback) {
        if (request instanceof RequestGroup) {
            // a group of plain packets is posted over HTTP to the linux quote host, on the
            // listener's own handler (NetworkManager.cancel stops it)
            NetworkManager.send(request, callback);
            return;
        }
        EmNetManager.getInstance().sendRequest(request, isPriority, callback);
    }

    public void send(Request2 request, boolean isPriority, HttpListener callback) {
        sendRequest(request, isPriority, callback);
    }

    /** The quote servers in use, for error reports. */
    public String getServerInfo() {
        EmNetManager em = EmNetManager.getInstance();
        return "linux:" + em.getLinuxAddress() + ", windows:" + em.getWindowsAddress() + ", history:" + em.getHistoryAddress();
    }

    public String getDebugInfo() {
        return getServerInfo();
    }
}
