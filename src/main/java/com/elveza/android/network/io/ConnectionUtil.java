/*
 * Holds process-wide connection settings in static fields and opens HTTP or HTTPS connections for
 * a URL. getWapProxy reads apnName, which must be set elsewhere beforehand, to decide whether
 * requests go through a proxy host.
 */
package com.elveza.android.network.io;

import android.net.Proxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;

public class ConnectionUtil {

	public static String PLATFORM = "Android";

	public static String apnName = "";

	/** The current network's kind (NetworkUtil.getNetworkType), updated on connectivity changes. */
	public static String networkType = "";

	public static String appId = "";

	/**
	 * Both branches return the same connection object; on IOException the trace is printed and
	 * null is returned, so callers must check for null.
	 */
	public static HttpURLConnection openConnection(URL url) {
		try {
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection hconnection = (HttpsURLConnection) url.openConnection();
				return hconnection;
			} else
				return (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null unless apnName matches one of the two names case-insensitively; then the fixed
	 * host and port are used unless the platform Proxy reports its own host or a positive port.
	 */
	public static HttpHost getWapProxy() {
		HttpHost proxy = null;
		if (null != apnName && (apnName.equalsIgnoreCase("cmwap") || apnName.equalsIgnoreCase("uniwap"))) {
			String proxyHost = "10.0.0.172";
			int proxyPort = 80;
			if (Proxy.getDefaultHost() != null) {
				proxyHost = Proxy.getDefaultHost();
			}
			if (Proxy.getDefaultPort() > 0) {
				proxyPort = Proxy.getDefaultPort();

			}
			proxy = new HttpHost(proxyHost, proxyPort, "http");
		}

		return proxy;

	}
}
