package com.elveza.android.sdk.net.socket.protocol.p5532.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A warrant issuer of the 5532 list: its code and its short name (the issuer cache stores it). */
public class WarrantIssuer implements Serializable {
    @SerializedName(value = "issuerCode")
    public long issuerCode;
    @SerializedName(value = "shortName")
    public String shortName;
}
