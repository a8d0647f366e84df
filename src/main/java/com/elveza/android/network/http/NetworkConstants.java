/*
 * Shared timing and retry defaults; POLL_INTERVAL_MS is in milliseconds and DEFAULT_TIMEOUT_SEC in
 * seconds.
 */
package com.elveza.android.network.http;

public interface NetworkConstants {
	public static final int BUFFER_SIZE = 1024;

	// 轮询等待时间间隔
	public static final long POLL_INTERVAL_MS = 100;

	// 通用请求重试次数
	public static final int MAX_RETRY_COUNT = 15;

	// 通用超时时间 秒
	public static final int DEFAULT_TIMEOUT_SEC = 60;

}
