/*
 * Polling thread that calls the listener's onStart once an armed timer runs past its limit.
 * startTimer arms it, stopTimer disarms it, pauseIdleTimer holds off firing without moving the
 * start, resetTimer restarts the count from now and resumes, and shutdown ends the thread. The run
 * loop checks elapsed time every 100 ms and disarms itself after firing, so it fires at most once
 * per arming.
 */
package com.elveza.android.network.http;

public class TimeoutWatchdog extends Thread {
	/**
	 * 线程状态、计时是否启动、计时是否暂停
	 */
    private volatile boolean running = false, active = false, suspended = false;

	/**
	 * 超时时间(毫秒)与计时起点
	 */
	private long timeoutMillis, lastActivityTime ;

	/**
	 * 监视者回调
	 */
	private ResultCallback listener;

	public TimeoutWatchdog(ResultCallback _listener, int secs) {
		// Computed in int, so 60 seconds becomes 60000 ms.
		timeoutMillis = secs * 1000;
		listener = _listener;
		active = false;
	}

	/**
	 * 尝试暂停计时 当提示框弹出或关闭的时候可能需要简单"暂停"下计时，避免空闲等待影响超时计时
	 */

	public void pauseIdleTimer() {
		suspended = true;
	}

	/**
	 * 重置计时器 用于暂停计时后的 complete ，
	 */
	public void resetTimer() {
		lastActivityTime = System.currentTimeMillis();
		suspended = false;
	}

	/**
	 * 启动超时监控
	 */

	public void startTimer() {
		// Arming an already armed timer keeps the earlier start time.
		if (!active) {
			lastActivityTime = System.currentTimeMillis();
			active = true;
		}
	}

	public void fireTimeout() {
		try {
			this.stopTimer();
			listener.onStart();
		} catch (Exception e) {
		}
	}

	public void stopTimer() {
		active = false;
	}

	/**
	 * 终止线程
	 */
	public void shutdown() {
		running = false;
		active = false;
		// The loop sees running as false at its next poll, within about 100 ms.
		synchronized (this) {
			this.notifyAll();
		}
	}

	/**
	 * 获取限定的超时时间(秒)
	 */
	public long getTimeoutSeconds() {
		return timeoutMillis / 1000;
	}

	/**
	 * 轮询计时，超时后通知监视者
	 */
	@Override
	public void run() {
		running = true;
		while (running) {
			if (active) {
				long interval = System.currentTimeMillis() - lastActivityTime;
				// With 60 s, it fires on the first poll after more than 60000 ms since the start,
				// so up to about 100 ms late.
				if (!suspended && interval > timeoutMillis)	{
					listener.onStart();
					stopTimer();
					continue;
				} else {
					try {
						sleep(NetworkConstants.POLL_INTERVAL_MS);
					} catch (InterruptedException e) {
						running = false;
					}
				}
			} else {
				try {
					Thread.sleep(NetworkConstants.POLL_INTERVAL_MS);
				} catch (Exception e) {
					e.printStackTrace();
					running = false;
				}
			}
		}
	}
}
