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
}
