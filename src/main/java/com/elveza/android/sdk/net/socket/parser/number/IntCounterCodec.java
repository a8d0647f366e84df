package com.elveza.android.sdk.net.socket.parser.number;

/**
 * An item count of a quote socket packet: an unsigned 16-bit little-endian number, as {@link CountType}.
 */
public class IntCounterCodec extends CountType {

    public static final IntCounterCodec INSTANCE = new IntCounterCodec();

    public static final IntCounterCodec CODEC = INSTANCE;

    protected IntCounterCodec() {
    }
}
