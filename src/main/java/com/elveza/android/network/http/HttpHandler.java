/*
 * Request queue with its own worker thread. sendRequest appends to a synchronized vector, and run
 * polls it, executes the head request through one HttpClient2, and passes the handler to completed
 * or any exception to exception, both only when acceptResponse agrees. SSO URLs run on a helper
 * thread with a bounded join. getResponse is a synchronous path with retries, guarded by a
 * TimeoutWatchdog whose expiry calls onStart, which cleans up the client and reports a timeout.
 * stop empties the queue, drops the listener and client, and ends the loop.
 */
package com.elveza.android.network.http;

import android.app.Activity;
import android.content.Context;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;

import java.util.Vector;

@Deprecated
public class HttpHandler implements ResultCallback, Runnable {
	/**
	 * Global flag read by getResponse: while it is false, a failed try waits 1.3 s before the next
	 * one.
	 */
	public static boolean networkAvailable = false;

	public static final String LOG_TAG = "NetWorkInfo";

	private LogFactory.Logger logger = LogFactory.getLogger("HttpHandler" + hashCode());

	/**
	 * Loop flag for run; only stop sets it to false.
	 */
	private boolean running = false;

	private HttpClient2 httpClient = null;

	private HttpListener httpListener = null;
	
	/**
	 * Seconds given to the watchdog; zero or less turns the watchdog off in onProgress, onError
	 * and onFinish.
	 */
	private final int timeoutSeconds;

	/**
	 * Number of tries in getResponse; with zero or less the loop never runs and null is returned.
	 */
	private final int retryCount;

	private TimeoutWatchdog watchdog = null;
	
	private Vector<Request2> pendingRequests = new Vector<Request2>();

	private static final int STATE_IDLE = 0;

	private static final int STATE_CANCELED = 1;

	private static final int STATE_ACCESSING = 2;

	/**
	 * notifyException reports only in STATE_ACCESSING, so a timeout that arrives while idle or
	 * after cancelAccess is dropped.
	 */
	private int state = STATE_IDLE;

	private Request2 currentRequest = null;

	/**
	 * Handler produced by executeRequest for run to deliver; it is cleared after each delivery.
	 */
	private ResponseHandler response = null;

	/**
	 * Set only while an SSO request runs on its helper thread.
	 */
	private Thread requestThread;

	private boolean requestTimedOut = false;

	private Request2 request;

	/**
	 * Filled from the failing request just before listener.exception, so the listener can read
	 * that URL through getUrl.
	 */
	private String currentUrl;

	public HttpHandler(int timeoutSeconds, int retryCount,
			HttpListener httpListener, int threadType) {
		this.retryCount = retryCount;
		this.timeoutSeconds = timeoutSeconds;

		this.httpListener = httpListener;
		this.running = true;

		// A listener that is also an Activity is handed to the client as its Context.
		if (httpListener instanceof Activity) {
			this.httpClient = new HttpClient2((Context) httpListener);
		} else {
			this.httpClient = new HttpClient2();
		}

		// The worker starts inside the constructor, so requests sent right after construction are
		// picked up.
		Thread sender = new Thread(this);
		sender.start();
	}

	public HttpHandler(int timeoutSeconds, int retryCount,
			HttpListener httpListener) {
		this.retryCount = retryCount;
		this.timeoutSeconds = timeoutSeconds;

		this.httpListener = httpListener;
		this.running = true;

		if (httpListener instanceof Activity) {
			this.httpClient = new HttpClient2((Context) httpListener);
		} else {
			this.httpClient = new HttpClient2();
		}

		Thread sender = new Thread(this);
		sender.start();
	}

	public HttpClient2 getHttpClient() {
		return httpClient;
	}

	public Request2 getRequest() {
		return request;
	}

	public void setRequest(Request2 request) {
		this.request = request;
	}

	public String getUrl() {
		return currentUrl;
	}

	public void setUrl(String url) {
		this.currentUrl = url;
	}

