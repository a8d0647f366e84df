package com.elveza.android.speedtest;

import com.elveza.android.network.server.EmServerInfo;

/**
 * The result of the servers' speed test: the fastest fund ("JJ") server. None is known until a
 * test has reported one, so callers keep their configured address until then.
 */
public class NetworkSpeedMeasurement {
	private static final NetworkSpeedMeasurement instance = new NetworkSpeedMeasurement();

	private volatile EmServerInfo fastestJJServer;

	public static NetworkSpeedMeasurement getInstance() {
		return instance;
	}

	/** null while no speed test has found a reachable fund server. */
	public EmServerInfo getFastestJJServer() {
		return fastestJJServer;
	}

	/**
	 * The lag to a server in milliseconds: the time a connection to it takes (host or host:port,
	 * port 80 when none is given); -1 when it can't be reached within 3 seconds.
	 */
	public static Long getLagByPing(String address) {
		try {
			String host = address;
			int port = 80;
			int colon = address.lastIndexOf(':');
			if (colon > 0) {
				host = address.substring(0, colon);
				port = Integer.parseInt(address.substring(colon + 1));
			}
			long start = System.currentTimeMillis();
			java.net.Socket socket = new java.net.Socket();
			try {
				socket.connect(new java.net.InetSocketAddress(host, port), 3000);
			} finally {
				socket.close();
			}
			return System.currentTimeMillis() - start;
		} catch (Exception e) {
			return -1L;
		}
	}
}
