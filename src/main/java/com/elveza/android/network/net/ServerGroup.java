/*
 * Keeps a list of server nodes and does three jobs with it: measuring each node's latency by a
 * timed TCP connect or by running the system ping command, giving nodes priorities from the local
 * network type and carrier, and picking nodes for a requested service type. Measurement writes
 * latency back into the shared node objects and reports progress through an optional listener. The
 * selection methods nextServer, firstSelectable, findNextServer, getServerIndex and
 * getSelectableServers all filter through isSelectable, whose carrier exclusions stop applying
 * once tested is true. The per-type view is cached on first use and is rebuilt only by
 * refreshServersByType. copy gives a shallow clone that shares node objects and the listener.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.server.ServerNode;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cloneable lets super.clone work inside copy, and clone() itself routes through copy, so a clone
 * keeps only the filtered node list.
 */
public class ServerGroup implements Cloneable {
    private static final String TAG = "EmNet:sgroup";
    private static LogFactory.Logger LOG = LogFactory.getLogger(TAG);

    /**
     * 使用socket方式进行测速
     */
    public static final int MEASURE_SOCKET = 1;
    /**
     * 使用ping的方式进行测速
     */
    public static final int MEASURE_PING = 2;

    /**
     * May be null, since measureServers checks it before each progress callback.
     */
    private MeasureListener listener;

    /**
     * Read only by isLocked and by the three describe methods, where it is printed as the tested
     * flag.
     */
    private boolean locked = false;//是否已经测速过
    /**
     * When true, isSelectable skips every carrier exclusion, so any node of the requested service
     * type qualifies.
     */
    private boolean tested = false;//是否已经测速过

    private int networkType;//网络制式
    private int carrier;//运营商

    private long testTime;

    /**
     * Set together by applyRanks and read by applyRank, keyed by a node's operator value 1, 2 or
     * 3.
     */
    private int type2Rank = 0;
    private int type3Rank = 0;
    private int type1Rank = 0;

    private List<ServerNode> servers = new ArrayList<ServerNode>();

    /**
     * Slot i holds the nodes whose server type equals ServerNode.SERVICE_KINDS[i]. It stays null
     * until getServersByType first runs.
     */
    private List<ServerNode>[] serversByType;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * 设置回调函数
     *
     * @param listener
     */
    public void setListener(MeasureListener listener) {
        this.listener = listener;
    }

