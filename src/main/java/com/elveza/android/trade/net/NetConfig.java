/*
 * Process-wide switches and proxy settings held as mutable public static fields.
 */
package com.elveza.android.trade.net;

public class NetConfig {
	public static boolean enableRetry=true;
	public static boolean enableCompression=true;
	

	public static boolean debugMode=false;
	public static String proxyHost = "";
	public static String proxyAddress = "127.0.0.1:80";
}