	/**
	 * Defaults are a 60 s watchdog and 15 tries.
	 */
	public HttpHandler(HttpListener listener) {
		this(NetworkConstants.DEFAULT_TIMEOUT_SEC,
				NetworkConstants.MAX_RETRY_COUNT, listener);
	}

	public HttpHandler(HttpListener listener, int threadType) {
		this(NetworkConstants.DEFAULT_TIMEOUT_SEC,
				NetworkConstants.MAX_RETRY_COUNT, listener, threadType);
	}

	public void setHttpListener(HttpListener listener) {
		this.httpListener = listener;
	}

	/**
	 * 线程的主循环 一旦有请求需要处理 就独占通讯资源 直到请求处理结束
	 */
	@Override
	public void run() {
		while (running) {
			try {
				// 检查请求队列中是否有待处理的请求 避免同时处理多个请求
				if (pendingRequests.size() > 0) {
					// The size is checked again under the lock because clearAll or stop may have
					// emptied the queue since the first check.
					synchronized (pendingRequests) {
						if (pendingRequests.size() > 0) {
							currentRequest = pendingRequests.elementAt(0);
							pendingRequests.removeElementAt(0);
						} else {
							continue;
						}
					}
					// Runs outside the lock so sendRequest can keep queuing while this request is
					// in flight.
					executeRequest();
					// A null handler, as execute returns for unknown types, is still delivered
					// when the listener accepts the request.
					if (httpListener != null
							&& httpListener.acceptResponse(currentRequest) == true) {
						httpListener.completed(response);
					}
					response = null;
				} else {
					// The idle wait is 200 ms, twice POLL_INTERVAL_MS.
					Thread.sleep(NetworkConstants.POLL_INTERVAL_MS * 2);
				}
			} catch (Exception e) {
				logger.error(e, e);
				e.printStackTrace();
				// Failures reach the listener only if it accepts the request, and the loop then
				// moves on to the next queued request.
				if (httpListener != null
						&& httpListener.acceptResponse(currentRequest) == true) {
					if (currentRequest != null) {
						setUrl(currentRequest.getUrl());
					}
					httpListener.exception(e, this);
				}
			}
		}
	}

	private void executeRequest() throws Exception {
		this.requestTimedOut = false;
		// SSO URLs run on a separate thread joined for 10 s. After that the call reports a
		// timeout, and a result that thread produces later is discarded. Any exception
		// inside it is also reported as a timeout.
		if (NetConfig.isSsoUrl(currentRequest.getUrl())) {
			final Request2 ssoRequest = currentRequest;
			// One-element arrays let the anonymous thread hand back its result and its failure
			// flag.
			final ResponseHandler[] ssoResponse = new ResponseHandler[1];
			final boolean[] ssoFailed = new boolean[1];
			requestThread = new Thread() {
				@Override
				public void run() {
					try {
						ssoResponse[0] = httpClient.execute(ssoRequest);
					} catch (Exception e) {
						ssoFailed[0] = true;
					}
				}
			};
			requestThread.start();

			try {
				// An interrupt of the waiting worker is treated like a timeout.
				requestThread.join(10000);
			} catch (InterruptedException e) {
				requestTimedOut = true;
			}
			// While the helper is still alive, response keeps its previous value and the check
			// below throws.
			if (!requestThread.isAlive()) {
				response = ssoResponse[0];
				requestTimedOut = requestTimedOut || ssoFailed[0];
			}
		} else {
			response = httpClient.execute(currentRequest);
		}

		// Non-SSO requests leave requestThread null, and only the SSO path sets requestTimedOut,
		// so they reach neither throw.
		if (requestThread != null) {
			if (requestThread.isAlive() || requestTimedOut == true) {
				requestThread = null;
				throw new Exception("timeout=" + currentRequest.getUrl());
			}
			requestThread = null;
		} else if (requestTimedOut == true) {
			throw new Exception("timeout=" + currentRequest.getUrl());
		}
	}

