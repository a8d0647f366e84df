package com.elveza.android.sdk.net.socket.parser.number;

/**
 * The cycle (k-line period) field of a quote socket packet: a signed 16-bit little-endian number.
 */
public class CycleTypeCodec extends ShortCodec {

    public static final CycleTypeCodec INSTANCE = new CycleTypeCodec();

    public static final CycleTypeCodec CODEC = INSTANCE;

    protected CycleTypeCodec() {
    }
}
