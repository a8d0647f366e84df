/*
 * Declares protocol numbers as short constants; the letter order of the fields does not follow the
 * numeric order of their values.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

/**
 * 各协议号
 */
public class ProtocolIds {
    public static final short protocolIdA = 702;
    public static final short protocolIdB = 707;
    public static final short protocolIdC = 804;
    public static final short protocolIdD = 499;
    public static final short protocolIdE = 415;
    public static final short protocolIdF = 416;
    public static final short protocolIdG = 601;
}