	/**
	 * Exceptions thrown by the listener are printed and swallowed so the calling thread, which may
	 * be the watchdog, keeps running.
	 */
	private void notifyException(Exception e) {
		if (httpListener != null && state == STATE_ACCESSING) {
			try {
				if (currentRequest != null) {
					setUrl(currentRequest.getUrl());
				}
				httpListener.exception(e, this);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * TimeoutWatchdog calls this when the timer expires. It closes the client's connection and
	 * reports a timeout, which reaches the listener only while getResponse is in STATE_ACCESSING.
	 */
	@Override
	public void onStart() {
		if(httpClient!=null)
			httpClient.onTimeout();
		notifyException(new Exception("网络连接超时..."));
	}

	public void send(Request2 request2) {
		sendRequest(request2, false);
	}

	/** Queues the request behind those already waiting. */
	public void sendRequest(Request2 request) {
		sendRequest(request, false);
	}

	/**
	 * With clearAll, every waiting request is dropped before this one is queued. A null request,
	 * or no listener, returns without queuing anything.
	 */
	public void sendRequest(Request2 request, boolean clearAll) {
		if (request == null) {
			return;
		}
		if (httpListener == null) {
			logger.info("sendRequest:httpListener is null");
			return;
		}
		
		logRequest(LOG_TAG,
				httpListener.getClass().getSimpleName(), request.getUrl(), request.hashCode() + "",
				request.getClass().getSimpleName(), "send request");

		synchronized (pendingRequests) {
			if (clearAll) {
				pendingRequests.removeAllElements();
			}
			pendingRequests.addElement(request);
		}
	}

	/**
	 * Synchronous path on the caller's thread that bypasses the queue. Each try arms the watchdog,
	 * runs execute and disarms it, and success ends the loop. On failure, a cancel ends the loop;
	 * the last try cleans up and reports a connection failure if the listener accepts; earlier
	 * tries return null at once when NetConfig.enableTrade is false and otherwise retry. result is
	 * assigned only on success, so it is null after all tries fail.
	 */
	public ResponseHandler getResponse(Request2 request) throws Exception {
		ResponseHandler result = null;
		for (int thisTry = 1; thisTry <= retryCount; thisTry++) {
			try {
				logRequest(LOG_TAG,
						httpListener.getClass().getSimpleName(),
						request.getUrl(), request.hashCode() + "",
						request.getClass().getSimpleName(),
						"start get response !!!");
				onProgress(); // 启动定时器
				state = STATE_ACCESSING;
				if (httpClient != null) {
					result = httpClient.execute(request);
				}
				onError();
				state = STATE_IDLE;
				break;
			} catch (Exception e) {
				logException(LOG_TAG,
						httpListener.getClass().getSimpleName(),
						request.getUrl(), request.hashCode() + "",
						request.getClass().getSimpleName(), e);
				// This exact message goes to the listener right away, on top of the usual retry
				// handling.
				if ("New Info Return Error!".equals(e.getMessage())) {
					notifyException(e);
				} 
					// Disarms the timer on every failure.
					onError();
				
				if (state != STATE_CANCELED) {
					// 最后一次尝试失败时清除客户端并通知用户
					if (thisTry >= retryCount) {
						cleanUp("Func HttpHandler.getResponse call clean up");

						if (httpListener != null
								&& httpListener.acceptResponse(request)) {
							notifyException(new Exception("网络连接失败..."));
						}
					} else {
						if (!NetConfig.enableTrade) {
							return result;
						}

						Logger2.e("timeout",
								"go Exception4 :thisTry:" + thisTry);
						if (!networkAvailable) {
							logger.info("no network available, try again after 1.3s");
							try {
								// 13 x 100 ms gives the 1.3 s wait.
								Thread.sleep(NetworkConstants.POLL_INTERVAL_MS * 13L);
							} catch (InterruptedException e1) {
								logger.error(e1, e1);
								e1.printStackTrace();
							}
						} else {
							logger.info("network is ok, try again at once");
						}
					}
				} else {
					state = STATE_IDLE;
					break;
				}
				state = STATE_IDLE;
			}
		}
		return result;
	}

	/**
	 * Shuts the watchdog thread down and forgets it, so the next onProgress creates a fresh one,
	 * then releases the client's connection.
	 */
	private void cleanUp(String caller) {
		logRequest(LOG_TAG,
				(httpListener == null) ? "httpListener=null"
						: httpListener.getClass().getSimpleName(), "", "", "",
				caller);
		try {
			onFinish();
			watchdog = null;

			if (httpClient != null) {
				httpClient.cleanup(caller + "  httpClient.cleanup");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cleanUpHttpClient() {
		try {
			if (httpClient != null) {
				httpClient.cleanup("Func httphandler.cleanUpHttpClient call httpClient.cleanup");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getPendingCount() {
		synchronized (pendingRequests) {
			return pendingRequests.size();
		}
	}

	/**
	 * The queue is emptied and the listener dropped before cleanup, so later deliveries and
	 * timeout reports find no listener. The worker exits after its current pass.
	 */
	public void stop() {
		logStopCall();
		synchronized (pendingRequests) {
			pendingRequests.removeAllElements();
		}
		this.httpListener = null;
		cleanUp("Func HttpHandler.stop call clean up");
		this.running = false;
		httpClient = null;
	}

	/**
	 * Acts only during a getResponse try: if that try then fails, the CANCELED state ends the loop
	 * with no retry and no notification.
	 */
	public void cancelAccess() {
		if (state == STATE_ACCESSING) {
			state = STATE_CANCELED;
			cleanUp("Func HttpHandler.cancelAccess call clean up");
		}
	}

	/**
	 * Creates and starts the watchdog thread on first use; if the timer is already armed,
	 * startTimer keeps the original start time.
	 */
	@Override
	public void onProgress() {
		if (timeoutSeconds > 0) {
			TimeoutWatchdog watchdog = getOrCreateWatchdog();
			watchdog.startTimer();
		}
	}

	private TimeoutWatchdog getOrCreateWatchdog() {
		if (watchdog == null) {
			watchdog = new TimeoutWatchdog(this, timeoutSeconds);
			watchdog.start();
		}

		return watchdog;
	}

	/**
	 * Disarms the timer but leaves the watchdog thread polling so it can be reused.
	 */
	@Override
	public void onError() {
		if (timeoutSeconds > 0 && watchdog != null) {
			watchdog.stopTimer();
		}
	}

	@Override
	public void onFinish() {
		if (timeoutSeconds > 0 && watchdog != null) {
			watchdog.shutdown();
		}
	}

	/**
	 * Stops timeouts from firing without moving the timer's start.
	 */
	public void suspendWatchdog() {
		if (watchdog != null) {
			watchdog.pauseIdleTimer();
		}
	}

	/**
	 * Restarts the count from now and lets timeouts fire again.
	 */
	public void resetWatchdog() {
		if (watchdog != null) {
			watchdog.resetTimer();
		}
	}
	
	 private void logStopCall()
    {		
		if(httpListener == null)
		{
			if(httpListener instanceof Activity)
			{
				String logInfo = "httpListener is null and httphandler has call stop again....";
				logger.info(logInfo);
			
			}			
		}
		else 
		{
			String des = httpListener.getClass().getSimpleName() + " has call stop!!! ";
			if(httpListener instanceof Activity)
			{
				logger.info(des);
			}
		}		
    }
	 
	 /**
	  * Writes to the log only when the listener is an Activity.
	  */
	 private void logRequest(String title, String activity, String url, String reqID,
				String reqType, String desc)
	 {
		 String logInfo = "ACtivity=>>" + activity + ",reqId==>>" + reqID 
				 + ",desc==>>" + desc;
		 if(httpListener instanceof Activity)
		 {
			 logger.info(logInfo);
		 }
	 }
	 
	 private void logException(String title, String activity, String url, String reqID,
				String reqType, Exception e)
	 {
		 String logInfo = "ACtivity=>>" + activity + ",reqId==>>" + reqID 
				 + ",reqType=>>" + reqType + ",url==>>" + url + " has Exception !!!!!";
		 
		 if(httpListener instanceof Activity)
		 {
			 logger.info(logInfo);
			 logger.error(e, e);
		 }
	 }
}
