/*
 * Adds a measured delay, a weight and a priority to a typed server, and compareTo orders nodes by
 * priority first and delay second. The delay also serves as state: 0 or below means not measured,
 * above TIMEOUT_MS means timed out, and anything in between counts as reachable. That split drives
 * getDelayText, isReachable, isFast and isSlowerThan. The public checked and measuring flags are
 * plain fields that no method of this class reads.
 */
package com.elveza.android.trade.server;

/**
 * 服务器节点信息
 */
public class ServerNode extends ServerInfo2 implements Comparable {

    // 差异容忍50毫秒
    public static final long SLOW_TOLERANCE_MS = 50;
    // 判定为访问延迟--200毫秒
    public static final long FAST_DELAY_MS = 200;
    // 服务器连接超时
    public static final int TIMEOUT_MS = 5000;
    public boolean checked = false;
    /**
     * True while ServerGroup measures this node's delay.
     */
    public boolean measuring = false;

    /**
     * 测速时延 Long型，毫秒数，可记录超时
     */
    private long delay;

    /**
     * 服务器权重
     */
    private int weight;

    /**
     * 优先级
     */
    private int priority;

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for anything but a ServerNode, since the raw Comparable gives
        // no type check.
        ServerNode r2 = (ServerNode) o;
        return this.compareRank(r2);
    }

    /**
     * The name of a server type, for thread and log names: "trade", "default", or the number.
     */
    public static String getTypeName(int type) {
        if (type == SERVER_TYPE_TRADE) {
            return "trade";
        }
        if (type == SERVER_DEFAULT) {
            return "default";
        }
        return String.valueOf(type);
    }

    /**
     * The third argument is passed on as the parent's server type.
     */
    public ServerNode(String address, int port, int networkType) {
        super(address, port, networkType);
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * A delay of exactly 5000 still counts as reachable and prints as the number; 5001 prints 超时,
     * and 0 or a negative value prints 未测速.
     */
    public String getDelayText() {
        if (isReachable()) {
            return "" + this.delay;
        }
        if (this.delay > TIMEOUT_MS)
            return "超时";
        return "未测速";
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 比较酉配置信息排序
     * 
     */
    public int compareRank(ServerNode that) {
        // A negative result puts this node first, so an ascending sort places lower priority
        // values ahead; for example, priority 1 against 3 yields -2.
        int comparePriorityResult = this.comparePriority(that);

        // 当优先级不同时
        if (comparePriorityResult != 0) {
            return comparePriorityResult;
        }

        return this.compareDelay(that);
    }

    /**
     * 比较该节点和另一节点的时延，若该节点时延不大于0，
     * 则认为它小于另一节点
     * @param that
     * @return
     *   1--this > that
     *   0--this = that
     *  -1--this < that
     */
    private int compareDelay(ServerNode that) {
        // An unmeasured delay of 0 or below puts this node first, unless the other node is also
        // unmeasured, in which case the two are equal.
        if (this.delay <= 0) {
            return that.getDelay() <= 0 ? 0 : -1;
        }

        // This is reached only with a positive delay, so against an unmeasured node (0 or below)
        // this node sorts after it.
        if (this.delay > that.getDelay()) {
            return 1;
        }

        if (this.delay < that.getDelay()) {
            return -1;
        }

        return 0;
    }

    /**
     * 比较优先级
     * @param that
     * @return
     *  正数--this > that
     *  0--this = that
     *  负数--this < that
     */
    private int comparePriority(ServerNode that) {
        return this.priority - that.getPriority();
    }

    /**
     *  判断这个节点是否慢于那个节点，如果双方都连不通，则认为这个节点快于那个节点
     * @param that 节点
     * @return true--这个节点慢， false--这个节点快
     */
    public boolean isSlowerThan(ServerNode that) {

        // Adds the 50 ms tolerance to the other node's delay: against 100 ms, a delay of 151 is
        // slower but 150 is not. Two unmeasured nodes at 0 give 50 < 0, so neither counts as
        // slower.
        return that.getDelay() + SLOW_TOLERANCE_MS < this.delay;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[").append("服务器延迟").append(":").append(this.getDelayText());
        buf.append("]");
        buf.append("[").append("服务器权重").append(":").append(this.weight);
        buf.append("]");
        buf.append("[").append("优先级").append(":").append(this.priority);
        buf.append("]");
        return super.toString() + buf.toString();
    }

    public String toStringUnmeasured() {
        StringBuffer buf = new StringBuffer();
        buf.append("[").append("服务器延迟").append(":").append("未测速");
        buf.append("]");
        buf.append("[").append("服务器权重").append(":").append(this.weight);
        buf.append("]");
        buf.append("[").append("优先级").append(":").append(this.priority);
        buf.append("]");
        return super.toString() + buf.toString();
    }

    public String describe() {
        String info = "";
        info += this.getAddress();
        info += ":";
        info += this.getPort();
        info += " ";
        info += this.getServerType();
        info += " ";
        info += this.getDelay();
        return info;
    }

    public boolean isTimeout() {

        if (this.delay > TIMEOUT_MS) {
            return true;
        }

        return false;
    }

    /**
     * 该节点可连通，即未超时，时延大于0
     * @return true -- 可连通
     *         false-- 连接超时
     */
    public boolean isReachable() {

        // Both bounds apply, so only delays from 1 to 5000 ms pass.
        if (this.delay > 0 && !this.isTimeout()) {
            return true;
        }

        return false;
    }

    /**
     * 判断该节点是否可快速访问，即可连通，且时延小于200毫秒
     * @return
     */
    public boolean isFast() {

        // For example, 199 ms is fast and 200 is not.
        if (this.isReachable() && this.delay < FAST_DELAY_MS) {
            return true;
        }

        return false;
    }

    /**
     * A null source leaves this node's delay unchanged, and weight and priority are never copied.
     */
    public void copyDelayFrom(ServerNode node2) {

        if (node2 != null) {
            this.delay = node2.getDelay();
        }
    }
}
