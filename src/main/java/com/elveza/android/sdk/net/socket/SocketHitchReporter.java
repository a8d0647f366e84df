package com.elveza.android.sdk.net.socket;

import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.util.Logger2;
import com.elveza.config.PriorityServerListConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records quote socket hitches: a log of what went wrong, and the servers that failed, which
 * EmSocketManager avoids when it picks a server.
 */
public final class SocketHitchReporter {

    private static final String TAG = "SocketHitchReporter";

    /** How long a failed server stays on the bad list. */
    static final long BAD_SERVER_MILLIS = 10 * 60 * 1000L;

    private static final Map<ServerInfo, Long> badServers = new LinkedHashMap<ServerInfo, Long>();

    private SocketHitchReporter() {
    }

    public static void report(String hitch) {
        Logger2.info(TAG, "[hitch]" + hitch);
    }

    public static void report(String hitch, ServerInfo serverInfo) {
        report(hitch + "(" + serverInfo + ")");
    }

    public static synchronized void addBadServer(ServerInfo.HitchType type, ServerInfo serverInfo) {
        if (serverInfo == null) {
            return;
        }
        report(type + " bad server added", serverInfo);
        serverInfo.hitchType = type;
        badServers.put(serverInfo, System.currentTimeMillis());
    }

    /** The servers that failed within the last BAD_SERVER_MILLIS. */
    public static synchronized List<ServerInfo> getBadServers() {
        long now = System.currentTimeMillis();
        List<ServerInfo> ret = new ArrayList<ServerInfo>();
        for (java.util.Iterator<Map.Entry<ServerInfo, Long>> it = badServers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ServerInfo, Long> e = it.next();
            if (now - e.getValue() > BAD_SERVER_MILLIS) {
                it.remove();
            } else {
                ret.add(e.getKey());
            }
        }
        return ret;
    }

    /** Whether the new (priority) server list may be used (the FileSum's switch). */
    public static boolean isNewListEnabled() {
        Boolean enabled = PriorityServerListConfig.enableNewServerList.get();
        return enabled != null && enabled;
    }
}
