package com.elveza.android.logevent.bean;

/**
 * One quote server line as a login record reports it: the connection type ("neipan" for the
 * inner-market line, "waipan" for the outer one) and the host it was connected to, if any.
 */
public class QuoteServerInfo {
    private String connectionType;
    private String host;

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
