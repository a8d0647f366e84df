/*
 * Extends a socket connection with the server group it may switch between and the rules for
 * switching. A new group arrives through setPendingServers from any thread; the sender thread
 * adopts it in applyPendingServers, and changeServerIfNeeded then decides from timeout, tested and
 * measured flags and latency whether to move. selectNextServer takes the next node of this
 * connection's type from targetIndex, reconnects to it, and after a 300 ms pause retries up to 15
 * times when connecting throws. getHost, getPort and getType follow currentServer, so
 * SocketConnection.connect reaches whichever node was chosen last.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.server.ServerNode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * socket连接
 * 如果socket连接失败或被断开，从服务器列表中选择下一个服务器连接，连接失败时等待一段时间后重试
 */
public class ServerConnection extends SocketConnection {

    /**
     * Upper bound for the retry counter in selectNextServer; an interrupt sets the counter to this
     * value to stop retrying.
     */
    private final int maxRetries = 15;
    private static final int RETRY_DELAY_MS = 300;
    private int retryCount = 0;

    private ServerNode currentServer;
    /**
     * The adopted group; starts as a single-node group holding the constructor's server.
     */
    private ServerGroup currentServers;
    /**
     * Written by other threads under pendingLock and checked by the sender thread to trigger a
     * switch.
     */
    private ServerGroup pendingServers;
    private final Object pendingLock = new Object();
    /**
     * Position in currentServers from which nextServer searches; reset to 0 when a group is
     * adopted and set to the current server's index after a send failure.
     */
    private AtomicInteger targetIndex;

    public ServerConnection(String host, int port, int serverType) throws Exception {
        super(host, port, serverType);
        // The sender must exist before start(); the server type doubles as its priority.
        looper = new RequestSender(this, serverType);

        currentServer = new ServerNode(host, port, serverType);
        currentServers = new ServerGroup();
        currentServers.addServer(currentServer);

        this.targetIndex = new AtomicInteger(0);

        start();
    }

    public ServerGroup getServerList() {
        return currentServers;
    }

    public ServerNode getCurrentServer() {
        return currentServer;
    }

    /**
     * Requires a non-null pendingServers. Order: no selectable node of this type keeps the socket;
     * a timed-out current node with a live first node switches; connectFirst false switches; a
     * tested group keeps the socket only if its first node is the current one; a group whose
     * isLocked is false switches; otherwise an equal first node or a fast current entry keeps it,
     * and the rest go to the latency comparison in selectNextServer.
     */
    public boolean changeServerIfNeeded(boolean connectFirst) {
        logger.info("change server list!!old list:" + currentServers.describeServers() + ", new list:" + pendingServers.describeServers());
        // TODO 此处可以作同步方式改进
        synchronized (pendingLock) {
            currentServers = pendingServers;
            pendingServers = null;
        }

        // Searching restarts from the start of the newly adopted group.
        resetTargetIndex();
        ServerNode firstAllowed = currentServers.firstSelectable(getType());
        if(firstAllowed == null) {
            logger.info("first is null");
            return false;
        }
        ServerNode current = currentServers.findServer(getHost(), getPort(), getType());
        ServerNode previous = currentServer;
        logger.info("first:" + firstAllowed.describeFull());
        logger.info("previous:" + previous.describeFull());
        logger.info("current:" + ((current == null) ? "null" : current.describeFull()));
        // previous is the node this socket uses; current is its match in the new group and is null
        // when that address is absent.
        if(previous.isTimedOut() && !firstAllowed.isTimedOut()) {
            logger.info("the current server is disconnected and the first one is available, change it now");
            return selectNextServer(null);
        }
        if(connectFirst == false) {
            logger.info("disconnect the server!!");
            return selectNextServer(null);
        }
        if(currentServers.isTested()) {
            if(firstAllowed.equals(previous)) {
                // TODO #是否影响return语句后的比较逻辑
                releaseServerLock();
                logger.info("lock server now, the target server is the same as the current one:" + getAddress());
                // Keeps the current node object but takes on the latency data of the group's
                // matching entry.
                previous.copyLatencyFrom(firstAllowed);
                return false;
            } else {
                logger.info("lock and change server now");
                return selectNextServer(null);
            }
        }

        if(!currentServers.isLocked()) {
            logger.info("the server list received is unmeasured!!,change server now ");
            return selectNextServer(null);
        }
        if(current == null) {
            logger.info("the current server is not in the latest server list:" + getHost() + ":" + getPort() + " " + getType());
        }
        if(firstAllowed.equals(previous)) {
            logger.info("find the same address and port, no need to change server");
            previous.copyLatencyFrom(firstAllowed);
            return false;
        }
        logger.info("not the same as address and port");
        // A fast current entry keeps the socket even when another node ranks first.
        if(current != null && current.isFast()) {
            logger.info("the current server's lag is fast enough, no need to change server:" + current.formatLatency());
            previous.copyLatencyFrom(current);
            return false;
        }
        logger.info("the current lag is uncerticated");
        logger.info("change server now!!");
        return selectNextServer(current);
    }

