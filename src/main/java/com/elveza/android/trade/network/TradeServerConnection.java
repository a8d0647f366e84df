/*
 * Maintains the socket to one trade server and moves between servers. connectWithServers walks a
 * list of "host:port" strings through reconnect, shiftToNextServer and reconnectServer. It then
 * swaps in a new message thread that keeps the old listeners. changeServerList and switchServer
 * work on ServerGroup entries with speed data and move through changeServerTo, restartConnecting
 * and connectServer. currentServer is the shared state that getHost and getPort read. Setting it
 * must come before any connect step, because every socket is opened to whatever it holds. Most
 * connect methods synchronize on this object.
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.net.EmNetClient;
import com.elveza.android.trade.net.ServerGroup;
import com.elveza.android.trade.protocol.EmMessageListener;
import com.elveza.android.trade.server.ServerInfo2;
import com.elveza.android.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TradeServerConnection extends EmNetClient {
    //记录重连最大次数
    private final int maxRetries = 10;
    //连接当前服务器的次数 默认为0
    private int retryCount = 0;
    /**
     * Both timeouts are in milliseconds and are applied to every socket opened here: 15 seconds to
     * connect and 30 seconds for each blocking read.
     */
    protected final int connectTimeout = 15 * 1000;
    protected final int readTimeout = 30 * 1000;
    // 用于连接交易服务器
    private Socket socket = null;
    protected OutputStream outputStream = null;
    protected InputStream inputStream = null;
    //当前的服务器索引，向网络层发送断开连接命令时要用到
    private int serverIndex = -1;
    //是否需要连接服务器
    private boolean needConnect = true;
    // 服务器ip地址
    private ServerInfo2 currentServer;
    // 服务器列表
    private ServerGroup serverList;
    /**
     * Swapped into serverList by changeServerList while holding this list's monitor. switchServer
     * checks it first, so a newer list interrupts a switch in progress.
     */
    private ServerGroup pendingServerList;
    //用来记录服务器列表的ip和端口
    private ArrayList<String> serverAddresses;
    // 服务器评等
    private AtomicInteger serverRank;
    /**
     * Recorded by connectWithServers and passed to each ServerInfo2 built by shiftToNextServer.
     */
    private int connectType;

    /**
     * Starts with a one-entry server group for the given address and its own message thread. No
     * socket is opened until one of the connect methods runs.
     */
    public TradeServerConnection(String ip, int port, int type) throws Exception {
        super(type, 1);

        looper = new TradeMessageThread(this, type);

        this.currentServer = new ServerInfo2(ip, port, type);

        this.serverList = new ServerGroup();
        this.serverList.addServer(currentServer);

        // 初始化服务器评等
        serverRank = new AtomicInteger(0);
    }

    /**
     * 连接交易服务器
     */
    protected synchronized void connectServer() throws Exception {
        // Does nothing while needConnect is false, which connectWithServers sets after it
        // succeeds. restartConnecting sets it back to true before calling here. Exceptions are
        // logged and rethrown to the caller.
        if (needConnect) {
            TradeLogger.info("connect server now...url:" + getHost() + " port:" + getPort());
            try {
                InetAddress inetAddress = null;
                //ip地址的转换
                inetAddress = InetAddress.getByName(getHost());
                socket = new Socket();
                SocketAddress socketAddress = new InetSocketAddress(inetAddress, getPort());
                socket.connect(socketAddress, connectTimeout);
                socket.setKeepAlive(true);
                socket.setSoTimeout(readTimeout);   // 设读取时超时

                TradeLogger.info("connection is ok, ip:" + getHost() + ",port:" + getPort());
                if (socket.isConnected()) {
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();

                    // 设置开始时间
                    startTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                TradeLogger.error(e);
                throw e;
            }
        }
    }

    /**
     * Only asks the thread to exit and does not wait for it. The thread is replaced later in
     * connectWithServers.
     */
    private void closeMessageLooper() {
        if (looper != null && looper instanceof TradeMessageThread) {
            TradeLogger.info("closeMessageLooper");
            TradeMessageThread thread = (TradeMessageThread) looper;
            thread.requestExit();
        }
    }

    /**
     * 连接交易服务器
     */
    protected synchronized void connectWithServers(ArrayList<String> list, ConnectionListener listener, int type) throws Exception {
        // The list is stored before the null check, so passing null also leaves reconnect with
        // nothing to try.
        serverAddresses = list;
        this.connectType = type;
        if (list == null) {
            return;
        }
        // Starting at -1 makes the first shiftToNextServer select index 0.
        serverIndex = -1;

        // 判断网络是否可用
        if (!NetworkUtil.isNetworkAvailable()) {
            if (listener != null) {
                listener.onFailure("目前网络不可用");
            }
            return;
        }

        // Passing true makes reconnectServer close the current message thread before dialing. That
        // is why a new thread is built further down.
        if (reconnect(true) == false) {
            if (listener != null) {
                listener.onFailure("似乎与网络断开连接...");
            }
            return;
        }

        // 初始化服务器评等
        serverRank = new AtomicInteger(0);

        // needConnect要及时置false，避免reconnectServer出错
        needConnect = false;

        // 用新的消息线程替换当前线程，并保留已注册的监听
        TradeMessageThread newLooper = new TradeMessageThread(this, type);
        // Listeners registered on the old thread are copied, so subscribers keep receiving
        // messages after the thread swap.
        List<EmMessageListener> listeners = this.looper.getListeners();
        if (listeners != null) {
            for (EmMessageListener piListener : listeners) {
                newLooper.addListener(piListener);
            }
        }
        this.looper = newLooper;

        // 启动线程
        startLooper();

        if (listener != null) {
            // serverIndex is the position in the string list that reconnect finally connected to.
            listener.onServerChanged(serverIndex);
        }
    }

    /**
     * 将当前服务器切换到到服务器列表的下一个服务器
     */
    private void shiftToNextServer(ArrayList<String> list, int connectType) {
        if (list != null && list.size() > 0) {
            // The index wraps around, so with 3 addresses and the index at 2, the next server is
            // at 0.
            serverIndex = (++serverIndex) % list.size();
            String address = list.get(serverIndex);
            // The entry is split at its first colon. A missing colon or a non-numeric port throws
            // here, and reconnect treats that entry as a failed server.
            String ip = address.substring(0, address.indexOf(":"));
            int port = Integer.valueOf(address.substring(address.indexOf(":") + 1));

            currentServer = new ServerInfo2(ip, port, connectType);
            serverList.clearServers();
            serverList.addServer(currentServer);

            TradeLogger.info("shiftToNextServer ip:" + currentServer.getHost() + " port:" + currentServer.getPort()
                    + ",mServerIndex=" + serverIndex);

        }
    }

    /**
     * 遍历服务器列表，依次连接服务器列表
     */
    public synchronized boolean reconnect(boolean isFirstTime) {
        // Tries each address at most once, starting after the current serverIndex. It stops at the
        // first one that connects and returns false when the list is null, empty or all attempts
        // fail.
        boolean result = false;

        if (serverAddresses == null || serverAddresses.size() == 0) {
            return false;
        }

        int i = 0;
        int next;
        int count = serverAddresses.size(); // 服务器个数
        // 依次尝试，直到有一台服务器连接成功
        while (true) {
            next = i + 1;
            if (i >= count) {
                break;
            }
            try {
                shiftToNextServer(serverAddresses, connectType);
                reconnectServer(connectType, isFirstTime);
            } catch (Exception e) {
                TradeLogger.error(e);
                i = next;
                continue;
            }
            break;
        }

        // With 3 servers all failing, i reaches 3 and next becomes 4, giving false. A success on
        // the second try leaves next at 2, giving true.
        if (next <= count) {
            result = true;
        }
        return result;
    }

    /**
     * Dials currentServer as just set by shiftToNextServer, and lets any failure propagate so
     * reconnect moves on to the next entry.
     */
    private void reconnectServer(int connectType, boolean isFirstTime) throws Exception {
        if (isFirstTime) {
            closeMessageLooper();
        }

        // The previous socket and streams are released before a new socket replaces the field.
        closeSocket();

        TradeLogger.info("reconnectServer now...url:" + currentServer.getHost() + " port:" + currentServer.getPort());
        InetAddress inetAddress = null;
        inetAddress = InetAddress.getByName(currentServer.getHost());
        socket = new Socket();
        SocketAddress socketAddress = new InetSocketAddress(inetAddress, currentServer.getPort());
        socket.connect(socketAddress, connectTimeout);
        socket.setKeepAlive(true);
        socket.setSoTimeout(readTimeout);   // 设读取时超时

        if (socket.isConnected()) {
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            // 设置开始时间
            startTime = System.currentTimeMillis();
        }

        TradeLogger.info("reconnectServer connection is ok, ip:" + getHost() + ",port:" + getPort());
    }

    // 关闭当前socket，以便开始重连
    protected synchronized void closeSocket() {
        // Streams are closed before the socket, and each field is nulled. A second call therefore
        // skips objects already closed.
        TradeLogger.info("trade close socket now...");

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
            TradeLogger.error(e);
        }
    }

    /**
     * Forces connectServer past its needConnect gate and dials whatever currentServer holds.
     */
    protected void restartConnecting() throws Exception {
        TradeLogger.info("restart connecting the server");
        needConnect = true;
        closeSocket();
        connectServer();
    }

    /**
     * Replaces the active list with pendingServerList, which must be non-null.
     * changeServerIfPending and switchServer check this before calling. It then decides whether to
     * move servers and returns whether a switch happened.
     */
    public boolean changeServerList(boolean forceReconnect) {
        boolean result = false;

        TradeLogger.info("change server list!!" + "old list:" + this.serverList.describeServers()
                + ", new list:" + this.pendingServerList.describeServers());

        synchronized (this.pendingServerList) {
            this.serverList = this.pendingServerList;
            this.pendingServerList = null;
        }

        // 重置服务器评等
        resetServerRank();

        ServerInfo2 first = this.serverList.findServer(getServerCode());
        if (first == null) {
            TradeLogger.info("first is null");
            return result;
        }

        // 找到当前服务器在新服务器列表中的位置
        ServerInfo2 current = this.serverList.findServerByAddress(getHost(), getPort(), getServerCode());
        TradeLogger.info("first:" + first.describe());
        TradeLogger.info("previous:" + this.currentServer.describe());
        TradeLogger.info("current:" + (current == null ? "null" : current.describe()));

        // Rules in order: a disconnected current server with an available first entry switches;
        // forceReconnect false always switches; an auto-select list switches unless the first
        // entry is already current; an unmeasured list switches; otherwise speeds decide.
        if (this.currentServer.isDisconnected() && !first.isDisconnected()) {
            TradeLogger.info("the current server is disconnected and the first one is available, change it now");
            result = switchServer(null);
        } else if (!forceReconnect) {
            TradeLogger.info("disconnect the server!!");
            result = switchServer(null);
        } else {
            if (this.serverList.isAutoSelect()) {
                // Here no reconnect occurs. Listeners are told the list changed, and the current
                // entry takes the first entry's data.
                if (first.equals(this.currentServer)) {
                    notifyServerChanged();

                    TradeLogger.info("lock server now, the target server is the same as the current one:" + getAddress());
                    currentServer.updateFrom(first);
                    result = false;
                } else {
                    TradeLogger.info("lock and change server now");
                    result = switchServer(null);
                }
            } else if (!this.serverList.isSpeedTested()) {
                TradeLogger.info("the server list received is unmeasured!!,change server now ");
                result = switchServer(null);
            } else {
                if (current == null) {
                    TradeLogger.info("the current server is not in the latest server list:" + getHost() + ":" + getPort() + " " + getServerCode());
                }

                if (first.equals(this.currentServer)) {
                    TradeLogger.info("find the same address and port, no need to change server");
                    this.currentServer.updateFrom(first);
                    result = false;
                } else {
                    TradeLogger.info("not the same as address and port");

                    // The current server stays when it appears in the new list and reports fast
                    // enough. Passing current onward lets switchServer compare speeds.
                    if (current != null && current.isFastEnough()) {
                        TradeLogger.info("the current server's lag is fast enough, no need to change server:" + current.getLag());
                        this.currentServer.updateFrom(current);

                        result = false;
                    } else {
                        TradeLogger.info("the current lag is uncerticated");
                        TradeLogger.info("change server now!!");
                        result = switchServer(current);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 切换到另一个服务器
     */
    public boolean switchServer(ServerInfo2 current) {
        // Picks the next server from serverList using serverRank and connects only under one of
        // three conditions. Failures retry recursively, up to maxRetries attempts.
        boolean result = false;

        // 切换服务器过程中又收到新的服务器列表，先处理新列表
        if (this.pendingServerList != null) {
            TradeLogger.info("find another change-server command, suspend current job");
            result = changeServerList(false);
        } else {
            //找出列表中的下一个server
            ServerInfo2 info = this.serverList.nextServer(getServerCode(), serverRank);

            if (info == null) {
                //list 中没找到 直接返回false
                TradeLogger.info("no available server found in the list!!!");
            } else {
                //找到之后就开始连接这个服务器
                TradeLogger.info("find an available server in the list, try to connect it");
                try {
                    // 条件1: 当前服务器不在列表或者列表没有测过或者被锁住或者离线
                    if (current == null) {
                        TradeLogger.info("change-server condition1:the current server is not in the lasest server list or the lasest server list is unmeasured or it is locked or the device disconnects to the server!!"
                                + "measured:" + this.serverList.isSpeedTested() + " locked:" + this.serverList.isAutoSelect());
                        //建立于目标服务器的连接
                        changeServerTo(info);

                        //通知交易服务器已连接
                        notifyServerChanged();
                        TradeLogger.info("attempt to connect new server after many times, success!!");
                        result = true;
                    } else if (!current.isMeasured()) {
                        // 条件2: 当前服务器测速无效或者是不可达状态
                        TradeLogger.info("change-server condition2, the server is unmeasured or it is unreachable");
                        changeServerTo(info);

                        //通知交易服务器已连接
                        notifyServerChanged();
                        TradeLogger.info("attempt to connect new server after many times, success!!");
                        result = true;
                    } else if (info.isMeasured() &&
                            (info.getSpeed() < (long) (((long) current.getSpeed() * 2) / 3))) {
                        // 条件3: 新服务器测速有效，且小于当前的2/3
                        TradeLogger.info("change-server condition3, the next server's speed is less than two-thirds of the current's");
                        changeServerTo(info);

                        //通知交易服务器已连接
                        notifyServerChanged();
                        TradeLogger.info("attempt to connect new server after many times, success!!");
                        result = true;
                    } else {
                        TradeLogger.info("not meet the necessary condition:" + current.getSpeed() + " " + info.getSpeed());
                    }
                    // Reset after any attempt that did not throw, including the case where no
                    // condition matched.
                    retryCount = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    TradeLogger.error(e);

                    TradeLogger.info("fail to shift new server, the server info is:" + info);
                    // Each failure waits 300 ms and retries. An interrupt restores the flag and
                    // sets the count to the maximum, so no further retry happens. After the last
                    // failed retry the count is reset for later calls.
                    try {
                        Thread.sleep(300);
                        retryCount++;
                    } catch (InterruptedException exception) {
                        Thread.currentThread().interrupt();
                        retryCount = maxRetries;
                    }
                    if (retryCount < maxRetries) {
                        result = switchServer(current);
                    } else {
                        retryCount = 0;
                    }
                }
            }
        }

        return result;
    }

    public synchronized boolean lockServer() {
        // Points serverRank at the current server's position in the list. It then forces a switch
        // through condition 1, with current null, to whatever nextServer returns from that rank.
        int index = this.serverList.getServerIndex(getHost(), getPort(), getServerCode());
        serverRank.set(index);

        return switchServer(null);
    }

    public void changeServerIfPending() {
        if (this.pendingServerList != null) {
            changeServerList(true);
        }
    }

    /**
     * currentServer must be assigned before restartConnecting, because connectServer dials getHost
     * and getPort.
     */
    private void changeServerTo(ServerInfo2 info) throws Exception {
        // 建立与服务器连接
        TradeLogger.info("change server now, old server ip:" + getHost() + ", port:" + getPort()
                + ",new server ip:" + info.getHost() + ", port:" + info.getPort());

        this.currentServer = info;
        restartConnecting();
    }

    private void notifyServerChanged() {
        // The listener is taken from the active list, so after a list swap the new group's
        // listener is the one notified.
        ServerGroup.ServerListener looper = this.serverList.getLooper();
        if (looper != null) {
            looper.onChanged();
        }
    }

    private void resetServerRank() {
        this.serverRank.set(0);
    }

    public String getHost() {
        return this.currentServer.getHost();
    }

    public int getPort() {
        return this.currentServer.getPort();
    }

    public int getServerCode() {
        return this.currentServer.getServerCode();
    }

    public String getAddress() {
        return this.getHost() + ":" + this.getPort();
    }

    /**
     * 服务器切换监听
     */
    public interface ConnectionListener {
        /**
         * Called by connectWithServers with a readable message when the network is unavailable or
         * no server in the list connects.
         */
        public void onFailure(String errorMessage);

        public void onServerChanged(int serverIndex);
    }

}
