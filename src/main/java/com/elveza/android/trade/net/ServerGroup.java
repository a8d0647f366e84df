/*
 * Holds one set of ServerNode entries, gives them priorities from the device's network and
 * carrier, measures their latency by TCP connect or ICMP ping, and picks nodes of a requested
 * type. initNetworkState stores the detected network and operator codes, then runs selectOrder,
 * which writes priorities onto the nodes present at that moment. Each selector first asks
 * hasMatchingServer whether any node shares the device operator, then filters through isSelectable
 * with that answer. The copy-on-write list lets scans run over a snapshot while nodes are added.
 */
package com.elveza.android.trade.net;

import android.content.Context;

import com.elveza.android.trade.server.ServerNode;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtils2;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该类用来代表一套服务器。
 */
public class ServerGroup implements Cloneable {
	private static final String tag = "EmNet:sgroup";

	private static LogFactory.Logger2 logger = LogFactory.getLogger(tag);

	/**
	 * Always a CopyOnWriteArrayList, because the constructor and clearServers assign one;
	 * nextServer casts to that type.
	 */
	private List<ServerNode> servers;

	/**
	 * Lazy cache with one bucket per entry of ServerNode.VALID_SERVER_TYPES, in the same order;
	 * addServer and clearServers leave it as it was, so call refreshServersByType after changing
	 * the list.
	 */
	private List<ServerNode>[] serversByType;

	/**
	 * 标志本组服务器是否被测速过
	 */
	private boolean measured = false;

	private long measureTime;

	private boolean forceAll = false;

	private int networkType;// 本机当前的联网制式：wifi,mobile net,none

	/**
	 * Holds 0 to 4 from detectOperatorType; only 1 to 3 make selection filter nodes by operator.
	 */
	private int operatorType;// 本机归属运营商

	/**
	 * orderFirst, orderSecond and orderThird are the priorities applyServerOrder gives to nodes
	 * with operator code 2, 3 and 1 respectively.
	 */
	private int orderFirst = 0;

	private int orderSecond = 0;

	private int orderThird = 0;

	private MeasureCallback listener;

	public static final int NET_TYPE_MOBILE = 1;

	public static final int NET_TYPE_WIFI = 2;

	public ServerGroup() {
		servers = new CopyOnWriteArrayList<ServerNode>();
	}

	/**
	 * Delegates to copyGroup, so the clone holds only nodes whose operator is neither 0 nor 9.
	 */
	public Object clone() throws CloneNotSupportedException {
		ServerGroup serverGroup = null;
		serverGroup = this.copyGroup();
		return serverGroup;
	}

	/**
	 * 设置测速进度监听器。
	 * 
	 * @param listener
	 */
	public void setListener(MeasureCallback listener) {
		this.listener = listener;
	}

	public MeasureCallback getListener() {
		return listener;
	}

	/**
	 * 清空监听器。
	 */
	public void clearListener() {
		this.listener = null;
	}

	/**
	 * 是否不按运营商筛选，所有同类型的服务器都可选
	 * 
	 * @return
	 */
	public boolean isForceAll() {
		return forceAll;
	}

	public void setForceAll(boolean forceAll) {
		this.forceAll = forceAll;
	}

