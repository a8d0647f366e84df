/*
 * Keeps the single TradeServerConnection used for trade traffic, built from the configured proxy
 * address, and routes requests into its message queue. getInstance builds the instance under a
 * class lock on first use; the constructor sets the static logger and opens the connection, and
 * failures there are only logged, which leaves socket null. sendMessage checks network
 * availability first, then queues the TradeRequest leaves of a request with its callback. The DES
 * key held here is written by the message thread when a key response arrives and read back when
 * queued requests are re-keyed.
 */
package com.elveza.android.trade.network;

import android.accounts.NetworkErrorException;

import com.elveza.android.trade.message.ErrorResponse;
import com.elveza.android.trade.message.NetCallback;
import com.elveza.android.trade.message.NetRequest;
import com.elveza.android.trade.net.NetConfig;
import com.elveza.android.trade.server.ServerEndpoint;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.LogFactory;
import com.elveza.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TradeNetManager {

	/**
	 * Static but assigned in the constructor, so it stays null until the first instance has been
	 * built.
	 */
	private static LogFactory.Logger log;
	private static TradeNetManager instance;

	private TradeServerConnection socket;
	private final String           tag = getClass().getSimpleName();
	private byte[] desKey;
	private TradeNetManager() {
		try {
			log = LogFactory.getLogger(tag);
			log.info("default url:" + NetConfig.proxyAddress);
			createSocket();
		} catch (Exception e) {
			log.exception(e, e);
		}
	}
	public static TradeNetManager getInstance() {
		// Unlocked fast path; createInstance checks again under the class lock, so only one
		// instance is constructed.
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new TradeNetManager();
			log.info("EmTradeNetManager gc");
		}
	}
	public void createSocket() {
		try {
			// Builds the connection only once; an exception is printed and leaves socket null, so
			// later calls that check for null do nothing.
			if (socket == null) {
				ServerEndpoint endpoint = new ServerEndpoint(NetConfig.proxyAddress);
				socket = new TradeServerConnection(endpoint.getHost(), endpoint.getPort(), 9);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void sendAsync(ArrayList<String> servers, com.elveza.android.trade.network.TradeServerConnection.ConnectionListener listener) {
		try {
			// A null or empty server list, or a missing connection, makes this a no-op.
			if (socket != null && servers != null && servers.size() > 0) {
				socket.connectWithServers(servers, listener, 9);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Deprecated
	public void unregisterCallback(NetCallback callback) {
		removeCallback(callback);
	}
	public void removeCallback(NetCallback callback) {
		if (socket != null) {
			socket.addListener(callback);
		}
	}
	public void registerCallback(NetCallback callback) {
		if (socket != null) {
			socket.removeListener(callback);
		}
	}
	/**
	 * Drops queued messages and handled-request records but leaves the connection open;
	 * restartSocket calls this and then closes the connection.
	 */
	public void closeSocket() {
		if (socket != null) {
			socket.clearMessages();
			socket.clearHandledRequests();
		}
	}
	public void addCallback(NetCallback callback) {
		if (socket != null) {
			socket.removeMessagesByListener(callback);
		}
	}
	public void replaceCallback(NetCallback callback) {
		if (callback != null) {
			addCallback(callback);
			registerCallback(callback);
		}
	}
	public void sendMessage(NetRequest request, boolean priority, NetCallback callback) {
		// With no network nothing is queued; the callback gets a NetworkErrorException plus an
		// ErrorResponse carrying the request key, and without a callback the request is dropped
		// silently.
		if (!NetworkUtil.isAvailable()) {
			log.info("no network found!!!");
			if (callback != null) {
				ErrorResponse errorResponse = new ErrorResponse(null);
				errorResponse.setRequestKey(request.getRequestKey());
				callback.onError(new NetworkErrorException("目前网络不可用"), errorResponse);
			}
		} else if (request instanceof TradeRequest) {
			List<NetRequest> children = request.getChildren();
			// A request without children becomes a one-element batch of itself; only direct
			// children are walked here, each receives the same callback, and only TradeRequest
			// children are queued.
			if (children == null) {
				children = new ArrayList<>();
				children.add(request);
			}
			for (int i = 0; i < children.size(); i++) {
				NetRequest child = children.get(i);
				child.setCallback(callback);
				if (child instanceof TradeRequest) {
					socket.addMessage(child, priority);
				}
			}
		}
	}
	public void restartSocket() {
		closeSocket();
		if (socket != null) socket.closeSocket();
	}


	public byte[] getDesKey() {
		LogUtil.info(tag , "getDesKey hasDesKey=" + (desKey != null));
		return desKey;
	}
	/**
	 * Stores the array reference as passed, so later changes to that array are seen by getDesKey.
	 */
	public void setDesKey(byte[] secDeskey) {
		LogUtil.info(tag , "setDesKey hasDesKey=" + (secDeskey != null));
		desKey = secDeskey;
	}
}
