package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.number.LongCodec;

/**
 * A field of a quote socket packet holding a position (holding): a signed 64-bit little-endian number.
 */
public class LongPositionField extends LongCodec {

    public static final LongPositionField INSTANCE = new LongPositionField();

    /** The same as {@link #INSTANCE}. */
    public static final LongPositionField codec = INSTANCE;

    protected LongPositionField() {
    }
}