	public long getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}

	public List<ServerNode> getServers() {
		return servers;
	}

	/**
	 * 根据服务器的类型，将服务器归类
	 * 
	 * @return
	 */
	public List<ServerNode>[] getServersByType() {
		// Returns the cache when present, even if servers changed since it was built.
		if (serversByType != null) {
			return serversByType;
		}
		serversByType = new ArrayList[ServerNode.VALID_SERVER_TYPES.length];// 构造一个基于类型的数组
		for (int i = 0; i < serversByType.length; i++) {
			serversByType[i] = new ArrayList<ServerNode>();
		}
		// A node goes into the bucket of each equal entry in VALID_SERVER_TYPES; a node whose type
		// matches none is left out of every bucket.
		for (ServerNode node : servers) {
			int type = node.getServerType();
			for (int i = 0; i < ServerNode.VALID_SERVER_TYPES.length; i++) {
				if (ServerNode.VALID_SERVER_TYPES[i] == type) {
					serversByType[i].add(node);
				}
			}
		}
		return serversByType;
	}

	public List<ServerNode>[] refreshServersByType() {
		if (serversByType == null) {
			return getServersByType();
		}
		// Clears the existing bucket lists in place instead of allocating new ones, so arrays and
		// lists handed out earlier show the new grouping.
		for (int i = 0; i < serversByType.length; i++) {
			serversByType[i].clear();
		}
		for (ServerNode node : servers) {
			int type = node.getServerType();
			for (int i = 0; i < ServerNode.VALID_SERVER_TYPES.length; i++) {
				if (ServerNode.VALID_SERVER_TYPES[i] == type) {
					serversByType[i].add(node);
				}
			}
		}
		return serversByType;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(int operatorType) {
		this.operatorType = operatorType;
	}

	public boolean isMeasured() {
		return measured;
	}

	public void setMeasured(boolean measured) {
		this.measured = measured;
	}

	/**
	 * Wifi uses one fixed order, mobile picks an order from the device operator, and any other
	 * network type leaves priorities untouched. For example, mobile with operator 1 calls
	 * setOrder(3, 2, 1): operator-1 nodes get 1, operator-3 nodes get 2 and operator-2 nodes get
	 * 3.
	 */
	public void selectOrder(int networkType, int operatorType) {
		if (networkType == NET_TYPE_WIFI) {
			setOrder(2, 1, 3);
		} else if (networkType == NET_TYPE_MOBILE) {
			switch (operatorType) {
			case 1:
				setOrder(3, 2, 1);// 中国移动
				break;
			case 2:
				setOrder(1, 2, 3);// 中国联通
				break;
			default:
				setOrder(2, 1, 3);
				break;
			}
		}
	}

	private void setOrder(int first, int second, int third) {
		this.orderFirst = first;
		this.orderSecond = second;
		this.orderThird = third;

		// Only nodes already in the list are updated; addServer does not apply the order, so nodes
		// added later keep their own priority until selectOrder runs again.
		for (ServerNode node : servers) {
			applyServerOrder(node);
		}
	}

	private void applyServerOrder(ServerNode node) {
		switch (node.getOperator()) {
		case 1: {// 中国移动
			node.setPriority(orderThird);
			break;
		}
		case 2: {// 中国联通
			node.setPriority(orderFirst);
			break;
		}
		case 3: {// 中国电信
			node.setPriority(orderSecond);
			break;
		}
		default: {
			node.setPriority(9);
		}
		}
	}

	/**
	 * Unlike resetMeasure, operator codes 4 and 5 fall to the default here and get 9.
	 */
	public void clearOrder() {
		for (ServerNode node : servers) {
			switch (node.getOperator()) {
			case 1: {// 中国移动
				node.setPriority(0);
				break;
			}
			case 2: {// 中国联通
				node.setPriority(0);
				break;
			}
			case 3: {// 中国电信
				node.setPriority(0);
				break;
			}
			default: {
				node.setPriority(9);
			}
			}
		}

	}

	/**
	 * Sets every delay to 0 and gives operator codes 1 to 5 priority 1 and all others 9; the
	 * measured flag and measureTime are left unchanged.
	 */
	public void resetMeasure() {
		for (ServerNode node : servers) {
			switch (node.getOperator()) {
			case 1://中国移动
			case 2:
			case 3:
			case 4:
			case 5: {
				node.setPriority(1);
				break;
			}
			default: {
				node.setPriority(9);
				break;
			}
			}
			node.setDelay(0L);
		}
	}

	public void addServer(ServerNode node) {
		servers.add(node);
	}

	public void addServers(List<ServerNode> servers) {
		this.servers.addAll(servers);
	}

	public void clearServers() {
		// Assigns a new list instead of clearing the old one, so a list obtained earlier from
		// getServers keeps its nodes; serversByType is not reset.
		servers = new CopyOnWriteArrayList<ServerNode>();
	}

	public void measureAllServers(boolean ignoreBlocked) {
		measureServers(ignoreBlocked, 1);
	}

	/**
	 * 
	 * @param ignoreBlocked
	 *            是否跳过运营商类型为9的服务器
	 * @param mode
	 *            测速方式 2 ICMP Ping，其他 TCP Ping
	 */
	public void measureServers(boolean ignoreBlocked, int mode) {
		// ignoredCount ends up as the number of nodes that will be measured: all of them, or, when
		// blocked nodes are skipped, those whose operator is not 9. It is the total reported to
		// the listener.
		int ignoredCount;
		if (!ignoreBlocked) {
			ignoredCount = servers.size();
		} else {
			ignoredCount = 0;
			for (ServerNode node : servers) {
				if (ignoreBlocked && node.getOperator() == 9) {
					continue;
				}
				ignoredCount++;
			}
		}
		int i = 0;
		for (ServerNode node : servers) {
			if (ignoreBlocked && node.getOperator() == 9) {
				continue;
			}

			// onProgress fires twice per node, before the probe with the count already done and
			// after it with the count incremented; with 3 nodes the calls are (0,3), (1,3), (1,3),
			// (2,3), (2,3), (3,3).
			node.measuring = true;
			if (listener != null) {
				listener.onProgress(i, ignoredCount);
			}
			logger.debug("measure server start(mode " + mode + "):" + node);
			long time = 0;

			if (mode == 2) {
				time = pingByIcmp(node);
			} else {
				time = pingByTcp(node);
			}

			logger.debug("measure server end:" + node);
			node.setDelay(time);
			i++;
			node.measuring = false;
			if (listener != null) {
				listener.onProgress(i, ignoredCount);
			}
		}
	}

	// ------------------------------------测速方式start----------------------------------------
	/***
	 * Icmp Ping 测速
	 * 
	 * @param node
	 * @return
	 */
	private long pingByIcmp(ServerNode node) {
		return pingHost(node.getAddress());
	}

	private long pingHost(String host) {
		String str = "\n";
		// ping命令参数：-w 超时秒数，-c 发送包数
		String cmd = "ping -w 5 -c 1 " + host;
		// Returned when the command fails or prints no summary line.
		long time = 5001L;
		Process process = null;
		try {
			// Runs the system ping with a 5 s deadline and one packet, reading stdout until the
			// process closes it; the finally block destroys the process in every case.
			process = Runtime.getRuntime().exec(cmd);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			while ((line = buffer.readLine()) != null) {
				str = str + line + '\n';
			}
			buffer.close();
			if (str.contains("min/avg/max/mdev")) {
				// Takes the second slash-separated field after the summary label: for " =
				// 10.1/12.3/14.5/1.2 ms" the split gives "12.3", which the cast truncates to 12.
				time = (long) Float.parseFloat(str.split("min/avg/max/mdev")[1].split("/")[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.logException(e);
			Logger2.e("measure", "error" + host);
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return time;
	}

	/***
	 * Tcp Ping 测速
	 * 
	 * @param node
	 * @return
	 */
	private long pingByTcp(ServerNode node) {
		return tcpPingHost(node.getAddress(), node.getPort());
	}

	// 建立一个socket连接，超时时间为5秒
	private long tcpPingHost(String ip, int port) {
		// Returned on any connect failure or timeout; it is one above the 5000 ms timeout passed
		// to connect.
		long time = 5001L;
		Socket socket = null;
		try {
			socket = new Socket();
			long start = System.currentTimeMillis();
			socket.connect(new InetSocketAddress(ip, port), 5000);
			time = System.currentTimeMillis() - start;
		} catch (Exception e) {
			Logger2.e("measure", "error" + ip + " " + port);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
					logger.logException(e);
				}
			}
		}
		return time;
	}

	// ------------------------------------测速方式end----------------------------------------

	public ServerGroup copyGroup() {
		ServerGroup group = null;
		try {
			// super.clone copies every field shallowly, including the measured flag, the order
			// values and the network codes; the copy then gets its own list and a null cache, so
			// it shares neither with the original.
			group = (ServerGroup) super.clone();
			group.clearServers();
			group.serversByType = null;
			for (ServerNode node : servers) {
				// Node objects are shared, not copied, and only entries with an operator other
				// than 0 and 9 are carried over.
				if (node.getOperator() != 0 && node.getOperator() != 9) {
					group.addServer(node);
				}
			}
			group.setListener(listener);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			logger.logException(e);
		}
		return group;
	}

	public String dumpServers() {
		String str = "[是否被测速过:" + this.isMeasured() + "][本机网络制式:" + ServerNode.getNetworkName(networkType) + "][本机运营商:" + ServerNode.getOperatorShortName(operatorType) + "]"
				+ "\n";
		logger.debug(str);
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		for (ServerNode node : servers) {
			sb.append(node.describe() + "\n");
			logger.debug(node.describe());
		}
		logger.debug("-------------------------------------------------------------------------------------------------");
		return sb.toString();
	}

	public String toString() {
		String str = "[是否被测速过:" + this.isMeasured() + "][本机网络制式:" + ServerNode.getNetworkName(networkType) + "][本机运营商:" + ServerNode.getOperatorShortName(operatorType) + "]"
				+ "\n";
		// Every call also writes the header and each node to the debug log, so building a string
		// from a group logs it.
		logger.debug(str);
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		for (ServerNode node : servers) {
			sb.append(node + "\n");
			logger.debug(node);
		}
		logger.debug("-------------------------------------------------------------------------------------------------");
		return sb.toString();
	}

	public String describe() {
		String str = "[是否被测速过:" + this.isMeasured() + "][本机网络制式:" + ServerNode.getNetworkName(networkType) + "][本机运营商:" + ServerNode.getOperatorShortName(operatorType) + "]"
				+ "\n";
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		for (ServerNode node : servers) {
			sb.append(node.describe() + "\n");
		}
		return sb.toString();

	}

	/**
	 * Checks run in order: a null node or a wrong type is rejected; forceAll, massModel false or
	 * wifi accept; otherwise, when the device operator is 1 to 3, only nodes of that operator
	 * pass. Example: mobile, operator 2, massModel true rejects an operator-3 node and accepts an
	 * operator-2 node.
	 */
	public boolean isSelectable(int serverType, ServerNode node, boolean massModel) {
		if (node == null) {
			return false;
		}
		if (node.getServerType() != serverType) {
			return false;
		}
		if (forceAll) {
			return true;
		}
		if (!massModel) {
			return true;
		}
		if (this.networkType == ServerGroup.NET_TYPE_WIFI) {
			logger.debug("[isSelectableServer]wifi:");
			return true;
		}

		boolean result;
		switch (operatorType) {
		case 1:
		case 2:
		case 3:
			int operator = node.getOperator();
			result = operator == operatorType;
			break;
		default:
			result = true;
		}
		return result;
	}

	/**
	 * 判断是否存在与本机运营商相同的指定类型服务器；本机运营商不是1到3时直接返回true。
	 * 
	 * @param serverType
	 * @param servers
	 * @return true找到了合适的服务器。
	 */
	public boolean hasMatchingServer(int serverType, List<ServerNode> servers) {
		// Null entries and other types are skipped. A false result makes callers pass massModel
		// false, so isSelectable accepts any node of the type and selection falls back to other
		// operators instead of finding nothing.
		switch (operatorType) {
		case 1:
		case 2:
		case 3:
			for (ServerNode node : servers) {
				if (node == null) {
					continue;
				}
				if (node.getServerType() != serverType) {
					continue;
				}
				if (node.getOperator() == this.operatorType) {
					return true;
				}
			}
			return false;
		default:
			return true;
		}

	}

	public ServerNode nextServer(int serverType, AtomicInteger currentIndex) {
		// Scans a snapshot once around the ring from currentIndex, wrapping with modulo; with 10
		// nodes and a start of 8 it checks 8, 9, 0 and on up to 7.
		boolean massModel = hasMatchingServer(serverType, servers);
		CopyOnWriteArrayList<ServerNode> sers = (CopyOnWriteArrayList<ServerNode>) ((CopyOnWriteArrayList<ServerNode>) servers)
				.clone();
		int start = currentIndex.get();
		for (int k = 0; k < sers.size(); k++) {
			ServerNode node = sers.get((start + k) % sers.size());
			if (isSelectable(serverType, node, massModel)) {
				logger.debug("next:" + node + "[" + node.getDelayText() + "]");
				// After a hit the next scan starts at a random index in [0, size) and wraps around
				// to the start. For example, with 10 servers a random value of 0.73 gives 7. A scan
				// with no hit resets the index to 0 and returns null.
				currentIndex.set((int) (Math.random() * servers.size()));
				return node;
			}
		}
		currentIndex.set(0);
		return null;
	}

	public ServerNode findFirstServer(int serverType) {
		boolean masMode = hasMatchingServer(serverType, servers);
		for (ServerNode node : servers) {
			if (isSelectable(serverType, node, masMode)) {
				return node;
			}
		}
		return null;
	}

	public ServerNode getRandomServer(int serverType) {

		boolean masMode = hasMatchingServer(serverType, servers);
		List<ServerNode> sers = new ArrayList<ServerNode>();
		for (ServerNode node : servers) {
			// Unlike the other selectors, this one also excludes operator 9; a new Random then
			// picks uniformly among the rest.
			if (isSelectable(serverType, node, masMode) && node.getOperator() != 9) {
				sers.add(node);
			}
		}

		if (sers.size() == 0)
			return null;

		Random ran = new Random();
		int index = ran.nextInt(sers.size());
		DebugLog.log("Androidpn_", "random server list.size() :" + sers.size() + "  index : "
				+ index + " ip : " + sers.get(index).getAddress());
		return sers.get(index);
	}

	/***
	 * 
	 * @param ip
	 * @param port
	 * @param serverType
	 * @return 指定服务器位于可选服务器前半部分时返回其下标加1，否则返回0
	 */
	public int getServerIndex(String ip, int port, int serverType) {
		// index is the target's place in the full list, position its 1-based rank among selectable
		// nodes and quantity the selectable count; when several nodes match, the last one wins.
		// Example: 4 selectable nodes and a target that is the second of them at list place 5
		// gives 2 <= 4/2, so 6 is returned; a single selectable node gives 0.
		boolean massModel = hasMatchingServer(serverType, servers);
		int index = 0;
		int position = 0;
		int quantity = 0;
		int currentPosition = 0;

		for (ServerNode node : servers) {
			if (isSelectable(serverType, node, massModel)) {

				logger.debug("[getServerIndex]info:" + node);
				quantity = quantity + 1;
				if (node.getAddress().equals(ip) && node.getPort() == port) {
					index = currentPosition;
					position = quantity;
				}
			}
			currentPosition = currentPosition + 1;
		}
		logger.debug("[getServerIndex]address:" + ip + ", port:" + port + ", serverType:" + ServerNode.getTypeName(serverType)
				+ ", index:" + index + ", postion:" + position + ", quantity:" + quantity);
		if (quantity <= 1) {
			return 0;
		} else {
			if (position > 0 && position <= (quantity / 2)) {
				return index + 1;
			} else {
				return 0;
			}
		}
	}

	public long getServerTime(String ip, int port, int serverType) {
		for (ServerNode node : servers) {
			// Returns 0 when no node matches, the same value resetMeasure stores, so a 0 does not
			// tell a missing node from an unmeasured one.
			if (node.getAddress().equals(ip) && node.getPort() == port && node.getServerType() == serverType) {
				return node.getDelay();
			}
		}
		return 0;
	}

	public ServerNode findServer(String ip, int port, int serverType) {
		for (ServerNode node : servers) {
			if (node.getAddress().equals(ip) && node.getPort() == port && node.getServerType() == serverType) {
				return node;
			}
		}
		return null;
	}

	/**
	 * 找到指定服务器之后的下一个可选服务器。如果找不到指定的服务器或其后没有可选的服务器，则返回null。
	 * 
	 * @param ip
	 * @param port
	 * @param serverType
	 * @return 找到则返回下一个服务器，找不到则返回null。
	 */
	public ServerNode findNextServer(String ip, int port, int serverType) {
		boolean massModel = hasMatchingServer(serverType, servers);
		boolean matched = false;
		for (ServerNode node : servers) {
			// The selection check runs before the match check, so the matched node itself is never
			// returned; the first selectable node after it is, with no wrap to the start of the
			// list.
			if (matched && isSelectable(serverType, node, massModel)) {
				return node;
			}
			if (node.getAddress().equals(ip) && node.getPort() == port && node.getServerType() == serverType) {
				matched = true;
			}
		}
		return null;
	}

	public List<ServerNode> getSelectableServers(int serverType) {
		List<ServerNode> serverList = new ArrayList<ServerNode>();
		boolean massModel = hasMatchingServer(serverType, servers);
		for (ServerNode node : servers) {
			if (isSelectable(serverType, node, massModel)) {
				serverList.add(node);
			}
		}
		return serverList;
	}

	public void initNetworkState() {
		AppContext.getContext();
		// Stores the detected codes and then writes priorities onto the current nodes, so add the
		// servers before calling this.
		int networkType = ServerGroup.detectNetworkType();
		int operatorType = ServerGroup.detectOperatorType();
		this.setNetworkType(networkType);
		this.setOperatorType(operatorType);
		this.selectOrder(networkType, operatorType);
	}

	/**
	 * 返回本机网络制式。
	 * 
	 * @return
	 */
	public static int detectNetworkType() {
		Context context = AppContext.getContext();
		// Returns 0 when there is no context or no network name, 2 for the name "wifi" and 1 for
		// any other name, matching NET_TYPE_WIFI and NET_TYPE_MOBILE.
		if (context == null) {
			return 0;
		} else {
			String typeName = NetworkUtils2.getNetworkType(context);
			if (typeName == null) {
				return 0;
			}
			if (typeName.equals("wifi")) {
				return 2;
			}
			return 1;
		}
	}

	public static int detectOperatorType() {
		Context context = AppContext.getContext();
		if (context == null) {
			return 0;
		}

		String oper = NetworkUtils2.getCarrierName(context);
		if (oper == null)
			return 0;

		// Maps the carrier name to codes 1 to 4 by exact string comparison; an unknown name, a
		// null name or a missing context gives 0.
		int operator = 0;
		if (oper.equals("中国移动")) {
			operator = 1;
		} else if (oper.equals("中国联通")) {
			operator = 2;
		} else if (oper.equals("中国电信")) {
			operator = 3;
		} else if (oper.equals("中国铁通")) {
			operator = 4;
		}
		return operator;
	}

	public interface MeasureCallback {
		void onStart();

		void onProgress(int currentItem, int total);

		void onFinish();
	}

}
