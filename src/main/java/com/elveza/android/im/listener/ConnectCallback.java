/*
 * Receives connection status and error codes, connect and disconnect events, and failed connect
 * attempts.
 */
package com.elveza.android.im.listener;

public interface ConnectCallback {

	/**
	 * 网络连接状态改变
	 */
	void onStatusChanged(int status);

	/** 发生异常 */
	void onError(int code);

	/** 连接建立 */
	void onConnected();

	/** 连接断开 */
	void onDisconnected();

    void onConnectFailed(int code, String message);
}
