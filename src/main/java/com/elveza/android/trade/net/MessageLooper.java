/*
 * Base for a Runnable loop that holds a set of HttpListener objects and names its logger after the
 * server type it serves. Listener changes and lookups lock the list itself and compare by
 * identity, so addListener registers one object at most once. Subclasses supply run.
 */
package com.elveza.android.trade.net;

import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.server.ServerNode;
import com.elveza.android.util.helper.LogFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageLooper implements Runnable {

	private final String tag = "EmNetMsgLooper";
	private String typeName;

	protected List<HttpListener> listeners;

	protected LogFactory.Logger2 logger;

	public MessageLooper(int type) {
		typeName = ServerNode.getTypeName(type);
		listeners = new ArrayList<HttpListener>();
		logger = LogFactory.getLogger(threadName());
	}

	protected String threadName() {
		return tag + ":" + typeName;
	}

	public void addListener(HttpListener listener) {
		synchronized (listeners) {
			boolean has = false;
			for (int i = 0; i < listeners.size(); i++) {
				HttpListener li = listeners.get(i);
				if (listener == li) {
					has = true;
					break;
				}
			}
			if (has) {
				return;
			}
			listeners.add(listener);
		}

	}

	/**
	 * Returns the live list, not a copy; iterate it while holding its lock, as the methods here
	 * do.
	 */
	public List<HttpListener> getListeners() {
		return listeners;
	}

	public void removeListener(HttpListener listener) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				HttpListener li = listeners.get(i);
				if (listener == li) {
					listeners.remove(i);
					// Steps back after a removal so the element that shifted into slot i is
					// checked too.
					i--;
				}
			}
		}
	}

	public boolean hasListener(HttpListener listener) {
		boolean has = false;
		synchronized (listeners) {
			for (HttpListener li : listeners) {
				if (li == listener) {
					has = true;
					break;
				}
			}
		}
		return has;
	}

	@Override
	public abstract void run();

}
