/*
 * Host and port pair with value-based equals and hashCode over both fields, usable as a hash key.
 * Since both fields have setters, changing one after the object is placed in a hash set or map
 * changes its hash.
 */
package com.elveza.android.network.server;

public class ServerAddress {
	private String host;
	private int port;

	public ServerAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public ServerAddress(String h_p) {
		String[] split = h_p.split(":");
		this.host = split[0];
		this.port = Integer.parseInt(split[1]);
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return this.port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Produces the same "host:port" form the one-string constructor parses.
	 */
	public String formatAddress() {
		return this.host + ":" + this.port;
	}

	public int hashCode() {
		int i = 1;
		// A null host contributes 0, so host null and port 80 hash to 31 * (31 * 1 + 0) + 80 =
		// 1041.
		int nullFix = 0;
		if (this.host != null){
			nullFix = this.host.hashCode();
		}

		i = 31 * i + nullFix;
		i = 31 * i + this.port;

		return i;
	}

	public boolean equals(Object other) {
		if (this == other){
			return true;
		}
		if (other == null){
			return false;
		}
		// Exact class comparison, so a subclass instance never equals a plain ServerAddress with
		// the same host and port.
		if (getClass() != other.getClass()){
			return false;
		}
		ServerAddress address = (ServerAddress) other;
		if (this.host == null) {
			if (address.host != null)
				return false;
		} else if (!this.host.equals(address.host)){
			return false;
		}
		if (this.port != address.port){
			return false;
		}
		return true;
	}

	public String toString() {
		return "[服务器地址:" + this.host + " 端口:" + this.port + "]";
	}
}
