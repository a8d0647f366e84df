/*
 * Holds one agreement's id, name and content for showing and signing; the three values are only
 * read through getters.
 */
package com.elveza.server.kaihu.bean;

/**
 * An agreement the customer signs.
 */
public class ProtocolInfo {
    private String protocolID;
    private String protocolName;
    private String protocolContent;

    public String getProtocolID() {
        return protocolID;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolContent() {
        return protocolContent;
    }
}
