/*
 * Parses or holds a host and port pair, printed back as host:port.
 */
package com.elveza.android.network.net;

class ServerAddress {
	String host = "";

	int port = 0;

	public ServerAddress(String server) {
		try {
			// Failures are swallowed: "h" sets host h and leaves port 0.
			String[] serverAddress = server.split(":");
			host = serverAddress[0];
			port = Integer.parseInt(serverAddress[1]);
		} catch (Exception e) {
		}
	}

	public ServerAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}

}
