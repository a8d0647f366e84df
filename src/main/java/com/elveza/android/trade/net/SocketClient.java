/*
 * Base for a client that queues HttpRequest objects in an EmMessageList and runs a MessageLooper
 * on its own thread. Before queuing, addMessage drops a request equal to one still awaiting a
 * reply, or merges it into a queued request of the same listener; pollMessage takes from the head.
 * The in-flight slots that addMessage reads are filled and cleared through setCurrentRequest and
 * clearCurrentRequest. Subclasses assign looper, which start and the listener methods use.
 */
package com.elveza.android.trade.net;

import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.server.ServerNode;
import com.elveza.android.util.helper.LogFactory;

/**
 * socket客户端，建立客户端的通信线程和消息队列。
 */
public abstract class SocketClient {
	private final String tag = "EmNet";

	private String name = "";

	protected long startTime;

	/**
	 * 待发送的请求
	 */
	protected EmMessageList messages;

	private Thread thread;

	protected MessageLooper looper;

	public SocketClient(int serverType, int messageCapacity) throws Exception {
		name = ServerNode.getTypeName(serverType);
		messages = new EmMessageList(messageCapacity);
		// getLoggerName can be overridden and runs during construction, before any subclass field
		// initializers.
		logger = LogFactory.getLogger(getLoggerName());
		
	}

	protected LogFactory.Logger2 logger;
	
	public long getElapsedSeconds() {
		// Counts whole seconds since startTime, truncated: 2999 ms gives 2.
		return (System.currentTimeMillis() - this.startTime) / 1000;
	}

	/**
	 * 开启该客户端的线程
	 */
	public void start() {
		// Each call creates and starts a new thread around looper; a null looper gives a thread
		// that ends at once.
		thread = new Thread(looper, "EmSocketLooper");
		thread.start();
	}

	protected String getLoggerName() {
		return tag + ":" + name;
	}

	/**
	 * 将一个请求消息放到队列中
	 * 
	 * @param mes
	 *            请求消息
	 * @param add2First
	 *            是否插入到队列首
	 */
	public boolean addMessage(HttpRequest mes, boolean add2First) {
		if (mes == null) {
			logger.debug("before addMessage: who has sent an empty request??");
			return false;
		}

		logger.debug("before addMessage: [" + mes.getDescription() + "]add2First=" + add2First);

		// 先检查是否与正在处理还未回来的请求相同
		HttpRequest[] currentRequests = messages.getCurrentHandledRequests();
		// The in-flight slots are read without the queue lock; a match needs equals and the very
		// same listener object, and it rejects the request.
		if (currentRequests != null) {
			for (int i = 0; i < currentRequests.length; i++) {
				HttpRequest cmes = currentRequests[i];
				if (cmes == null) {
					logger.debug("there is no sending request!!");
					continue;
				}
				if (cmes.equals(mes) && cmes.getListener() == mes.getListener()) {
					logger.debug("this request #" + i
							+ " is same as the one of the requests which has not come back!! ignore it. " + i + ":"
							+ mes.getDescription());
					return false;
				} else {
					logger.debug("this request is not the same as the one of the requests which has not come back!! compare it from the message list. "
							+ i + ":self:" + mes.getDescription() + " target:" + cmes.getDescription());
				}
			}
		}
		synchronized (messages) {
			for (int i = 0; i < messages.size(); i++) {
				HttpRequest m1 = messages.get(i);
				// Only queued requests whose listener is non-null and identical to the new one's
				// take part in merging.
				if (m1.getListener() == null || !(m1.getListener() == mes.getListener())) {
					logger.debug("it's not the same listener");
					continue;
				}
				// 如果找到相同的消息
				if (m1.equals(mes)) {
					logger.debug("find same message in the list, so ignore this request");
					return false;
				}
				if (m1.getDescription() == null) {
					logger.error("request types must not be null", new NullPointerException());
					continue;
				}

				if (!m1.getDescription().equals(mes.getDescription()))
					continue;

				// Same description and listener but not equal: a head insert copies its data into
				// the queued entry, and a tail insert replaces the entry in place. Both return
				// false, and set skips the queued-time stamp that add applies.
				if (add2First) {
					m1.setData(mes.getData());
					logger.debug("this is a \"resent\" message, but there is a similar message in the list, so ignore it.");
					return false;
				} else {// 将队列中的替换为新进来的数据
					messages.set(i, mes);
					logger.debug("find similar message, so replace the old one.");
					return false;
				}
			}
			logger.info("addMessage |->" + mes.getDescription());
			// This is the only path that returns true; a head insert is what pollMessage removes
			// next.
			if (add2First) {
				messages.add(0, mes);
			} else {
				messages.add(mes);
			}

			StringBuilder types = new StringBuilder();
			{
				if (this.getMessageCount() > 0) {
					for (int i = 0; i < this.getMessageCount(); i++) {
						HttpRequest m = messages.get(i);
						if (m != null) {
							types.append("[" + m.getDescription() + "]");
						}
					}
				}
			}
			logger.debug("added new message to list, the message list size now is " + messages.size() + " types=" + types);

			return true;
		}
	}

	public HttpRequest pollMessage() {
		synchronized (messages) {
			if (messages.size() > 0) {
				// Removes from index 0, so tail-added requests leave in arrival order.
				return messages.remove(0);
			} else {
				return null;
			}
		}
	}

	public void clearMessages() {
		synchronized (messages) {
			// Removes every non-null entry; i-- keeps the index on the element that shifted into
			// the removed slot.
			for (int i = 0; i < this.getMessageCount(); i++) {
				HttpRequest m = messages.get(i);
				if (m != null) {
					messages.remove(i);
					i--;
				}
			}
		}
		logger.debug("clear all messages, except push package!!!");
	}

	public void removeMessagesFor(HttpListener listener) {
		synchronized (messages) {
			for (int i = 0; i < this.getMessageCount(); i++) {
				HttpListener cur = messages.get(i).getListener();
				// Matches by identity, so a null listener argument removes nothing.
				if (cur != null && cur == listener) {
					messages.remove(i);
					i--;
				}
			}
		}
	}

	public int getMessageCount() {
		return messages.size();
	}

	public EmMessageList getMessageList() {
		return messages;
	}

	public void addListener(HttpListener listener) {
		looper.addListener(listener);
	}

	public void removeListener(HttpListener listener) {
		looper.removeListener(listener);
	}

	public void clearCurrentRequests() {
		messages.removeAllCurrentHandledRequests();
	}

	/**
	 * index must be below the messageCapacity given to the constructor.
	 */
	public void clearCurrentRequest(int index) {
		messages.removeCurrentHandledRequest(index);
	}

	public void setCurrentRequest(HttpRequest request, int index) {
		messages.setCurrentHandledRequest(request, index);
	}
}
