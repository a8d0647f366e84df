/*
 * Holds a UID and an open-id flag, with getters only. HasOpenID stays false unless reflection
 * writes it.
 */
package com.elveza.service.portfolio.bean;

public class VerifyResult {
    private String UID;
    private boolean HasOpenID = false;

    public String getUID() {
        return UID;
    }

    public boolean isHasOpenID() {
        return HasOpenID;
    }
}
