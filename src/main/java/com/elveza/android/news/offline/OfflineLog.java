/*
 * Sends offline-download messages to Logger.e under one fixed tag, and only while the public
 * static debug flag is true.
 */
package com.elveza.android.news.offline;

import com.elveza.android.util.Logger;

/**
 * 新闻离线下载日志输出
 */
public class OfflineLog {
	/** 是否输出日志 */
	public static boolean debug = true;

	/**
	 * 输出日志，设定TAG为OfflineDownload并打印msg
	 * 
	 * @param msg
	 *            日志信息
	 */
	public static void log(String msg) {
		if (debug) {
			Logger.e("OfflineDownload", msg);
		}
	}
}
