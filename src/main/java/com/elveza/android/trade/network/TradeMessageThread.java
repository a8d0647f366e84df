/*
 * Runs the looper thread that drains a TradeServerConnection queue: each polled request is
 * flattened into its leaf requests, and every leaf is written to the socket and answered by
 * reading one TradeResponseReader. A response with message id 97 stores the request's key in
 * TradeNetManager, and once the callback has it, queued requests are re-keyed. Write, read and
 * heartbeat-timeout failures are wrapped in a tagged exception that sends control into a
 * reconnect-or-report path. The nested HeartbeatUtil keeps static timing state shared by all
 * threads, queues a heartbeat at most every 30 s, and queues key-exchange requests ahead of it
 * when a key package is needed.
 */
package com.elveza.android.trade.network;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.message.ErrorResponse;
import com.elveza.android.trade.message.NetCallback;
import com.elveza.android.trade.message.NetRequest;
import com.elveza.android.trade.message.NetResponse;
import com.elveza.android.trade.message.RequestPackage;
import com.elveza.android.trade.net.EmMessageList;
import com.elveza.android.trade.net.NetMessageLooper;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.LogFactory;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class TradeMessageThread extends NetMessageLooper {
	private TradeServerConnection connection;
	/**
	 * Volatile so that requestExit from another thread is seen by the loop, which checks it each
	 * pass and after each failure.
	 */
	private volatile boolean exitRequested = false;

	public TradeMessageThread(TradeServerConnection tradeServerConnection, int i) {
		super(i);
		connection = tradeServerConnection;
	}

	public void requestExit() {
		exitRequested = true;
	}

	@Override
	public void run() {
		// A failed first connect is only logged; the loop still runs, and later writes fail into
		// the reconnect path.
		boolean connected;
		Exception exception;
		NetRequest request = null;
		try {
			logger.info("initialize starting socket!!!");
			connection.connectServer();
			connected = true;
		} catch (Exception e) {
			connected = false;
		}
		if (connected) {
			logger.info("initialize starting socket successfully");
		} else {
			logger.info("initialize starting socket failed");
		}
		// Reused on every pass and cleared at the top, so it holds only the leaves of the current
		// polled request.
		List linkedList = new LinkedList();
		while (!exitRequested) {
			connection.changeServerIfPending();
			linkedList.clear();
			HeartbeatUtil.sendHeartbeatIfDue();
			if (connection.getMessageCount() > 0) {
				request = connection.pollMessage();
				if (request != null) {
					// Marks the request in flight; the mark is cleared after a response is read or
					// before a failed request is retried.
					connection.setHandledRequest(request, 0);
					logger.info("get and remove the first message from list,afterwards the message list size is "
							+ connection.getMessageCount());
					// The callback is taken from the polled top-level request and used for its
					// leaves, not from each leaf.
					collectLeafRequests(linkedList, request);
					NetCallback callback = request.getCallback();
					int i = 0;
					while (i < linkedList.size()) {
						try {
							request = (NetRequest) linkedList.get(i);
							byte[] data = request.getData();
							logger.info("write bytes," + toHex(data));
							// Set only once, so a requeued request keeps its first send time and
							// the cost time below covers every retry.
							if (request.getSendTime() == 0) {
								request.setSendTime(System.currentTimeMillis());
							}
							logger.info("socket write start," + describeRequest(request));
							try {
								connection.outputStream.write(data);
							} catch (Exception e2) {
								logger.error("error:socket write " + describeRequest(request));
								// The tag is the exception message that the catch below tests, so
								// write and read failures take the reconnect path.
								throw new Exception("MAGIC_TAG_NETWORK_EXCEPTION", e2);
							}
							logger.info("socket write end," + describeRequest(request) + " length:" + data.length);
							if (request instanceof TradeRequest) {
								NetResponse tradeResponseReader = new TradeResponseReader();
								((TradeResponseReader) tradeResponseReader).setRequest(request);
								logger.info("socket read start, " + describeRequest(request));
								try {
									((TradeResponseReader) tradeResponseReader).receive(connection.inputStream, request, false, logger);
								} catch (Exception e2) {
									throw new Exception("MAGIC_TAG_NETWORK_EXCEPTION", e2);
								}
								logger.info("socket read end," + describeRequest(request) + " trade package length:"
										+ ((TradeResponseReader) tradeResponseReader).getLength());
								// Key is stored before the callback runs, so any request queued by
								// the callback can already read it.
								if (((TradeResponseReader) tradeResponseReader).getMsgId() == (byte) 97) {
									TradeNetManager.getInstance().setDesKey(((TradeRequest) request).getKey());
								}
								((TradeResponseReader) tradeResponseReader).setCostTime(Long.valueOf(System.currentTimeMillis()
										- request.getSendTime()));
								if (shouldRetry(callback)) {
									if (callback == null || !callback.accepts(request.getParent())) {
										logger.info("this response is out of date");
									} else {
										callback.onResponse(tradeResponseReader);
										if (((TradeResponseReader) tradeResponseReader).getMsgId() == (byte) 97) {
											refreshDesKeys();
										}
									}
								} else {
									logger.info("callback is null or it does not belong to the reponse, ignore this reponse");
								}
								connection.clearHandledRequest(0);
								// May throw the tagged exception after a good response when a
								// heartbeat reply is overdue, which forces a reconnect.
								HeartbeatUtil.checkHeartbeat(request);
							}
						} catch (Exception e) {
							exception = e;
							exception.printStackTrace();
							// A failure during shutdown ends the thread at once, without retry or
							// callback.
							if (exitRequested) {
								logger.info("exit trade message loop");
								return;
							}

							logger.warn("no response from server, try to restart now..." + exception.getClass().getName(),
									exception);
							// Cleared first; it is set again only after a successful reconnect or
							// server lock for a request that is not itself a key-exchange message.
							HeartbeatUtil.setNeedSendKeyPackage(false);
							if ("MAGIC_TAG_NETWORK_EXCEPTION".equals(exception.getMessage())) {
								String message = exception.getMessage();
								if (" DATA".equals(message)) {
									LogFactory.Logger iLogUtil = logger;
									StringBuilder append = new StringBuilder().append(
											"get -1 when reads from server,  this connection lasts ").append(
											connection.getElapsedSeconds()).append(
											"s from when it connected server successfully to now");
									iLogUtil.info(append.toString());
								}
								connection.clearHandledRequest(0);
								boolean shouldRetry = shouldRetry(request);
								boolean shouldReconnect = shouldReconnect(request);
								// Requests that need a reconnect retry only if reconnect(false)
								// succeeds; other retryable requests only if lockServer succeeds;
								// otherwise the callback is told of the error.
								if ((shouldRetry && shouldReconnect && connection.reconnect(false)) || (shouldRetry
										&& !shouldReconnect && connection.lockServer())) {
									HeartbeatUtil.setNeedSendKeyPackage(isNotHeartbeatType(request));
									if (shouldRetry(callback)) {
										logger.info("callback is not changed, put the message back to the list");
										// Requeues the failed leaf alone with priority, not its
										// parent batch.
										connection.addMessage(request, true);
									} else {
										logger.info("abandon the message because the callback is changed!!");
									}
									HeartbeatUtil.notifyServerChanged();
								} else if (shouldRetry(callback)) {
									if (callback == null || !callback.accepts(request.getParent())) {
										logger.info("this execption response is out of date");
									} else {
										try {
											Exception exception3 = new Exception("似乎与网络断开连接...");
											// Errors thrown by the callback while reporting the
											// failure are swallowed so the loop keeps running.
											callback.onError(exception3, null);
										} catch (Exception e3) {
										}
									}
								} else {
									logger.info("execption callback is null or it does not belong to the reponse, ignore this reponse");
								}
							} else {
								// Failures without the tag, such as an exception from a callback,
								// cause no reconnect; a heartbeat is sent and the error logged.
								HeartbeatUtil.sendHeartbeat();
								logger.exception("execption on requestListene's callback", exception);
							}
						}
						i++;
						// only the first request of the batch reports to the callback
						callback = null;
					}
				}
				continue;
			} else {
				try {
					// Short sleep when the queue is empty keeps the loop from spinning on the CPU.
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
		logger.info("exit trade message loop");
	}

	/**
	 * Depth-first walk that keeps child order: a parent with children [A, B], where B has children
	 * [C, D], yields [A, C, D]; a request with an empty, non-null child list adds nothing.
	 */
	protected void collectLeafRequests(List<NetRequest> list, NetRequest request) {
		List children = request.getChildren();
		if (children == null) {
			list.add(request);
			return;
		}
		int size = children.size();
		for (int i = 0; i < size; i++) {
			collectLeafRequests(list, (NetRequest) children.get(i));
		}
	}

	/**
	 * hashCode serves as the request id in logs, and the parent's hashCode links leaves of one
	 * batch.
	 */
	protected String describeRequest(NetRequest request) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(connection.getAddress() + ",");
		stringBuffer.append("reqID===>>" + request.hashCode() + ",");
		if (request.getParent() != null) {
			stringBuffer.append("parentReqId====>>" + request.getParent().hashCode() + ".");
		} else {
			stringBuffer.append("req parent is null.");
		}
		return stringBuffer.toString();
	}

	/**
	 * Two lowercase hex digits per byte, high nibble first; byte -1 gives (b >> 4) & 15 = 15 and b
	 * & 15 = 15, so "ff", and an empty array gives "".
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			stringBuilder.append("0123456789abcdef".charAt((b >> 4) & 15)).append(
					"0123456789abcdef".charAt(b & 15));
		}
		return stringBuilder.toString();
	}

	/**
	 * False only for TradeRequests of type 96 or 97, the types the RSA and DES key requests use;
	 * any other request counts as normal traffic.
	 */
	private boolean isNotHeartbeatType(NetRequest request) {
		if (request instanceof TradeRequest) {
			return (((TradeRequest) request).isMsgType(96) || ((TradeRequest) request).isMsgType(97)) ? false
					: true;
		} else {
			return true;
		}
	}

	/**
	 * Non-TradeRequest requests are always retried.
	 */
	private boolean shouldRetry(NetRequest request) {
		if (request instanceof TradeRequest) {
			return ((TradeRequest) request).canRetry();
		}
		return true;
	}

	/**
	 * Non-TradeRequest requests never force a reconnect, so their retry depends on lockServer.
	 */
	private boolean shouldReconnect(NetRequest request) {
		if (request instanceof TradeRequest) {
			return ((TradeRequest) request).needReconnect();
		}
		return false;
	}

	/**
	 * Puts the newly stored DES key on every queued TradeRequest; null entries are skipped.
	 */
	protected void refreshDesKeys() {
		EmMessageList netMessages = connection.getMessages();
		if (netMessages != null) {
			for (NetRequest request : netMessages) {
				if (request != null && (request instanceof TradeRequest)) {
					((TradeRequest) request).setEncryptKey(TradeNetManager.getInstance().getDesKey());
				}
			}
		}
	}

	static class HeartbeatUtil {
		private static final LogFactory.Logger	log				= LogFactory.getLogger("Trade_HeartbeatUtil");
		private static final RequestPackage		heartbeatPackage	= new HeartbeatRequest().buildHeartbeat();
		/**
		 * A single request object reused for every heartbeat.
		 */
		private static final TradeRequest		heartbeatRequest	= new TradeRequest(heartbeatPackage, 0, null, true);
		/**
		 * Starts at zero, so the first check sends a heartbeat once the boot clock passes 30 s.
		 */
		private static volatile long			lastSendTime;
		private static volatile boolean			awaitingResponse	= true;
		private static volatile boolean			needSendKeyPackage	= false;
		/**
		 * Shared by heartbeat and key-exchange requests: any response clears awaitingResponse, a
		 * type-96 reply with status 1 triggers the DES key request, and a type-97 reply with
		 * status 0 stops further key packages.
		 */
		private static final NetCallback		callback			= new NetCallback() {
			@Override
			public void onResponse(NetResponse response) {
				HeartbeatUtil.awaitingResponse = false;
				HeartbeatUtil.log.info("heartbeat response11=" + response);
				if (response instanceof TradeResponseReader) {
					TradeResponseReader tradeResponseReader = (TradeResponseReader) response;
					HeartbeatUtil.log.info("heartbeat response=" + (int) tradeResponseReader.getMsgId());
					if (tradeResponseReader.getMsgId() == (byte) 97) {
						DesKeyResponse desKeyResponse = new DesKeyResponse(tradeResponseReader);
						HeartbeatUtil.log.info("body.getmStatus()=" + desKeyResponse.getStatus());
						if (desKeyResponse.getStatus() == 0) {
							HeartbeatUtil.needSendKeyPackage = false;
						}
					} else if (tradeResponseReader.getMsgId() == (byte) 96) {
						RsaPublicKeyResponse rsaPublicKeyResponse = new RsaPublicKeyResponse(
								tradeResponseReader);
						HeartbeatUtil.log.info("body.getmStatus()=" + (int) rsaPublicKeyResponse.getStatus());
						if (rsaPublicKeyResponse.getStatus() == (byte) 1) {
							HeartbeatUtil.sendDesKeyRequest();
						}
					}
				}
			}

			@Override
			public void onError(Exception exception, ErrorResponse errorResponse) {
				HeartbeatUtil.log.info("heartbeat response exception=" + HeartbeatUtil.needSendKeyPackage);
				if (exception instanceof NetworkErrorException) {
					// Backdates the last send by 29 s against the 30 s threshold, so the next
					// heartbeat is due about 1 s later.
					HeartbeatUtil.lastSendTime = SystemClock.elapsedRealtime() - ((long) 29000);
				}
			}

			@Override
			public boolean accepts(NetRequest request) {
				// Accepts every request, so heartbeat and key responses are never dropped as
				// stale.
				return true;
			}
		};

		public static synchronized void sendHeartbeatIfDue() {
			synchronized (HeartbeatUtil.class) {
				// Due when more than 30000 ms have passed since the last send, measured on the
				// boot clock.
				if (SystemClock.elapsedRealtime() - lastSendTime > 30000) {
					sendHeartbeat();
				}
			}
		}

		public static synchronized void sendHeartbeat() {
			synchronized (HeartbeatUtil.class) {
				if (ThreadUtil.isActive(AppContext.getContext())) {
					log.info("heartbeat>>>>>>needSendKeyPackage=" + needSendKeyPackage);
					// Key requests are queued with priority while the heartbeat is not, so they go
					// out first; with no RSA public key stored the RSA request comes first.
					if (needSendKeyPackage) {
						if (TextUtils.isEmpty(RsaUtils.getInstance().getRsaPubKey())) {
							sendRsaKeyRequest();
						} else {
							sendDesKeyRequest();
						}
					}
					TradeNetManager.getInstance().sendMessage(heartbeatRequest, false, callback);
					TradeNetManager.getInstance().removeCallback(callback);
					// Send time and awaiting flag are updated only when the active check passed,
					// so an inactive app sends nothing and leaves the timers as they were.
					lastSendTime = SystemClock.elapsedRealtime();
					awaitingResponse = true;
					log.info("heartbeat sended");
				}
			}
		}

		protected static void sendRsaKeyRequest() {
			RequestPackage buildRequest = new BaseMessage((short) 96).buildRequest();
			TradeRequest tradeRequest = new TradeRequest(buildRequest, 0, null, true, false,
					false, null);
			TradeNetManager.getInstance().sendMessage(tradeRequest, true, callback);
		}

		private static void sendDesKeyRequest() {
			DesKeyRequest desKeyRequest = new DesKeyRequest();
			RequestPackage buildDesKeyRequest = desKeyRequest.buildDesKeyRequest();
			TradeRequest tradeRequest = new TradeRequest(buildDesKeyRequest, 0, null, true,
					false, false, null);
			// The generated key travels on the request, so when the type-97 response arrives the
			// loop stores it with setDesKey.
			tradeRequest.setKey(desKeyRequest.getDesKey());
			TradeNetManager.getInstance().sendMessage(tradeRequest, true, callback);
		}

		public static void setNeedSendKeyPackage(boolean z) {
			needSendKeyPackage = z;
		}

		/**
		 * Checked after each response whose type string contains "98,": a heartbeat still
		 * unanswered more than 10000 ms after it was sent, e.g. sent at 100000 and checked at
		 * 111000, throws the tagged exception once, since the flag is cleared first.
		 */
		public static synchronized void checkHeartbeat(NetRequest request) throws Exception {
			synchronized (HeartbeatUtil.class) {
				String requestType = request.getRequestType();
				log.error("checkHeartbeat requestType=" + requestType);
				if (requestType.contains("98,")) {
					long elapsedRealtime = SystemClock.elapsedRealtime() - lastSendTime;
					if (awaitingResponse && elapsedRealtime > 10000) {
						log.error("heartbeat timeout timeDiff=" + elapsedRealtime);
						awaitingResponse = false;
						throw new Exception("MAGIC_TAG_NETWORK_EXCEPTION");
					}
				}
			}
		}

		/**
		 * Returns the first declared method with that name, made accessible, or null when the
		 * class or method is not found.
		 */
		private static Method findMethod(String className, String methodName) {
			try {
				Class cls = Class.forName(className);
				Method[] declaredMethods = cls.getDeclaredMethods();
				for (Method method : declaredMethods) {
					if (method.getName().equals(methodName)) {
						method.setAccessible(true);
						return method;
					}
				}
				return null;
			} catch (Exception e) {
				return null;
			}
		}

		@SuppressWarnings("unchecked")
		private static <T> T invokeStatic(Method method, Object... objArr) {
			try {
				return (T) method.invoke(null, objArr);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Called after a successful reconnect or server lock: broadcasts the server-changed intent
		 * through a method found by name, then sends a heartbeat at once instead of waiting out
		 * the 30 s.
		 */
		public static void notifyServerChanged() {
			invokeStatic(findMethod("com.elveza.android.util.LocalBroadcastUtil", "sendBroadcastWithoutContext"),
					new Intent("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED"));
			log.error("heartbeat onServerChanged");
			sendHeartbeat();
		}
	}
}
