package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The public key the HK/US trade server gives for the password encryption. Parsed by Gson; each SerializedName is the JSON key.
 */
public class HkPublicKey implements Serializable {
    @SerializedName("KeyContent")
    private String keyContent;

    public String getKeyContent() {
        return keyContent;
    }

    public void setKeyContent(String keyContent) {
        this.keyContent = keyContent;
    }
}
