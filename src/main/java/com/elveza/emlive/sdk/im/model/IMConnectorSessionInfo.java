/*
 * Holds the data of one client session connected to the IM connector, filled by Gson from JSON
 * keys such as ClientAddress and Uid. Each field has a plain getter and setter, and the class has
 * no logic of its own.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * 连接到IMConnector的客户端session数据
 */

public class IMConnectorSessionInfo {

    /**
     * 客户端地址
     */

    @SerializedName("ClientAddress")
    private String clientAddress;

    /**
     * 客户端端口
     */

    @SerializedName("ClientPort")
    private int clientPort;

    /**
     * 连接时间
     */

    @SerializedName("ConnectedTime")
    private String connectedTime;

    /**
     * 连接Id
     */

    @SerializedName("ConnectionId")
    private String connectionId;

    /**
     * 连接到的ConnectorAddress
     */

    @SerializedName("ConnectorAddress")
    private String connectorAddress;

    /**
     * 连接到的ConnectorPort
     */

    @SerializedName("ConnectorPort")
    private int connectorPort;

    /**
     * 上次心跳时间
     */

    @SerializedName("LastHeartTime")
    private String lastHeartTime;

    /**
     * 用户uid
     */

    @SerializedName("Uid")
    private String uid;

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    /**
     * This is a primitive int, so JSON without ClientPort leaves it at 0 rather than null;
     * connectorPort behaves the same way.
     */
    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    /**
     * The connected time is kept as the raw JSON string, with no parsing or time zone handling in
     * this class.
     */
    public String getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(String connectedTime) {
        this.connectedTime = connectedTime;
    }

    /**
     * Returns null when the JSON had no ConnectionId key, because Gson leaves unmatched String
     * fields at their default.
     */
    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectorAddress() {
        return connectorAddress;
    }

    public void setConnectorAddress(String connectorAddress) {
        this.connectorAddress = connectorAddress;
    }

    public int getConnectorPort() {
        return connectorPort;
    }

    public void setConnectorPort(int connectorPort) {
        this.connectorPort = connectorPort;
    }

    /**
     * Like connectedTime, the last heartbeat time stays a raw string, so callers must parse it
     * before comparing times.
     */
    public String getLastHeartTime() {
        return lastHeartTime;
    }

    public void setLastHeartTime(String lastHeartTime) {
        this.lastHeartTime = lastHeartTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
