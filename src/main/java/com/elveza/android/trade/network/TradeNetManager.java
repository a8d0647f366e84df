/*
 * Lazily creates one manager that owns the trade socket client and is the entry point for queueing
 * requests, managing listeners and holding the DES key. The connection is built once from
 * TradeNetConfig.defaultUrl. Later calls check it for null, so a failed setup turns them into
 * no-ops. sendRequest queues TradeRequests when the config reports a network connection or an
 * available server, and otherwise fails the callback at once. TradeMessageLoop consumes the queue
 * and sets the DES key.
 */
package com.elveza.android.trade.network;

import android.accounts.NetworkErrorException;

import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.net.TradeNetConfig;
import com.elveza.android.trade.server.ServerAddress;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.List;

public class TradeNetManager {
    /**
     * Assigned inside the constructor, so it is set by the time createInstance logs.
     */
    private static LogFactory.Logger LOG;
    private static volatile TradeNetManager instance = null;
    private TradeSocketClient connection;
    private final String tag = getClass().getSimpleName();

    private byte[] desKey;

    private TradeNetManager() {
        try {
            LOG = LogFactory.getLogger(tag);
            LOG.info("default url:" + TradeNetConfig.defaultUrl);
            ensureConnection();
        } catch (Exception e) {
            LOG.error(e, e);
        }
    }

    /**
     * Unlocked fast path. The volatile field lets a fully built instance be seen without taking
     * the lock.
     */
    public static TradeNetManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        synchronized (TradeNetManager.class) {
            if (instance == null) {
                instance = new TradeNetManager();
                LOG.info("EmTradeNetManager gc");
            }
        }
    }

    /**
     * Builds the client only once. An exception is printed and leaves connection null.
     */
    public void ensureConnection() {
        try {
            if (connection == null) {
                ServerAddress address = new ServerAddress(TradeNetConfig.defaultUrl);
                connection = new TradeSocketClient(address.getAddress(), address.getPort(), 9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty address lists are ignored.
     */
    public void sendBatch(ArrayList<String> addressList, TradeSocketClient.ServerShiftListener listener) {
        try {
            if (connection != null && addressList != null && addressList.size() > 0) {
                connection.reconnectWithList(addressList, listener, 9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void registerLegacyListener(HttpListener listener) {
        addListener(listener);
    }

    public void addListener(HttpListener callback) {
        if (connection != null) {
            connection.addListener(callback);
        }
    }

    public void removeListener(HttpListener callback) {
        if (connection != null) {
            connection.removeListener(callback);
        }
    }

    /**
     * Clears queued and in-flight requests but keeps the socket open; shutdown also closes it.
     */
    public void closeConnection() {
        if (connection != null) {
            connection.clearMessages();
            connection.clearCurrentRequests();
        }
    }

    public void detachListener(HttpListener callback) {
        if (connection != null) {
            connection.removeMessagesFor(callback);
        }
    }

    /**
     * Removes the callback's queued messages before unregistering it, so none of those messages
     * are sent for it later.
     */
    public void pauseListener(HttpListener callback) {
        if (callback != null) {
            LOG.info("onpause");
            detachListener(callback);
            removeListener(callback);
        }
    }

    /**
     * These are static config values. serverAvailable is one of the two flags sendRequest checks
     * before queueing.
     */
    public void setServerConfig(boolean serverAvailable, String domain, boolean qidong) {
        TradeNetConfig.serverAvailable = serverAvailable;
        TradeNetConfig.domain = domain;
        TradeNetConfig.qidong = qidong;
    }

    public void sendRequest(HttpRequest req, boolean sendNow, HttpListener callback) {
        if (TradeNetConfig.networkConnected || TradeNetConfig.serverAvailable) {
            if (req instanceof TradeRequest) {
                // A request with children is not queued itself. Only its direct children are
                // queued, each given the callback, and children that are not TradeRequests are
                // skipped.
                List<HttpRequest> list = req.getChildren();
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(req);
                }
                for (int i = 0; i < list.size(); i++) {
                    HttpRequest item = list.get(i);
                    item.setListener(callback);
                    if (item instanceof TradeRequest && connection != null) {
                        connection.addMessage(item, sendNow);
                    }
                }
            }
            return;
        }
        LOG.info("no network found!!!");
        if (callback != null) {
            HttpHandler handle = new HttpHandler(null);
            handle.setTag(req.getUrl());
            // A NetworkErrorException sent here to the heartbeat callback makes it schedule
            // another heartbeat about 1 s later.
            callback.onError(new NetworkErrorException("目前网络不可用"), handle);
        }
    }

    public void shutdown() {
        closeConnection();
        if (connection != null) {
            connection.closeSocket();
        }
    }

    public byte[] getDesKey() {
        // Logs 0 as the length when no key has been set yet.
        Logger2.info(this.tag, "getDesKey desKey length=" + (this.desKey == null ? 0 : this.desKey.length));
        return this.desKey;
    }

    public void setDesKey(byte[] desKeySet) {
        Logger2.info(this.tag, "setDesKey desKeySet length=" + (desKeySet == null ? 0 : desKeySet.length));
        // Written by the message loop when a 97 reply arrives, and read when queued packets are
        // rebuilt and by getDesKey callers.
        this.desKey = desKeySet;
    }
}
