/*
 * A serializable holder for four text fields, read and written through plain getters and setters
 * with no checks, so any field may be null until set.
 */
package com.elveza.integration.bean;

import java.io.Serializable;

public class FundProtocol implements Serializable{
    /**
     * A fixed serial version so that instances serialized earlier still deserialize after the
     * class changes.
     */
    private static final long serialVersionUID = 1L;
    private String pName;
    private String pId;
    private String pVersion;
    private String pContent;

    public String getpName() {
        return pName;
    }
    public String getpId() {
        return pId;
    }
    public String getpVersion() {
        return pVersion;
    }
    public String getpContent() {
        return pContent;
    }
    public void setpName(String pName) {
        this.pName = pName;
    }
    public void setpId(String pId) {
        this.pId = pId;
    }
    public void setpVersion(String pVersion) {
        this.pVersion = pVersion;
    }
    public void setpContent(String pContent) {
        this.pContent = pContent;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