    /**
     * 服务器不可用，或者测速结果更快时，需要更换服务器
     * 根据以下条件判断是否需要换服务器
     * 1.下一个服务器延迟小于当前服务器延迟的三分之二，则切换服务器
     * 2.当前服务器没有延迟信息，则切换服务器
     * 3.当前服务器地址不在列表中 ，则切换服务器
     * 4.当前服务器是被标记为不可用，则切换服务器
     *
     * @param lastServer 最后一次连接的服务器
     * @return true表示换了服务器，false表示不用换服务器
     */
    public boolean selectNextServer(ServerNode lastServer) {
        // A group that arrived meanwhile takes precedence; adopting it with connectFirst false
        // leads back here to switch within the new group.
        if(pendingServers != null) {
            logger.info("find another change-server command, suspend current job");
            return changeServerIfNeeded(false);
        }
        ServerNode nextServer;
        // Searches the current group from targetIndex for a node of this connection's type; null
        // ends the attempt without switching.
        nextServer = currentServers.nextServer(getType(), targetIndex);
        if (nextServer == null) {
            logger.info("no available server found in the list!!!");
            retryCount = 0;
            return false;
        }
        logger.info("find an available server in the list, try to connect it");
        try {
            if (lastServer == null) {
                logger.info("change-server condition1:the current server is not in the lasest server list or the lasest server list is unmeasured or it is locked or the device disconnects to the server!!measured:" + currentServers.isLocked() + " locked:" + currentServers.isTested());

                switchTo(nextServer);
                releaseServerLock();
                logger.info("attempt to connect new server after many times, success!!");
                return true;
            } else {
                if (!lastServer.isMeasured()) {
                    // 当前服务器未测速
                    logger.info("change-server condition2, the server is unmeasured or it is unreachable");
                    switchTo(nextServer);
                    releaseServerLock();
                    logger.info("attempt to connect new server after many times, success!!");
                    return true;
                } else if (nextServer.isMeasured() && nextServer.getLatency() < lastServer.getLatency() * 2L / 3L) {
                    //有测速结果，并且下一个服务器的延迟小于当前的三分之二
                    logger.info("change-server condition3, the next server's speed is less than two-thirds of the current's");
                    switchTo(nextServer);
                    releaseServerLock();
                    logger.info("attempt to connect new server after many times, success!!");
                    return true;
                } else {
                    logger.info("not meet the necessary condition:" + lastServer.getLatency() + " " + nextServer.getLatency());
                }
            }
            retryCount = 0;
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error(ex);
            logger.info("fail to shift new server, the server info is:" + nextServer);
            try {
                Thread.sleep(RETRY_DELAY_MS);
                retryCount++;
            } catch (InterruptedException e) {
                // An interrupt restores the flag and forces the counter to the limit, so no
                // further retry follows.
                Thread.currentThread().interrupt();
                retryCount = maxRetries;
            }
            if (retryCount < maxRetries) {
                // Recursion depth is bounded by maxRetries: at most 15 pauses of 300 ms, about 4.5
                // s, plus each connect's own timeout, all on the sender thread.
                return selectNextServer(lastServer);
            }
            retryCount = 0;
            return false;
        }
    }

    public boolean switchToTargetIndex() {
        // Starts the search at the current server's position in the group rather than at its first
        // node.
        int index = currentServers.getServerIndex(getHost(), getPort(), getType());
        targetIndex.set(index);
        return selectNextServer(null);
    }

    public void applyPendingServers() {
        // The read here is unsynchronized; the swap itself happens under pendingLock in
        // changeServerIfNeeded.
        if(pendingServers != null) {
            changeServerIfNeeded(true);
        }
    }

    private void switchTo(ServerNode server) throws Exception {
        logger.info("change server now, old server ip:" + getHost() + ", port:" + getPort() + ",new server ip:" + server.getHost() + ", port:" + server.getPort());
        // Assigned before reconnecting, so connect reaches the new node's host and port through
        // the overridden getters.
        currentServer = server;
        reconnect();
        retryCount = 0;
    }

    private void releaseServerLock() {
        // TODO 只要选了一次好点的服务器，就确定好服务器的选择
        ServerGroup.MeasureListener l = currentServers.getListener();
        if (l != null) {
            l.onMeasureEnd();
        }
    }

    private void resetTargetIndex() {
        targetIndex.set(0);
    }

    public void setPendingServers(ServerGroup newServers) {
        synchronized (pendingLock) {
            // Both branches replace the pending group, so only the newest one is adopted.
            if(pendingServers == null) {
                pendingServers = newServers;
            } else {
                // TODO 此处可以作同步方式改进
                pendingServers = newServers;
            }
        }
    }

    /**
     * These overrides make the socket follow currentServer instead of the values fixed at
     * construction.
     */
    @Override
    public String getHost() {
        return currentServer.getHost();
    }

    @Override
    public int getPort() {
        return currentServer.getPort();
    }

    @Override
    public int getType() {
        return currentServer.getServerType();
    }

    @Override
    public String getAddress() {
        return getHost() + ":" + getPort();
    }

    public String resolveAddress(String s) {
        return null;
    }
}
