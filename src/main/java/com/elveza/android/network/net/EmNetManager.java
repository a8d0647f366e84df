/*
 * Central singleton that routes outgoing requests to three persistent server connections and two
 * request pools, and manages which server group those connections use. The constructor first picks
 * random default hosts into NetConfig, then builds one ServerConnection per entry of SERVER_TYPES
 * in the same order, so index 0 serves type 1, index 1 type 2 and index 2 type 4. sendRequest
 * chooses a channel by request class. changeServer and lockServer hand a server group to every
 * connection as pending, and each connection's sender thread adopts it later. Lock state is read
 * from the tested flag of the first connection's current group, which lockServer sets and
 * unlockServer clears.
 */
package com.elveza.android.network.net;

import android.accounts.NetworkErrorException;

import com.elveza.android.network.server.ServerAddress;
import com.elveza.android.network.server.ServerNode;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.EncodedRequest;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.ImageRequest;
import com.elveza.android.network.http.NewServerRequest;
import com.elveza.android.network.http.OldServerRequest;
import com.elveza.android.network.http.PacketRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.helper.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmNetManager {

    /**
     * Server types in connection order; connections[i] is built for SERVER_TYPES[i], and the fixed
     * indexes in sendLinux, sendWindows, sendHistory and getServerByType depend on that order.
     */
    public static final int[] SERVER_TYPES = {1, 2, 4};

    /**
     * Retry count passed to both request pools.
     */
    private final int maxRetries = 3;
    private final String tag = "EmNetManager";
    private static LogFactory.Logger logger;
    /**
     * Created eagerly when the class loads, so getInstance normally returns it without entering
     * initInstance.
     */
    private static EmNetManager instance = new EmNetManager();

    private RequestPool sideChannel;
    private RequestPool backupChannel;
    private ServerConnection[] connections;

    /**
     * Set by lockServer and cleared by unlockServer; while true, changeServer ignores new server
     * groups. It is separate from isLocked, which reads the tested flag of a connection's group
     * instead.
     */
    private Boolean serverLocked;

    /**
     * The group last passed to lockServer, kept so unlockServer can clear its tested flag.
     */
    private ServerGroup lockedServers;

    private EmNetManager() {
        try {
            logger = LogFactory.getLogger(tag);
            connections = new ServerConnection[SERVER_TYPES.length];

            logger.info("default url:" + NetConfig.backupHost + " " + NetConfig.primaryHost + " " + NetConfig.fallbackHost);
            // Must run before the default addresses are built below, because those read the hosts
            // this writes into NetConfig.
            pickRandomServers();

            // Address order matches SERVER_TYPES: backup host for type 1, primary host for type 2,
            // fallback host for type 4.
            ServerAddress[] defaultsAddresses = {new ServerAddress(NetConfig.backupHost), new ServerAddress(NetConfig.primaryHost), new ServerAddress(NetConfig.fallbackHost)};
            for (int i = 0; i < connections.length; i++) {
                int serverType = SERVER_TYPES[i];
                String serverAddress = defaultsAddresses[i].getHost();
                int port = defaultsAddresses[i].getPort();
                // ServerConnection calls start() in its own constructor, so each connection's
                // sender begins work here.
                connections[i] = new ServerConnection(serverAddress, port, serverType);
            }

            // Both pools are built with 8 and maxRetries; the side channel takes text and packet
            // requests, the backup channel image requests.
            sideChannel = new RequestPool(8, maxRetries);
            backupChannel = new RequestPool(8, maxRetries);
            // 服务器锁默认不锁住
            serverLocked = false;
        } catch (Exception e) {
            logger.error(e, e);
        }
    }

    /**
     * Checks without a lock first; initInstance re-checks under the class lock so at most one
     * replacement instance is created.
     */
    public static EmNetManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        if (instance == null) {
            logger.info("emnetManager gc");
            instance = new EmNetManager();
        }
    }

    /**
     * Chooses one entry uniformly from each candidate array and stores it into NetConfig; for a
     * two-entry array, Math.random() * 2 truncates to index 0 or 1. The third array has one entry,
     * so the fallback host is always that entry.
     */
    private static final void pickRandomServers() {
        String[] linuxServers = {"203.0.113.1:2860", "203.0.113.2:2860"};
        String[] windowsServers = {"203.0.113.3:1862", "203.0.113.4:1862"};
        String[] linuxHistoryServers = {"203.0.113.5:1861"};
        NetConfig.backupHost = linuxServers[(int) (Math.random() * linuxServers.length)];
        NetConfig.primaryHost = windowsServers[(int) (Math.random() * windowsServers.length)];
        NetConfig.fallbackHost = linuxHistoryServers[(int) (Math.random() * linuxHistoryServers.length)];
        logger.info("initialize random server, linux:" + NetConfig.backupHost + ", windows:" + NetConfig.primaryHost + ",history:" + NetConfig.fallbackHost);
    }

    // 下面的方法单纯地分发请求
    public void sendHistory(Request2 req, boolean isHigherThreads) {
        // Index 2 is the type-4 connection.
        connections[2].addRequest(req, isHigherThreads);
    }

    public void sendLinux(Request2 req, boolean isHigherThreads) {
        // Index 0 is the type-1 connection.
        connections[0].addRequest(req, isHigherThreads);
    }

    public void sendWindows(Request2 req, boolean isHigherThreads) {
        // Index 1 is the type-2 connection.
        connections[1].addRequest(req, isHigherThreads);
    }

    public void sendSideChannel(Request2 req, boolean isHigherThreads) {
        this.sideChannel.addRequest(req, isHigherThreads);
    }

    public void sendBackupChannel(Request2 req, boolean isHigherThreads) {
        this.backupChannel.addRequest(req, isHigherThreads);
    }

    /**
     * @deprecated 本方法已废弃
     */
    @Deprecated
    public void removeListener(HttpListener listener) {
        registerListener(listener);
    }

    /**
     * Adds the listener to every connection and both pools, so responses from any channel can
     * reach it.
     */
    public void registerListener(HttpListener listener) {
        for (int i = 0; i < connections.length; i++) {
            connections[i].addListener(listener);
        }
        this.sideChannel.addListener(listener);
        this.backupChannel.addListener(listener);
    }

    public void unregisterListener(HttpListener listener) {
        for (int i = 0; i < connections.length; i++) {
            connections[i].removeListener(listener);
        }
        this.sideChannel.removeListener(listener);
        this.backupChannel.removeListener(listener);
    }

    /**
     * Clears queued messages and handled-request records on every connection and pool; unlike
     * restart, no socket is closed.
     */
    public void reconnectAll() {
        for (int i = 0; i < connections.length; i++) {
            connections[i].clearMessages();
            connections[i].clearHandledRequests();
        }
        this.sideChannel.clearMessages();
        this.sideChannel.clearHandledRequests();
        this.backupChannel.clearMessages();
        this.backupChannel.clearHandledRequests();
    }

    /**
     * Drops queued messages for this listener only; the listener itself stays registered until
     * unregisterListener.
     */
    public void detachListener(HttpListener listener) {
        for (int i = 0; i < connections.length; i++) {
            connections[i].removeMessagesFor(listener);
        }
        this.sideChannel.removeMessagesFor(listener);
        this.backupChannel.removeMessagesFor(listener);
    }

    /**
     * A null listener is ignored. The listener's queued messages are dropped before
     * unregisterListener runs for it.
     */
    public void onPause(HttpListener listener) {
        if (listener != null) {
            logger.info("onpause");
            detachListener(listener);
            unregisterListener(listener);
        }
    }

    /**
     * Types 1, 2 and 4 return the current server of their connection; type 3 returns the locked
     * entry or, failing that, a weighted random one; type 5 builds a node from the intranet host
     * and port that changeServer and lockServer update; any other type returns null.
     */
    public ServerNode getServerByType(int serverType) {
        ServerNode result;
        switch (serverType) {
            case 1:
                // linux
                result = connections[0].getCurrentServer();
                break;
            case 2:
                // windows
                result = connections[1].getCurrentServer();
                break;
            case 3:
                // 锁了就锁服务器地址，否则随机一个
                result = getLockedServerInfo();
                if (result == null) {
                    result = pickRandomServer();
                }
                break;
            case 4:
                // history
                result = connections[2].getCurrentServer();
                break;
            case 5:
                result = new ServerNode(NetConfig.intranetHost, NetConfig.defaultPort, 5);
                break;
            default:
                result = null;
        }
        return result;
    }

    /**
     * Type 5 compares with a freshly built intranet node, and types 3 and 6 compare with the
     * locked entry only while locked. When unlocked, a type 3 or 6 node falls into the final loop
     * and matches only if it equals the current server of type 1, 2 or 4.
     */
    public boolean isCurrentServer(ServerNode server) {
        int serverType = server.getServerType();
        if (serverType == 5) {
            ServerNode serverNode = getServerByType(5);
            return serverNode != null && serverNode.equals(server);
        } else if (server.getServerType() == 3 && isLocked()) {
            ServerNode serverNode = getLockedServerInfo();
            return serverNode != null && serverNode.equals(server);
        } else if (server.getServerType() == 6 && isLocked()) {
            ServerNode serverNode = getLockedPassport();
            return serverNode != null && serverNode.equals(server);
        } else {
            for (int i = 0; i < SERVER_TYPES.length; i++) {
                if (getServerByType(SERVER_TYPES[i]) != null && getServerByType(SERVER_TYPES[i]).equals(server)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getLinuxAddress() {
        return connections[0].getAddress();
    }

    public String getWindowsAddress() {
        return connections[1].getAddress();
    }

    public String getHistoryAddress() {
        return connections[2].getAddress();
    }

    /**
     * 随机选择一个服务器
     */
    public String getRandomServerAddress() {
        ServerNode serverNode = pickRandomServer();
        return serverNode.getHost();
    }

    /**
     * 获取被锁了的服务器地址，没有锁就返回null
     */
    public ServerNode getLockedServerInfo() {
        if (isLocked()) {
            // Looks only in the first connection's current group for the first selectable type-3
            // node; null here means the group is tested but holds no such node, and
            // getServerByType then falls back to a random pick.
            ServerNode result = connections[0].getServerList().firstSelectable(3);
            if (result != null) {
                logger.info("server info is locked, " + result);
            } else {
                logger.info("servers are locked, but the server info is unlocked, get it at random");
            }
            return result;
        } else {
            logger.info("server info is unlocked");
        }
        return null;
    }

    /**
     * 按权重比例随机选取服务器
     */
    private ServerNode pickRandomServer() {
        // 每个服务器按权重重复收录
        List<ServerNode> list = new ArrayList<>();
        // Weight acts as a repeat count: nodes of weight 3 and weight 1 fill four slots, so the
        // first is picked with probability 3/4. A weight of zero or less adds no slots.
        ServerGroup serverGroup = connections[0].getServerList();
        if (null != serverGroup) {
            List<ServerNode> serverNodes = serverGroup.getSelectableServers(3);
            if (null != serverNodes) {
                for (ServerNode info : serverNodes) {
                    for (int i = 0; i < info.getWeight(); i++) {
                        list.add(info);
                    }
                }
                // 有服务器，从中随机拿一个返回
                if (list.size() > 0) {
                    logger.info("get server from server list");
                    return list.get((int) (Math.random() * list.size()));
                }
            }
        }

        // 列表中没有，按本地配置的比例收录
        logger.info("get server from local");
        // Reached when the group is missing, has no selectable type-3 nodes, or all their weights
        // are zero. Each map value is parsed as a repeat count; a non-numeric value throws
        // NumberFormatException out of this method.
        for (Map.Entry<ServerNode, String> entry : NetConfig.serverTagMap.entrySet()) {
            ServerNode info = entry.getKey();
            int count = Integer.parseInt(entry.getValue());
            for (int i = 0; i < count; i++) {
                list.add(info);
            }
        }

        return list.get((int) (Math.random() * list.size()));
    }

    /**
     * 获取被锁了的服务器通行证地址，没有锁就返回null
     */
    public ServerNode getLockedPassport() {

        if (isLocked()) {
            // Same lookup as getLockedServerInfo, but for type 6 in the first connection's group.
            ServerNode result = connections[0].getServerList().firstSelectable(6);// 以通行证类型为准
            if (result != null) {
                logger.info("server passport is locked, " + result);
            } else {
                logger.info("servers are locked, but the server passport is unlocked, get it at random");
            }
            return result;
        } else {
            logger.info("server passport is unlocked");
        }
        return null;
    }

    /**
     * 随机选取服务器通行证
     */
    private ServerNode pickRandomPassport() {
        // Picks uniformly among the carrier-matched servers with no weighting; returns null when
        // the group is missing or the list is empty.
        ServerGroup serverGroup = connections[0].getServerList();
        if (null != serverGroup) {
            List<ServerNode> serverNodes = serverGroup.getServersByCarrier();
            if (serverNodes.size() > 0) {
                return serverNodes.get((int) (Math.random() * serverNodes.size()));
            }
        }

        return null;
    }

    /**
     * Only writes NetConfig flags; sendRequest reads enableHttp together with enablePush to decide
     * whether any network is available.
     */
    public void setNetworkState(boolean enableHttp, String proxy, boolean enableHttpLog) {
        NetConfig.enableHttp = enableHttp;
        NetConfig.proxy = proxy;
        NetConfig.enableLog = enableHttpLog;
    }

    /**
     * Clears queues and handled records first, then closes every connection's socket; the two
     * pools are only cleared, not closed.
     */
    public void restart() {
        reconnectAll();
        for (int i = 0; i < connections.length; i++) {
            connections[i].closeSocket();
        }
    }

    /**
     * serverName must be host:port; a missing or non-numeric port, or a null result from
     * findNextServer, ends in the catch and returns null.
     */
    public String findServerAddress(String serverName, int type) {
        ServerGroup serverGroup = connections[0].getServerList();
        try {
            ServerNode server = serverGroup.findNextServer(serverName.split(":")[0], Integer.valueOf(serverName.split(":")[1]).intValue(), type);
            return server.getHost() + ":" + server.getPort();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When both push and HTTP are disabled, nothing is queued; the callback, if any, gets a
     * NetworkErrorException with a handler that carries only the request URL.
     */
    public void sendRequest(Request2 req, boolean isPriority, HttpListener callback) {
        if ((!NetConfig.enablePush) && (!NetConfig.enableHttp)) {
            logger.info("no network found!!!");
            if (null != callback) {
                HttpHandler httpHandler = new HttpHandler(null);
                httpHandler.setUrl(req.getUrl());
                callback.exception(new NetworkErrorException("目前网络不可用"), httpHandler);
            }
            return;
        }

        // Text and packet requests go to the side-channel pool and image requests to the backup
        // pool; a request of any other class is dropped without a callback.
        if (req instanceof TextRequest || req instanceof PacketRequest) {
            req.setHeader(callback);
            sendSideChannel(req, isPriority);
        } else if (req instanceof CompositeRequest) {
            // A composite without sub-requests is treated as a list of itself. Each element gets
            // the callback and is routed by class to its socket connection; an element matching
            // none of the three classes is skipped.
            List<Request2> list = req.getSubRequests();
            if (list == null) {
                list = new ArrayList<>();
                list.add(req);
            }
            for (int i = 0; i < list.size(); i++) {
                Request2 request2 = list.get(i);
                request2.setHeader(callback);
                if (request2 instanceof NewServerRequest) {
                    sendLinux(request2, isPriority);
                } else if (request2 instanceof OldServerRequest) {
                    sendWindows(request2, isPriority);
                } else if (request2 instanceof EncodedRequest) {
                    sendHistory(request2, isPriority);
                }
            }
        } else if (req instanceof ImageRequest) {
            req.setHeader(callback);
            sendBackupChannel(req, isPriority);
        }
    }

    /**
     * 根据传入的地址列表，更换服务器
     */
    public void changeServer(ServerGroup serverGroup) {
        // TODO 需要处理多线程同步问题
        synchronized (this) {
            // While locked, new groups are ignored until unlockServer runs.
            if (serverLocked) {
                logger.info("all servers are locked, system can not change server");
                return;
            }
            // A selectable type-5 node updates the intranet host and port that getServerByType(5)
            // reads.
            ServerNode node = serverGroup != null ? serverGroup.firstSelectable(5) : null;
            if (node != null) {
                NetConfig.intranetHost = node.getHost();
                NetConfig.defaultPort = node.getPort();
            }
            ServerGroup list = null;
            if (serverGroup != null) {
                // A copy is handed on rather than the caller's group. Passing null sets every
                // pending group to null, which cancels a switch not yet adopted.
                list = serverGroup.copy();
            }
            // 延时更新，由各连接稍后切换到新的列表
            for (int i = 0; i < connections.length; i++) {
                connections[i].setPendingServers(list);
            }
        }
    }

    /**
     * 锁死服务器
     * <p>
     * 之后测速返回、接口返回服务器列表都不再更改
     */
    public void lockServer(ServerGroup serverGroup) {
        synchronized (this) {
            // Marking the group tested is what makes isLocked true, but only after the first
            // connection adopts it as current. Unlike changeServer, the caller's group itself is
            // shared by all connections, not copied.
            serverGroup.setTested(true);
            lockedServers = serverGroup;
            for (int i = 0; i < connections.length; i++) {
                connections[i].setPendingServers(serverGroup);
            }
            ServerNode node = serverGroup.firstSelectable(5);
            if (node != null) {
                NetConfig.intranetHost = node.getHost();
                NetConfig.defaultPort = node.getPort();
            }
            // Set last, inside the same lock, so changeServer cannot interleave a different group
            // while locking.
            serverLocked = true;
        }
        logger.info("lock server");
    }

    /**
     * 解锁服务器
     */
    public void unlockServer() {
        synchronized (this) {
            // Clears the tested flag on the locked group and on every connection's current list,
            // which is the flag isLocked reads.
            serverLocked = false;
            if (lockedServers != null) {
                lockedServers.setTested(false);
            }
            for (int i = 0; i < connections.length; i++) {
                connections[i].getServerList().setTested(false);
            }
        }
        logger.info("unlock server");
    }

    /**
     * True only once the first connection has adopted a tested group; a locked group still pending
     * does not count.
     */
    public boolean isLocked() {
        return connections[0].getServerList().isTested();
    }

    public void setServerListener(ServerGroup.MeasureListener listener) {
        // Set on the first connection's current group only; once a new group is adopted,
        // releaseServerLock reads that new group's listener instead.
        connections[0].getServerList().setListener(listener);
    }

    public void resetServerList() {
        connections[0].getServerList().clearListener();
    }
}
