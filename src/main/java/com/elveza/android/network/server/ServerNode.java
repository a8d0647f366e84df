/*
 * Adds measured latency, weight and priority to a server descriptor and orders nodes for
 * selection. Latency has three states: 0 or less means not measured, 1 to 5000 ms means measured,
 * and above 5000 means timed out. Sorting goes by ascending priority, then by latency, with
 * unmeasured nodes ahead of measured ones; timed-out values compare as plain numbers and so sort
 * last. isMeasured, isFast, isTimedOut and formatLatency all read the same latency field, so
 * setLatency or copyLatencyFrom changes every one of them.
 */
package com.elveza.android.network.server;

public class ServerNode extends ServerDescriptor implements Comparable {
	/**
	 * Holds the same 50 ms margin that isSlowerThan writes as a literal.
	 */
	public static final long LATENCY_MARGIN = 50 * 1L;
	public static final long FAST_LATENCY = 200 * 1L;
	public static final int TIMEOUT_MS = 5000;
	private long latency;
	private int weight;
	private int priority;
	public boolean selected = false;

	/**
	 * A non-ServerNode argument throws ClassCastException here.
	 */
	public int compareTo(Object other) {
		return compareWith((ServerNode) other);
    }

	public ServerNode(String host, int port, int serverType) {
		super(host, port, serverType);
	}

	public int getWeight() {
		return this.weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setLatency(long latency) {
		this.latency = latency;
	}

	public long getLatency() {
		return this.latency;
	}

	public String formatLatency() {
		String msg;
		if (isMeasured()) {
			msg = String.valueOf(this.latency);
		} else {

			// Reached only for latency of 0 or less, which gives "未测速", or above 5000, which gives
			// "超时".
			if (this.latency > TIMEOUT_MS * 1L) {
				msg = "超时";
			} else {
				msg = "未测速";
			}
		}
		return msg;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * 先按优先级比较，相同时按延迟比较
	 */
	public int compareWith(ServerNode other) {
		int i;
		if ((i = comparePriority(other)) == 0){
			return compareLatency(other);
		}
		return i;
	}

	/**
	 * When this latency is zero or less, it returns -1, unless the other node is also unmeasured,
	 * in which case it returns 0.
	 */
	private int compareLatency(ServerNode other) {
		int i = 0;
		// Two unmeasured nodes tie, and an unmeasured node sorts before any measured one; a
		// measured node compared with an unmeasured one lands in the next branch and returns 1.
		if (this.latency <= 0){
			i = other.getLatency() <= 0 ? 0 : -1;
		}else if (this.latency > other.getLatency()) {
			i = 1;
		} else if (this.latency < other.getLatency()) {
			i = -1;
		}
		return i;
	}

	private int comparePriority(ServerNode other) {
		// A lower priority number sorts first: priority 1 against 3 gives -2.
		return this.priority - other.getPriority();
	}

	public boolean isSlowerThan(ServerNode other) {
		// True only when this node exceeds the other by more than 50 ms: other 100 and this 151
		// gives true, 150 gives false. Measurement state is not checked, so an unmeasured other at
		// 0 makes any latency above 50 count as slower.
		return other.getLatency() + 50 * 1L < this.latency;
	}

	public String toString() {
		String str = "[服务器延迟:" + formatLatency() + "][服务器权重:" + this.weight
				+ "][优先级:" + this.priority + "]";
		return super.toString() + str;
	}

	public String describeUnmeasured() {
		String str = "[服务器延迟:未测速][服务器权重:" + this.weight + "][优先级:"
				+ this.priority + "]";
		return super.toString() + str;
	}

	public String describeFull() {
		return getHost() + ":" + getPort() + " " + getServerType() + " "
				+ this.getLatency();
	}

	public boolean isTimedOut() {
		return this.latency > TIMEOUT_MS * 1;
	}

	public boolean isMeasured() {
		// Covers the range 1 to 5000 inclusive.
		return (this.latency > 0) && !isTimedOut();
	}

	public boolean isFast() {
		// Requires a measured latency below 200 ms, so 0 and timed-out values are never fast.
		return (isMeasured())
				&& (this.latency < FAST_LATENCY);
	}

	public void copyLatencyFrom(ServerNode other) {
		// A null source leaves the current latency unchanged.
		if (other != null){
			this.latency = other.getLatency();
		}
	}
}
