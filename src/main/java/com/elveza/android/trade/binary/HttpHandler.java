/*
 * Runs a worker thread that takes queued requests one at a time in FIFO order and hands each to a
 * weakly held listener. The listener's onRequest decides whether onResponse, or onError on
 * failure, is called. enqueueRequest and the worker share the Vector queue and lock on it for
 * every compound change. Once the listener has been garbage-collected, the handler clears the
 * queue, logs a leak warning and stops.
 */
package com.elveza.android.trade.binary;

import android.util.Log;

import com.elveza.android.util.AppUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Http 请求处理类
 *
 */
public class HttpHandler implements Runnable {
	private LogFactory.Logger logger=LogFactory.getLogger("HttpHandler"+this.hashCode());
	
	private volatile boolean running = false;
	
	private WeakReference<HttpListener> listenerRef=null;
	private Vector<HttpRequest> requestQueue;
	
	/**
	 * The stack at construction, logged by stopThread so a leak warning shows where this handler
	 * was created.
	 */
	private String creationStack="";
	
	private HttpRequest currentRequest = null;
	private HttpResponseParser currentParser = null;
	
	
	private String tag;
	
	public HttpHandler(final HttpListener _listener) {
		requestQueue = new Vector<HttpRequest>();
		listenerRef = new WeakReference<HttpListener>(_listener);
		running = true;
		creationStack=Log.getStackTraceString(new Exception());
		// Without a listener no thread starts, so queued requests are never processed even though
		// running is true.
		if(_listener != null) {
			Thread thread = new Thread(this,"em-HttpHandler");
			thread.start();
		}
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void run() {
		while(running) {
			try {
				if(listenerRef!=null&&listenerRef.get()==null){
					stopThread(true);
					break;
				}
				
				if (requestQueue.size() > 0) {
					// The size is checked again under the lock because enqueueRequest or
					// stopThread can change the queue after the unlocked check.
					synchronized(requestQueue) {
						currentRequest = null;
	 					if (requestQueue.size() > 0) {
	 						currentRequest = requestQueue.elementAt(0);
							requestQueue.removeElementAt(0);
	 					} 
					}
					if (currentRequest != null && listenerRef != null) {
						HttpListener listener = listenerRef.get();
						if (listener == null) {
							stopThread(true);
							break;
						}
						// onResponse is called only when onRequest returns true.
						if (listener.onRequest(currentRequest)) {
							listener.onResponse(currentParser);
						}
					}
	 				currentParser = null;
				}else{
					// When the queue is empty, the worker polls again after 200 ms.
					Thread.sleep(200);
				}
			} catch (Exception e) {
				logger.error(e, e);
				e.printStackTrace();
				if (listenerRef != null) {
					HttpListener listener = listenerRef.get();
					if (listener == null) {
						stopThread(true);
						break;
					}
					// On failure, onRequest is asked again for the current request. When it
					// returns true, the tag is set to the request's URL before onError receives
					// this handler.
					if(listener!=null&&listener.onRequest(currentRequest)){
						if (currentRequest != null) {
							setTag(currentRequest.getUrl());
						}
						listener.onError(e, this);
					}
				}
			}
		}
	}
	
	public void sendRequest(HttpRequest request){
		enqueueRequest(request,false);
	}
	
	public void enqueueRequest(HttpRequest request,boolean skipQueue) {	
		if(request==null){
			return;
		}
		if(listenerRef==null){
			stop();
			return;
		}
		HttpListener listener=listenerRef.get();
		if(listener==null){
			logger.warn("sendRequest:listener is null");
			stopThread(true);
			return;
		}
		
		//记录每个requestHash对应的httpListener
		Logger2.info(LOG_TAG, "HttpListener: " + listener.getClass().getSimpleName() + ", requestURL: " + request.getUrl() + ", requestHash: " + request.hashCode() + ", "
				+ "requestClass: " + request.getClass().getSimpleName() + " send request");
		
		synchronized (requestQueue) {
			// skipQueue drops every pending request so this one runs next; a request the worker
			// has already taken is unaffected.
			if (skipQueue) {
				requestQueue.removeAllElements();
			}
			requestQueue.addElement(request);
		}
	}
	
	public static final String WARNING_THREAD_LEAK_KEY = "KEY_WARNING_THREAD_LEAK";
	public static final String LOG_TAG = "NetWorkInfo";
	
	public void stopThread(boolean isSendWarning) {
		if(isSendWarning){
			Logger2.warn("HttpHandler Leak warning", "maybe leak in-->"+creationStack);	
			// The log line is always written, but the toast appears only when the preference is
			// set or the app is debuggable.
			if (GlobalPrefs.getBoolean(WARNING_THREAD_LEAK_KEY,false) || AppUtil.isDebuggable()) {
				DialogUtils.showToast("线程泄漏风险，请检查日志！");
			}	
		}

		synchronized (requestQueue) {
			requestQueue.removeAllElements();
		}
		
		// running is volatile, so the worker sees the change at its next loop check and finishes
		// any request in progress first.
		running = false;
	}
	
	public void stop() {
		stopThread(false);
	}
			
}
