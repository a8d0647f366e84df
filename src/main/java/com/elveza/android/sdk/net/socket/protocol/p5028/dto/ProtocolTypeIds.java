/*
 * Holds six short type identifiers as public constants; the class has no behaviour of its own.
 */
package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

/**
 * Type identifiers used by the 5028 protocol.
 */
public class ProtocolTypeIds {

    public static final short typeOne = 0x02be;

    public static final short typeTwo = 0x02c3;

    public static final short typeThree = 0x0324;

    public static final short typeFour = 0x01f3;

    public static final short  typeFive = 0x019F;

    public static final short  typeSix = 0x01A0;
}
