package com.elveza.android.sdk.net.socket.server;

/**
 * One quote server of the server list: address, the list section it came from ("[dx_p]", a
 * name ending in "_p]" marks a paid line) and its lvs group ("lvs1" Windows, "lvs2" Linux ...).
 */
public class ServerInfo {

    public final String host;
    public final short port;
    public final String typeName;
    public final String lvs;
    /** Why this server was last put on the bad-server list; null while it never was. */
    public HitchType hitchType;

    public ServerInfo(String host, short port, String typeName, String lvs) {
        this.host = host;
        this.port = port;
        this.typeName = typeName;
        this.lvs = lvs;
    }

    /** Why a server was put on the bad-server list (SocketHitchReporter). */
    public enum HitchType {
        NETWORK_HITCH, DATA_HITCH
    }

    public boolean isFee() {
        return isPaid();
    }

    public String getAddress() {
        return host + ":" + port;
    }

    public boolean isPaid() {
        return typeName != null && typeName.endsWith("_p]");
    }

    /** A line of a free section ("[yd_f]"). */
    public boolean isFree() {
        return typeName != null && typeName.endsWith("_f]");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServerInfo)) {
            return false;
        }
        ServerInfo other = (ServerInfo) o;
        return port == other.port && (host == null ? other.host == null : host.equals(other.host));
    }

    @Override
    public int hashCode() {
        return (host == null ? 0 : host.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return getAddress() + typeName + lvs;
    }
}
