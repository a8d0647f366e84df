/*
 * Holds protocol code strings as public static constants, each value being MK followed by the four
 * digits in its field name. The class has no methods or state, so callers only read the fields.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

/**
 *
 * 各协议ID
 *
 *
 */
public class ProtocolCodes {

    /**
     * The fields are not in numeric order, so the next code in sequence may sit further down the
     * list.
     */
    public static final String mk0413Code = "MK0413";
    public static final String mk0029Code = "MK0029";
    public static final String mk0030Code = "MK0030";
    public static final String mk0031Code = "MK0031";
    public static final String mk0021Code = "MK0021";
    public static final String mk0022Code = "MK0022";
    public static final String mk0023Code = "MK0023";
    public static final String mk0024Code = "MK0024";
    public static final String mk0032Code = "MK0032";
    public static final String mk0033Code = "MK0033";
    public static final String mk0025Code = "MK0025";
    public static final String mk0026Code = "MK0026";
    public static final String mk0027Code = "MK0027";
    public static final String mk0028Code = "MK0028";

    /**
     * This group has constants for MK0351 to MK0354, then goes on at MK0356.
     */
    public static final String mk0351Code = "MK0351";
    public static final String mk0352Code = "MK0352";
    public static final String mk0353Code = "MK0353";
    public static final String mk0354Code = "MK0354";

    public static final String mk0356Code = "MK0356";
    public static final String mk0357Code = "MK0357";
}
