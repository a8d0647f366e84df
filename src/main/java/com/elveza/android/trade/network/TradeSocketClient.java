/*
 * Keeps one TCP connection to a trade server and decides when to move it to another server.
 * connect and reInitSocket open a socket with a 15 s connect timeout and a 30 s read timeout and
 * keep its streams. reconnectWithList walks a plain ip:port list until one entry connects, then
 * installs a new TradeMessageLoop that keeps the old listeners. A ServerGroup passed to
 * setPendingList is applied by changeServerIfNeeded, which swaps it in under pendingLock and uses
 * timeout, lock, measurement and delay checks to decide whether changeServer reconnects.
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.net.ServerGroup;
import com.elveza.android.trade.net.SocketClient;
import com.elveza.android.trade.server.ServerNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TradeSocketClient extends SocketClient {
    private static final int RETRY_SLEEP_MS = 300;// 更换服务器地址/端口时，重试查找可以正常连接的服务器之间的间隔
    private static final int MODE_SINGLE = 1;
    /**
     * Maximum number of failed connects in one changeServer retry chain before it gives up.
     */
    private final int retryLimit = 15;// 每次多链接15次

    /**
     * Failed attempts in the current chain; reset after a successful connect, on interrupt and
     * when retryLimit is reached.
     */
    private int changeServerFailCount = 0;// 更换服务器地址/端口时，已经尝试连接的次数
    protected final int connectTimeoutMs = 15000;// 连接服务器的连接超时时长，单位为毫秒
    protected final int readTimeoutMs = 30000;// 与服务器的读写超时时长，单位为毫秒
    private Socket socket = null;// 与服务器之间的socket
    protected OutputStream outputStream = null;
    protected InputStream inputStream = null;
    /**
     * Position in the last ip:port list. reconnectWithList resets it to -1, so the first shift
     * lands on 0.
     */
    private int serverIndex = -1;
    /**
     * Passed to ServerGroup.nextServer. It is reset to 0 when a new group is applied, and
     * switchToBestServer seeds it with the current server's index.
     */
    private AtomicInteger failCount;
    /**
     * While false, connect does nothing. reconnectWithList clears it and restartConnect sets it
     * again.
     */
    private boolean needReconnect = true;// 是否需要重连服务器
    private ServerNode currentServer;// 当前连接的服务器
    private ServerGroup serverList;// 服务器组
    /**
     * Newest server group waiting to replace serverList; it is written and taken under
     * pendingLock.
     */
    private ServerGroup pendingList;// 待处理的服务器列表
    private final Object pendingLock = new Object();

    /**
     * Starts with a one-server group built from the given address; no socket is opened here.
     */
    public TradeSocketClient(String ip, int port, int protocol) throws Exception {
        super(protocol, MODE_SINGLE);
        looper = new TradeMessageLoop(this,protocol);
        currentServer = new ServerNode(ip, port, protocol);
        serverList = new ServerGroup();
        serverList.addServer(currentServer);
        failCount = new AtomicInteger();
    }

    /**
     * 与服务器建立Socket链接，超时时长为connectTimeoutMs，即15000毫秒
     */
    protected synchronized void connect() throws Exception {
        // After reconnectWithList has opened a socket itself, this check blocks a second
        // connection until restartConnect asks for one.
        if (!needReconnect) {
            return;
        }
        logger.info("connect server now...url:" + getServerAddress()
                + " port:" + getServerPort());
        try {
            InetAddress address = InetAddress.getByName(getServerAddress());
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, getServerPort()),
                    connectTimeoutMs);
            socket.setKeepAlive(true);
            socket.setSoTimeout(readTimeoutMs);
            logger.info("connection is ok, ip:" + getServerAddress()
                    + ",port:" + getServerPort());
            // The streams and start time are set only on a connected socket. Errors are logged and
            // rethrown to the caller, for example into changeServer's retry.
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                startTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            logger.error(e);
            throw e;
        }
    }

    private void closeMessageLooper() {
        if (looper != null && looper instanceof TradeMessageLoop) {
            logger.info("closeMessageLooper");
            TradeMessageLoop tradeMessageLoop = (TradeMessageLoop) looper;
            tradeMessageLoop.requestStop();
        }
    }

    public String getServerAddress() {
        return currentServer.getAddress();
    }

    public int getServerPort() {
        return currentServer.getPort();
    }

    public int getServerType() {
        return currentServer.getServerType();
    }

    public String getServerEndpoint() {
        return getServerAddress() + ":" + getServerPort();
    }

    /**
     * Tries each entry at most once, in list order from index 0, and stops at the first one that
     * connects. With three entries where only the second connects, serverIndex ends at 1 and the
     * listener receives 1. If none connects, the steps below still run with serverIndex at the
     * last index.
     */
    protected synchronized void reconnectWithList(ArrayList<String> ipPortList, ServerShiftListener serverShiftListener, int protocol) throws Exception {
        if (ipPortList == null) {
            return;
        }
        serverIndex = -1;
        int size = ipPortList.size();
        for (int i = 0; i < size; i++) {
            try {
                shiftToNextServer(ipPortList, protocol);
                reInitSocket(protocol);
                break;
            } catch (Exception e) {
                logger.error(e);
            }
        }

        // These steps run whether or not a server connected.
        failCount = new AtomicInteger();// 重置失败计数
        needReconnect = false;// 将needReconnect标志置为false

        // 重置MessageLoop
        TradeMessageLoop newLoop = new TradeMessageLoop(this, protocol);
        // Listeners are carried over from the old loop, which closeMessageLooper asks to stop
        // whenever the socket is re-created.
        List<HttpListener> listeners = looper.getListeners();
        if (listeners != null) {
            for (HttpListener listener : listeners) {
                newLoop.addListener(listener);
            }
        }
        looper = newLoop;
        start();
        if(serverShiftListener != null){
            serverShiftListener.onServerShift(serverIndex);
        }
    }

    private void shiftToNextServer(ArrayList<String> serverList, int protocol) {
        if (serverList == null || serverList.size() <= 0) {
            return;
        }
        // Pre-increment then modulo, so repeated calls cycle through the list; with 3 entries the
        // indices go 0, 1, 2, 0.
        int index = ++serverIndex % serverList.size();
        String serverStr = serverList.get(index);
        // Splits at the first colon. An entry without a colon, or a port that is not a number,
        // throws, and reconnectWithList counts it as a failed attempt.
        String ip = serverStr.substring(0, serverStr.indexOf(":"));
        String port = serverStr.substring(serverStr.indexOf(":") + 1);
        currentServer = new ServerNode(ip, Integer.valueOf(port), protocol);
        // The server group is reduced to this single node.
        this.serverList.clearServers();
        this.serverList.addServer(currentServer);
        logger.info("shiftToNextServer ip:" + currentServer.getAddress() + " port:" + currentServer.getPort() + ",mServerIndex=" + serverIndex);
    }

    private void reInitSocket(int protocol) throws Exception {
        // The old loop is told to stop and the old socket is closed before a new one is opened.
        closeMessageLooper();
        closeSocket();
        logger.info("reInitSocket connect server now...url:" + currentServer.getAddress()
                + " port:" + currentServer.getPort());
        InetAddress address = InetAddress.getByName(currentServer.getAddress());
        socket = new Socket();
        socket.connect(new InetSocketAddress(address, currentServer.getPort()),
                connectTimeoutMs);
        socket.setKeepAlive(true);
        socket.setSoTimeout(readTimeoutMs);
        if (socket.isConnected()) {
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            startTime = System.currentTimeMillis();
        }
        logger.info("reInitSocket connection is ok, ip:" + getServerAddress()
                + ",port:" + getServerPort());
    }

    /**
     * Closes input, output and socket in that order and sets each to null. An IOException from one
     * of them skips the closes after it and is only logged.
     */
    protected synchronized void closeSocket() {
        logger.info("trade close socket now...");
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (socket != null) {
                if (!socket.isClosed()) {
                    socket.close();
                }
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * Makes connect run even after reconnectWithList has cleared needReconnect; connect errors
     * reach the caller.
     */
    protected void restartConnect() throws Exception {
        logger.info("restart connecting the server");
        needReconnect = true;
        closeSocket();
        connect();
    }

    public ServerGroup getServerList() {
        return serverList;
    }

    public ServerNode getCurrentServer() {
        return currentServer;
    }

    /**
     * Returns true only when a switch to another server succeeded. With ignoreLock false, a
     * pending group leads to a switch attempt without the lock, measurement or delay checks.
     */
    public boolean changeServerIfNeeded(boolean ignoreLock) {
        synchronized (pendingLock) {
            if (pendingList == null) {
                return false;
            }
            logger.info("change server list!!old list:" + serverList.describe() + ", new list:" + pendingList.describe());
            serverList = pendingList;
            pendingList = null;
        }
        // A new group is always walked from its start.
        resetFailCount(); //最新测量的服务器组一定是从头开始连接
        ServerNode server = serverList.findFirstServer(getServerType());
        if (server == null) {
            logger.info("first is null");
            return false;
        }
        // Looks up the current address, port and type in the new group to get its measured entry;
        // the result is null when the group lacks it.
        ServerNode prevServer = serverList.findServer(getServerAddress(), getServerPort(), getServerType());
        logger.info("first:" + server.describe());
        logger.info("previous:" + currentServer.describe());
        logger.info("current:" + (prevServer == null ? "null" : prevServer.describe()));
        // A timed-out current server gives way at once if the new group's first server has not
        // timed out.
        if (currentServer.isTimeout() && !server.isTimeout()) {
            logger.info("the current server is disconnected and the first one is available, change it now");
            return changeServer(null);
        }
        if (!ignoreLock) {
            logger.info("disconnect the server!!");
            return changeServer(null);
        }
        // In force-all mode the client switches unless the first server equals the current one. In
        // that case the lock is released and only the delay is copied.
        if (serverList.isForceAll()) {
            if (server.equals(currentServer)) {
                releaseServerLock();
                logger.info("lock server now, the target server is the same as the current one:" + getServerEndpoint());
                currentServer.copyDelayFrom(server);
                return false;
            } else {
                logger.info("lock and change server now");
                return changeServer(null);
            }
        }
        if (!serverList.isMeasured()) {
            logger.info("the server list received is unmeasured!!,change server now ");
            return changeServer(null);
        }
        if (prevServer == null) {
            logger.info("the current server is not in the latest server list:" + getServerAddress() + ":" + getServerPort() + " " + getServerType());
        }
        if (server.equals(currentServer)) {
            logger.info("find the same address and port, no need to change server");
            currentServer.copyDelayFrom(server);
            return false;
        }
        logger.info("not the same as address and port");
        // The client stays put when the current server, as measured in the new group, counts as
        // fast.
        if (prevServer != null && prevServer.isFast()) {
            logger.info("the current server's lag is fast enough, no need to change server:" + prevServer.getDelayText());
            currentServer.copyDelayFrom(prevServer);
            return false;
        }
        logger.info("the current lag is uncerticated");
        logger.info("change server now!!");
        // Passing prevServer lets changeServer compare delays before switching.
        return changeServer(prevServer);
    }

    public boolean changeServer(ServerNode prevServer) {
        // A newer pending group overrides this attempt. It is applied with ignoreLock false, which
        // skips the lock and delay checks.
        if (pendingList != null) {
            logger.info("find another change-server command, suspend current job");
            return changeServerIfNeeded(false);
        }
        // nextServer chooses the candidate using failCount; null ends the attempt with false.
        ServerNode server = serverList.nextServer(getServerType(), failCount);
        if (server == null) {
            logger.info("no available server found in the list!!!");
            return false;
        }
        logger.info("find an available server in the list, try to connect it");
        try {
            // With no measured current server the candidate is always taken, and the lock callback
            // is released after the reconnect.
            if (prevServer == null) {
                logger.info("change-server condition1:the current server is not in the lasest server list " +
                        "or the lasest server list is unmeasured or it is locked or the device disconnects to the server!!measured:"
                        + serverList.isMeasured() + " locked:" + serverList.isForceAll());
                changeToServer(server);
                releaseServerLock();
                logger.info("attempt to connect new server after many times, success!!");
                return true;
            } else {
                if (!prevServer.isReachable()) {
                    logger.info("change-server condition2, the server is unmeasured or it is unreachable");
                    changeToServer(server);
                    releaseServerLock();
                    logger.info("attempt to connect new server after many times, success!!");
                    return true;
                } else {
                    // Switches only if the candidate is reachable and its delay is under two
                    // thirds of the current one. At a current delay of 90 the bar is 60, so 59
                    // switches and 60 does not.
                    if (server.isReachable() && server.getDelay() < prevServer.getDelay() * 2L / 3L) {
                        logger.info("change-server condition3, the next server's speed is less than two-thirds of the current's");
                        changeToServer(server);
                        releaseServerLock();
                        logger.info("attempt to connect new server after many times, success!!");
                        return true;
                    } else {
                        logger.info("not meet the necessary condition:" + prevServer.getDelay() + " " + server.getDelay());
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // A failed connect waits RETRY_SLEEP_MS and then retries, asking nextServer again,
            // until retryLimit failures have piled up. An interrupt restores the thread's flag and
            // gives up.
            e.printStackTrace();
            logger.error(e);
            logger.info("fail to shift new server, the server info is:" + server);
            try {
                Thread.sleep(RETRY_SLEEP_MS);
                changeServerFailCount++;
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                changeServerFailCount = 0;
                return false;
            }
            if (changeServerFailCount < retryLimit) {
                return changeServer(prevServer);
            }
            changeServerFailCount = 0;// 重置已经尝试连接的次数
            return false;
        }
    }

    /**
     * Seeds failCount with the current server's index in the group before nextServer picks a
     * candidate.
     */
    public synchronized boolean switchToBestServer() {
        int index = serverList.getServerIndex(getServerAddress(), getServerPort(), getServerType());
        failCount.set(index);
        return changeServer(null);
    }

    /**
     * Applies a queued group with ignoreLock true, so the lock, measurement and delay rules
     * decide.
     */
    public void applyPendingList() {
        if (pendingList != null) {
            changeServerIfNeeded(true);
        }
    }

    private void changeToServer(ServerNode server) throws Exception {
        logger.info("change server now, old server ip:" + getServerAddress()
                + ", port:" + getServerPort() + ",new server ip:"
                + server.getAddress() + ", port:" + server.getPort());
        // currentServer changes before the connect, so after a failed connect it still points at
        // the new node.
        currentServer = server;
        restartConnect();
        // Reached only when restartConnect did not throw.
        changeServerFailCount = 0;// 连接成功后重置已经尝试连接的次数
    }

    /**
     * Tells the group's measure callback, if there is one, that the server choice has finished.
     */
    private void releaseServerLock() {
        ServerGroup.MeasureCallback callback = serverList.getListener();
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void resetFailCount() {
        failCount.set(0);
    }

    /**
     * Only queues the group; it takes effect on the next changeServerIfNeeded or applyPendingList
     * call.
     */
    public void setPendingList(ServerGroup pendingList) {
        synchronized (pendingLock) {
            this.pendingList = pendingList;
        }
    }

    public String resolveHost(final String host) {
        return null;
    }

    public interface ServerShiftListener {
        void onServerShift(int shiftedIndex);
    }

}
