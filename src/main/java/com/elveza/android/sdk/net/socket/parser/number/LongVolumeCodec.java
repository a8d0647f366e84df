package com.elveza.android.sdk.net.socket.parser.number;

/**
 * A volume field of a quote socket packet: a signed 64-bit little-endian number.
 */
public class LongVolumeCodec extends LongCodec {

    public static final LongVolumeCodec INSTANCE = new LongVolumeCodec();

    protected LongVolumeCodec() {
    }
}