    /**
     * 获取回调函数
     *
     * @return
     */
    public MeasureListener getListener() {
        return listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public boolean isTested() {
        return tested;
    }

    public void setTested(boolean tested) {
        this.tested = tested;
    }

    public long getTestTime() {
        return this.testTime;
    }

    public void setTestTime(long value) {
        this.testTime = value;
    }

    /**
     * 获取测速列表<br>
     * 注意，不要修改该数据，建议不使用该方法
     *
     * @return
     */
    public List<ServerNode> getServers() {
        // Returns the live list, so changes a caller makes go straight into this group.
        return this.servers;
    }

    /**
     * 获取按服务类型分好类的测速数据<br>
     * 注意，不要修改该数据，建议不使用该方法
     *
     * @return
     */
    public List<ServerNode>[] getServersByType() {
        if (this.serversByType == null) {
            // A node whose server type matches no kind lands in no slot. If SERVICE_KINDS repeats
            // a value, the node lands in every matching slot.
            this.serversByType = new List[ServerNode.SERVICE_KINDS.length];
            for (int i = 0; i < this.serversByType.length; i++) {
                this.serversByType[i] = new ArrayList<ServerNode>();
            }

            for (ServerNode server : this.servers) {
                int myStype = server.getServerType();
                for (int i = 0; i < ServerNode.SERVICE_KINDS.length; i++) {
                    if (ServerNode.SERVICE_KINDS[i] == myStype) this.serversByType[i].add(server);
                }
            }
        }
        return this.serversByType;
    }

    public List<ServerNode>[] refreshServersByType() {
        // Once the cache exists, it clears and refills the same list objects instead of making new
        // ones, so arrays that callers already hold see the new contents.
        if (this.serversByType == null) return getServersByType();

        for (int i = 0; i < this.serversByType.length; i++) {
            this.serversByType[i].clear();
        }

        for (ServerNode server : this.servers) {
            int myStype = server.getServerType();
            for (int i = 0; i < ServerNode.SERVICE_KINDS.length; i++) {
                if (ServerNode.SERVICE_KINDS[i] == myStype) this.serversByType[i].add(server);
            }
        }

        return this.serversByType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getCarrier() {
        return carrier;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The arguments are not stored in the networkType and carrier fields. With networkType 1 and
     * carrier 2, operators 2, 3 and 1 get priorities 1, 2 and 3. With carrier 1 they get 3, 2 and
     * 1. Wifi (2) and other carriers give 2, 1 and 3. For any other network type it returns and
     * leaves every priority as it was.
     */
    public void applyPriority(int networkType, int carrier) {
        if (networkType == 2) {
            applyRanks(2, 1, 3);
            return;
        }
        if (networkType != 1) return;

        switch (carrier) {
            case 1:
                applyRanks(3, 2, 1);
                return;
            case 2:
                applyRanks(1, 2, 3);
                return;
        }

        applyRanks(2, 1, 3);
    }

    /**
     * The argument order is operator 2, then 3, then 1, not ascending. Check it before changing a
     * call in applyPriority.
     */
    private void applyRanks(int r2, int r3, int r1) {
        type2Rank = r2;
        type3Rank = r3;
        type1Rank = r1;
        for (ServerNode server : this.servers)
            applyRank(server);
    }

    /**
     * An operator outside 1 to 3 always gets priority 9, whatever the ranks are.
     */
    private void applyRank(ServerNode server) {
        switch (server.getOperator()) {
            case 1:
                server.setPriority(type1Rank);
                break;
            case 2:
                server.setPriority(type2Rank);
                break;
            case 3:
                server.setPriority(type3Rank);
                break;
            default:
                server.setPriority(9);
        }
    }

    /**
     * 重置测速状态
     */
    public void resetStatus() {
        // Operators 1 to 3 go back to priority 0 and the rest to 9. Latency is left as it was.
        for (ServerNode server : this.servers) {
            switch (server.getOperator()) {
                case 1:
                case 2:
                case 3:
                    server.setPriority(0);
                    break;
                default:
                    server.setPriority(9);
            }
        }
    }

    /**
     * 重置测速状态进行重新测速
     */
    public void resetForRetest() {
        // Unlike resetStatus, this also covers operators 4 and 5, sets priority 1 and not 0, and
        // sets latency back to 0.
        for (ServerNode server : this.servers) {
            switch (server.getOperator()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    server.setPriority(1);
                    break;
                default:
                    server.setPriority(9);
            }
            server.setLatency(0L);
        }
    }

    /**
     * 添加节点信息
     *
     * @param node
     */
    public void addServer(ServerNode node) {
        this.servers.add(node);
    }

    /**
     * 清空节点信息
     */
    public void clearServers() {
        // This swaps in a new list instead of clearing the old one, so a list that getServers
        // handed out earlier keeps its old contents. copy depends on this. The serversByType cache
        // is not touched.
        this.servers = new ArrayList();
    }

    public void sortServers() {
        // Uses ServerNode's natural ordering, so the order depends on its compareTo.
        Collections.sort(this.servers);
    }

    /**
     * 测速所有的节点数据
     *
     * @param filterDisable 是否过滤掉disable的节点
     */
    public void measureAll(boolean filterDisable) {
        // Mode 1 is MEASURE_SOCKET.
        measureServers(filterDisable, 1);
    }

    /**
     * 对指定的服务器进行测速
     *
     * @param filterDisable 是否过滤掉disable的节点
     * @param measureType   测速模式
     */
    public void measureServers(boolean filterDisable, int measureType) {
        // The total is counted up front so every progress callback can report a fixed total. When
        // filtering, nodes with operator 9 are left out of the count and of the measuring.
        int processTotal = 0;
        if (!filterDisable) {
            processTotal = this.servers.size();
        } else {
            for (ServerNode server : this.servers) {
                if (filterDisable && server.getOperator() == 9) {
                    continue;
                }
                processTotal++;
            }
        }

        int curProcess = 0;
        for (ServerNode server : this.servers) {
            if (filterDisable && server.getOperator() == 9) {
                continue;
            }

            // 标记该节点正在测速
            server.selected = true;
            // Progress fires before and after each node. For 2 nodes the calls are (0,2), (1,2),
            // (1,2), (2,2).
            if (listener != null) listener.onMeasureProgress(curProcess, processTotal);
            LOG.debug("measure server start(mode " + measureType + "):" + server);
            long latency;
            // Any mode other than MEASURE_PING, including unknown values, falls back to the socket
            // test.
            if (measureType == ServerGroup.MEASURE_PING) {
                latency = measureByPing(server);
            } else {
                latency = measureBySocket(server);
            }
            LOG.debug("measure server end:" + server);
            server.setLatency(latency);
            curProcess++;
            server.selected = false;
            if (listener != null) listener.onMeasureProgress(curProcess, processTotal);
        }
    }

    private long measureByPing(ServerNode server) {
        return pingHost(server.getHost());
    }

    /**
     * Sends a single echo with a 5 second deadline and takes the average from the summary line.
     * Example: text after the marker of " = 10.1/12.3/14.5/0.2 ms", split on "/", gives index 1 =
     * "12.3", which the cast truncates to 12.
     */
    private long pingHost(String host) {
        String ping = "\n";
        String[] pingCommand = {"ping", "-w", "5", "-c", "1", host};
        // 5001 is kept when the output has no summary line or any step throws. It is the same
        // failure value that measureSocket uses.
        long latency = 5001L;
        Process p = null;
        BufferedReader in = null;
        try {
            p = Runtime.getRuntime().exec(pingCommand);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                ping += line + "\n";
            }
            in.close();
            if (ping.contains("min/avg/max/mdev")) {
                latency = (long) Float.parseFloat(ping.split("min/avg/max/mdev")[1].split("/")[1]);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LOG.logException(e);
            Logger2.e("measure", "error" + host);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.logException(e);
                }
            }
            // Closes the process's other streams and destroys it on every path, so the child
            // process does not outlive the call.
            if (p != null) {
                try {
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                } catch (IOException e) {
                    LOG.logException(e);
                }
                p.destroy();
            }
        }
        return latency;
    }

    /**
     * 对指定的服务器进行socket方式test
     */
    private long measureBySocket(ServerNode server) {
        return measureSocket(server.getHost(), server.getPort());
    }

    /**
     * Times only the connect, with a 5000 ms timeout, and returns the elapsed wall-clock
     * milliseconds.
     */
    private long measureSocket(String host, int port) {
        Socket socket = null;
        try {
            socket = new Socket();
            long st = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(host, port), 5000);
            long et = System.currentTimeMillis();
            // The finally block still closes the socket after this return value is computed.
            return et - st;
        } catch (Exception e) {
            Logger2.e("measure", "error" + host + " " + port);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LOG.logException(e);
                }
            }
        }
        // Reached only when connect or socket creation threw. 5001 is just above the connect
        // timeout.
        return 5001L;
    }

    /**
     * 复制出一个可用于测速的缓存对象
     *
     * @return
     */
    public ServerGroup copy() {
        // super.clone is shallow, so the clone first shares this group's list and cache.
        ServerGroup clone = null;
        try {
            clone = (ServerGroup) super.clone();
            // Replaces the shared list before adding, so the original group's list is not changed.
            clone.clearServers();
            // Dropped so the clone's per-type view is rebuilt from its filtered list, not the
            // original one.
            clone.serversByType = null;

            for (ServerNode server : this.servers) {
                // Nodes with operator 0 or 9 are left out. The kept nodes are the same objects, so
                // latency measured through the clone is visible in this group too.
                if (server.getOperator() != 0 && server.getOperator() != 9) {
                    clone.addServer(server);
                }
            }

            clone.setListener(this.listener);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            LOG.logException(e);
        }
        return clone;
    }

    /**
     * Logs and returns the header plus each node's describeUnmeasured text. toString does the same
     * with each node's toString, and describeServers uses describeFull without logging.
     */
    public String formatLog() {
        String header = "[是否被测速过:" + this.isLocked() + "]";
        header += "[本机网络制式:" + ServerNode.describeNetwork(this.networkType) + "]";
        header += "[本机运营商:" + ServerNode.describeOperator(this.carrier) + "]\n";
        LOG.debug(header);
        StringBuffer sb = new StringBuffer();
        sb.append(header);
        for (ServerNode server : this.servers) {
            sb.append(server.describeUnmeasured() + "\n");
            LOG.debug(server.describeUnmeasured());
        }
        LOG.debug("-------------------------------------------------------------------------------------------------");
        return sb.toString();
    }

    @Override
    public String toString() {
        String header = "[是否被测速过:" + this.isLocked() + "]";
        header += "[本机网络制式:" + ServerNode.describeNetwork(this.networkType) + "]";
        header += "[本机运营商:" + ServerNode.describeOperator(this.carrier) + "]\n";
        LOG.debug(header);
        StringBuffer sb = new StringBuffer();
        sb.append(header);
        for (ServerNode server : this.servers) {
            sb.append(server + "\n");
            LOG.debug(server);
        }
        LOG.debug("-------------------------------------------------------------------------------------------------");
        return sb.toString();
    }

    public String describeServers() {
        String header = "[是否被测速过:" + this.isLocked() + "]";
        header += "[本机网络制式:" + ServerNode.describeNetwork(this.networkType) + "]";
        header += "[本机运营商:" + ServerNode.describeOperator(this.carrier) + "]\n";
        StringBuffer sb = new StringBuffer();
        sb.append(header);
        for (ServerNode server : this.servers) {
            sb.append(server.describeFull() + "\n");
        }
        return sb.toString();
    }

    /**
     * 运营商1下不过滤任何节点
     */
    private static int[] NO_EXCLUDED_TYPES = new int[0];
    /**
     * 运营商2下过滤掉的节点运营商
     */
    private static int[] EXCLUDED_TYPES_CARRIER_2 = new int[]{1};
    /**
     * 运营商3下过滤掉的节点运营商
     */
    private static int[] EXCLUDED_TYPES_CARRIER_3 = new int[]{1};
    /**
     * wifi网络下过滤掉的节点运营商
     */
    private static int[] EXCLUDED_TYPES_WIFI = new int[]{1};

    /**
     * A node must match the service type first. After that, wifi (networkType 2) is checked before
     * the carrier, and any carrier outside 1 to 3 on a non-wifi network accepts every node.
     * Example: networkType 1 and carrier 2 reject an operator-1 node and accept an operator-3
     * node.
     */
    private boolean isSelectable(int serverType, ServerNode server) {
        boolean samekind = server.getServerType() == serverType;

        if (!samekind) {
            return false;
        }

        if (tested) return true;

        int[] excludedTypes = null;
        if (networkType == 2) {
            LOG.debug("[ServerSelectable]wifi:");
            excludedTypes = EXCLUDED_TYPES_WIFI;
        } else if (carrier == 1) {
            excludedTypes = NO_EXCLUDED_TYPES;
        } else if (carrier == 2) {
            excludedTypes = EXCLUDED_TYPES_CARRIER_2;
        } else if (carrier == 3) {
            excludedTypes = EXCLUDED_TYPES_CARRIER_3;
        } else {
            return true;
        }

        for (int excludedType : excludedTypes) {
            if (excludedType == server.getOperator()) return false;
        }

        return true;
    }

    /**
     * 获取下一个节点<br>
     * cursor为0时表示从头开始，否则为本次要处理的节点位置；
     * 找到节点后cursor被设为随机位置
     *
     * @param serverType 指定的服务类型
     * @param cursor     游标
     * @return
     */
    public ServerNode nextServer(int serverType, AtomicInteger cursor) {
        // Scans every position once, wrapping from the cursor. With 4 nodes and cursor 3 it checks
        // indices 3, 0, 1, 2. The cursor must be non-negative. An empty list returns null at once.
        int start = cursor.get();
        for (int k = 0; k < this.servers.size(); k++) {
            ServerNode server = this.servers.get((start + k) % this.servers.size());
            if (isSelectable(serverType, server)) {
                LOG.debug("next:" + server + "[" + server.getOperatorName() + "]");
                // After a match the cursor jumps to a random index in [0, size), so the next call
                // starts somewhere random and may return the same node again.
                int cur = (int) (Math.random() * this.servers.size());
                cursor.set(cur);
                return server;
            }
        }

        // A scan of the whole list, wrapped from the cursor, without a match resets the cursor so
        // the next call scans from the start.
        cursor.set(0);
        return null;
    }

    /**
     * Returns the first selectable node in list order and does not use the cursor.
     */
    public ServerNode firstSelectable(int serverType) {
        for (ServerNode server : this.servers) {
            if (isSelectable(serverType, server)) {
                return server;
            }
        }
        return null;
    }

    /**
     * 获取指定节点的位置
     *
     * @param host
     * @param port
     * @param serverType 服务类型
     * @return
     */
    public int getServerIndex(String host, int port, int serverType) {
        int index = 0;
        int postion = 0;
        int selectableCount = 0;
        // index is the node's position in the full list, while postion is its 1-based rank among
        // selectable nodes only. If several nodes match, the last one wins.
        for (int i = 0; i < this.servers.size(); i++) {
            ServerNode server = this.servers.get(i);
            if (isSelectable(serverType, server)) {
                LOG.debug("[getServerIndex]info:" + server);
                selectableCount++;
                if (!server.getHost().equals(host)) continue;
                if (server.getPort() != port) continue;
                index = i;
                postion = selectableCount;
            }
        }

        LOG.debug("[getServerIndex]address:" + host + ", port:" + port + ", serverType:"
                + ServerNode.serviceCode(serverType) + ", index:" + index + ", postion:"
                + postion + ", quantity:" + selectableCount);
        // With zero or one selectable node it always returns 0.
        if (selectableCount <= 1) return 0;
        // This returns one past the list index of the match only when the match is in the first
        // half of the selectable nodes. Example: 5 selectable and the match is 2nd, so 2 <= 2 and
        // it returns index+1; if it is 3rd it returns 0. With no match it returns 0.
        return postion > 0 && postion <= selectableCount / 2 ? index + 1 : 0;
    }

    /**
     * 获取最后一次测速的耗时
     *
     * @param host
     * @param port
     * @return
     */
    public long getLatency(String host, int port, int serverType) {
        // Needs an exact host, port and type match and ignores selectability. It returns 0 when
        // nothing matches, which cannot be told apart from a node whose latency was reset to 0.
        for (ServerNode server : this.servers) {
            if (!server.getHost().equals(host)) continue;
            if (server.getPort() != port) continue;
            if (server.getServerType() != serverType) continue;
            return server.getLatency();
        }
        return 0L;
    }

    /**
     * 查找指定的节点
     *
     * @param host
     * @param port
     * @param serverType
     * @return 节点
     */
    public ServerNode findServer(String host, int port, int serverType) {
        // Returns the first exact match in list order, or null.
        for (ServerNode server : this.servers) {
            if (!server.getHost().equals(host)) continue;
            if (server.getPort() != port) continue;
            if (server.getServerType() != serverType) continue;
            return server;
        }
        return null;
    }

    /**
     * 查找指定节点的后一个节点
     *
     * @param host
     * @param port
     * @param serverType
     * @return 下一个节点
     */
    public ServerNode findNextServer(String host, int port, int serverType) {
        // The target is found by exact match without the selectability check. After it, the next
        // selectable node is returned with no wrap-around, so a target that is last or absent
        // gives null.
        boolean pointed = false;
        for (ServerNode server : this.servers) {
            if (pointed) {
                if (isSelectable(serverType, server)) return server;
                continue;
            }

            if (!server.getHost().equals(host)) continue;
            if (server.getPort() != port) continue;
            if (server.getServerType() != serverType) continue;
            pointed = true;
        }

        return null;
    }

    /**
     * 根据运营商获取地址(3运营商只返回3运营商的节点)
     *
     * @return
     */
    public List<ServerNode> getServersByCarrier() {
        // Branches on the carrier field only, not on networkType.
        if (this.getCarrier() == 3) {
            return this.getCarrierThreeServers();
        } else {
            return this.getOtherServers();
        }
    }

    /**
     * 只返回运营商3的节点
     *
     * @return
     */
    public List<ServerNode> getCarrierThreeServers() {
        // Only nodes of server type 6 are considered, and a new list is built on each call.
        List<ServerNode> servers = new ArrayList<ServerNode>();
        for (ServerNode server : this.servers) {
            if (server.getServerType() != 6) continue;
            if (server.getOperator() != 3) continue;
            servers.add(server);
        }
        return servers;
    }

    /**
     * 返回运营商3以外的节点
     *
     * @return
     */
    public List<ServerNode> getOtherServers() {
        // The complement of getCarrierThreeServers within type 6: every operator except 3.
        List<ServerNode> servers = new ArrayList<ServerNode>();
        for (ServerNode server : this.servers) {
            if (server.getServerType() != 6) continue;
            if (server.getOperator() == 3) continue;
            servers.add(server);
        }
        return servers;
    }

    /**
     * 支持运营商筛选
     *
     * @param serverType
     * @return
     */
    public List<ServerNode> getSelectableServers(int serverType) {
        // The returned list is new, so a caller may change it freely, but the nodes in it are
        // shared with this group.
        List<ServerNode> servers = new ArrayList<ServerNode>();
        for (ServerNode server : this.servers) {
            if (!isSelectable(serverType, server)) continue;
            servers.add(server);
        }
        return servers;
    }

    /**
     * Within this class, only onMeasureProgress is called, from measureServers.
     */
    public interface MeasureListener {
        /**
         * 测速开始时回调
         */
        public void onMeasureStart();

        /**
         * 测速进度变化时的回调
         *
         * @param count 测速值变化后的次数
         * @param total 所有测速项目的总数
         */
        public void onMeasureProgress(int count, int total);

        /**
         * 测速结束时回调
         */
        public void onMeasureEnd();
    }
}
