/*
 * Holds the app's server endpoint tables as public static, non-final fields. These include single
 * "host:port" strings and arrays grouped by network kind, carrier and port, plus lists for ping
 * results and sets that group servers by status. Because they are static and mutable, they act as
 * global state: an assignment or collection change anywhere is seen by every reader in the
 * process. This class only declares and initialises them. Several arrays repeat the same endpoints
 * under different names.
 */
package com.elveza.android.fund.util.serverchoose;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerList {
	public static String primaryServer = "203.0.113.1:2860";
	public static String httpServer = "203.0.113.2:80";
	public static String backupServer = "203.0.113.3:2860";
	public static String wapServer = "203.0.113.4:1861";
	/**
	 * tcpServers holds the same endpoints as unicomServers, fallbackTcpServers the same as
	 * telecomServers, and mobileTcpServers the same as mobileServers; changing one of a pair
	 * leaves the other as it was.
	 */
	public static String[] tcpServers = {"203.0.113.5:2860", "203.0.113.6:2860"};
	public static String[] fallbackTcpServers = {
			"203.0.113.3:2860", "203.0.113.4:2860"};
	public static String[] mobileTcpServers = {"203.0.113.7:2860"};
	public static String[] testServers = {"203.0.113.1:2860"};
	public static String[] gprsServers = {"203.0.113.8:2860"};
	public static String[] sampleServers = {"203.0.113.1:2860"};

	public static String[] wifiServers = {
			"203.0.113.9:2860", "203.0.113.10:2860", "203.0.113.11:2860", "203.0.113.12:2860",
			"203.0.113.13:2860"};

	public static String[] unicomServers = {
			"203.0.113.5:2860", "203.0.113.6:2860"};

	public static String[] telecomServers = {
			"203.0.113.3:2860", "203.0.113.4:2860"};

	public static String[] mobileServers = {
			"203.0.113.7:2860"};

	public static String[] allServers = {
			"203.0.113.14:2860", "203.0.113.15:2860", "203.0.113.16:2860",
			"203.0.113.17:2860", "203.0.113.18:2860", "203.0.113.19:2860", "203.0.113.20:2860",
			"203.0.113.21:2860", "203.0.113.22:2860", "203.0.113.23:2860", "203.0.113.24:2860",
			"203.0.113.25:2860", "203.0.113.26:2860", "203.0.113.27:2860", "203.0.113.28:2860",
			"203.0.113.29:2860", "203.0.113.30:2860", "203.0.113.31:2860", "203.0.113.32:2860",
			"203.0.113.33:2860", "203.0.113.34:2860", "203.0.113.35:2860", "203.0.113.7:2860"};

	/**
	 * Four separate lists of String-to-Float maps, created empty; the Float value type matches the
	 * latency that NetWorkManager.pingLatency returns.
	 */
	public static List<Map<String, Float>> pingResults = new ArrayList<Map<String, Float>>();
	public static List<Map<String, Float>> pingResultsWifi = new ArrayList<Map<String, Float>>();
	public static List<Map<String, Float>> pingResultsMobile = new ArrayList<Map<String, Float>>();
	public static List<Map<String, Float>> pingResultsWap = new ArrayList<Map<String, Float>>();

	public static String[] httpsServers = {"203.0.113.1:2860"};
	public static String[] backupHttpServers = {"203.0.113.36:2860"};
	public static String[] defaultServers = {"203.0.113.1:2860"};
	public static String[] wapHttpServers = {"203.0.113.37:80"};
	public static String[] httpFallbackServers = {"203.0.113.2:80"};
	
	public static String[] quoteServers = {"203.0.113.38:80"};
	public static String[] newsServers = {"203.0.113.39:80"};
	
	/**
	 * tcp1861Fallback repeats tcp1861Servers, tcp1861FallbackBackup repeats tcp1861BackupServers,
	 * and mobileTcp1861Fallback repeats mobileTcp1861Servers.
	 */
	public static String[] tcp1861Servers = {"203.0.113.6:1861", "203.0.113.40:1861"};
	public static String[] tcp1861BackupServers = {"203.0.113.4:1861", "203.0.113.41:1861"};
	public static String[] mobileTcp1861Servers = {"203.0.113.7:1861"};
	
	public static String[] tcp1861Fallback = {"203.0.113.6:1861", "203.0.113.40:1861"};
	public static String[] tcp1861FallbackBackup = {"203.0.113.4:1861", "203.0.113.41:1861"};
	public static String[] mobileTcp1861Fallback = {"203.0.113.7:1861"};
	
	/**
	 * HashSet storage means an endpoint is held once however often it is added, and iteration
	 * order is unspecified; all four sets start empty.
	 */
	public static Set<String> failedServers = new HashSet<String>();
	public static Set<String> blockedServers = new HashSet<String>();
	public static Set<String> selectedServers = new HashSet<String>();
	public static Set<String> unavailableServers = new HashSet<String>();
}
