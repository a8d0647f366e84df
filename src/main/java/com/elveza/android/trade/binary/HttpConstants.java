package com.elveza.android.trade.binary;

/**
 * Http 请求常量
 *
 */
public interface HttpConstants {
	/**
	 * Timeout presets, ordered short 15 < medium 30 < long 60.
	 */
	int SHORT_TIMEOUT = 15; // 短超时时间
	int LONG_TIMEOUT = 60; // 长超时时间
	int MEDIUM_TIMEOUT = 30; // 一般超时时间
	long POLL_INTERVAL = 10; // 轮询请求的时间间隔
}
