/*
 * Holds a server host and port, parses a "host:port" string into them, and gives the pair value
 * semantics. equals and hashCode both use host and port, so two instances for the same endpoint
 * match in hash-based collections. getEndpoint rebuilds the "host:port" form.
 */
package com.elveza.android.trade.server;

/**
 * 服务器地址类，用于记录服务器相关信息和提供辅助方法
 */
public class ServerAddress {

    // 服务器地址
    private String address;

    // 服务器端口
    private int port;

    public ServerAddress(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public ServerAddress(String address) {
        String[] p = address.split(":");
        this.address = p[0];
        this.port = Integer.parseInt(p[1]);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getEndpoint() {
        return address + ":" + port;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null address hashes as 0, which matches equals treating two null addresses as equal.
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + port;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServerAddress other = (ServerAddress) obj;
        if (address == null) {
            if (other.address != null)
                return false;
        } else if (!address.equals(other.address))
            return false;
        if (port != other.port)
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[").append("服务器地址").append(":").append(this.address);
        buf.append(" ").append("端口").append(":").append(this.port);
        buf.append("]");
        return buf.toString();
    }

}
