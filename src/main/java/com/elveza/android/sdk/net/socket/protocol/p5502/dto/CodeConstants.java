/*
 * Collects string code constants in a single holder class with no behaviour of its own. Most
 * values are a letter prefix followed by digits, and several DLMK values are the matching MK value
 * with a DL prefix, such as DLMK0143 and MK0143.
 */
package com.elveza.android.sdk.net.socket.protocol.p5502.dto;

public class CodeConstants {
    /**
     * These three share their digits with CODE_MK0143, CODE_MK0144 and CODE_MK0146 below.
     */
    public static final String CODE_DLMK0143 = "DLMK0143";
    public static final String CODE_DLMK0144 = "DLMK0144";
    public static final String CODE_DLMK0146 = "DLMK0146";
    public static final String CODE_MK0143 = "MK0143";
    public static final String CODE_MK0144 = "MK0144";
    public static final String CODE_MK0146 = "MK0146";
    public static final String CODE_MK0302 = "MK0302";
    public static final String CODE_MK0215 = "MK0215";
    /**
     * CODE_MK0201_A and CODE_MK0201_B hold the same string, so an equals comparison cannot tell
     * them apart.
     */
    public static final String CODE_MK0201_A = "MK0201";
    public static final String CODE_MK0200 = "MK0200";
    public static final String CODE_MK0600 = "MK0600";
    /**
     * Unlike its neighbours, this value is made of digits only and has no letter prefix.
     */
    public static final String CODE_7929857 = "7929857";
    public static final String CODE_MK0563 = "MK0563";
    public static final String CODE_MK0101 = "MK0101";
    public static final String CODE_MK0102 = "MK0102";
    public static final String CODE_MK0103 = "MK0103";
    public static final String CODE_MK0104 = "MK0104";
    public static final String CODE_MK0105 = "MK0105";
    public static final String CODE_MK0106 = "MK0106";
    public static final String CODE_MK0107 = "MK0107";
    public static final String CODE_MK0108 = "MK0108";
    public static final String CODE_MK0109 = "MK0109";
    public static final String CODE_MK0110 = "MK0110";
    public static final String CODE_MK0111 = "MK0111";
    public static final String CODE_MK0112 = "MK0112";
    public static final String CODE_MK0201_B = "MK0201";
    public static final String CODE_DLMK0102 = "DLMK0102";
    public static final String CODE_DLMK0103 = "DLMK0103";
    public static final String CODE_DLMK0104 = "DLMK0104";
    public static final String CODE_DLMK0105 = "DLMK0105";
    public static final String CODE_DLMK0106 = "DLMK0106";
    /**
     * CODE_DLMK0009 has no MK counterpart in this class.
     */
    public static final String CODE_DLMK0009 = "DLMK0009";
    public static final String CODE_DLMK0107 = "DLMK0107";
    public static final String CODE_DLMK0108 = "DLMK0108";
    public static final String CODE_DLMK0109 = "DLMK0109";
    public static final String CODE_DLMK0110 = "DLMK0110";
    public static final String CODE_DLMK0111 = "DLMK0111";
    public static final String CODE_DLMK0112 = "DLMK0112";
}
