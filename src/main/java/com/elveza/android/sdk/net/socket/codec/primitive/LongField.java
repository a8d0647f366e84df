package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.number.LongCodec;

/**
 * A field of a quote socket packet holding a plain long value: a signed 64-bit little-endian number.
 */
public class LongField extends LongCodec {

    public static final LongField INSTANCE = new LongField();

    protected LongField() {
    }
}
