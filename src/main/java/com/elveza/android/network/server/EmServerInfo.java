package com.elveza.android.network.server;

/**
 * One server of the server list: its address, port and type (the list's "st" column).
 */
public class EmServerInfo extends ServerAddress {
	private final int type;

	public EmServerInfo(String address, int port, int type) {
		super(address, port);
		this.type = type;
	}

	public String getAddress() {
		return getHost();
	}

	public int getType() {
		return type;
	}
}
