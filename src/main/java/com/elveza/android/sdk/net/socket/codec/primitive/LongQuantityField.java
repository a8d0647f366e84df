package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.number.LongCodec;

/**
 * A field of a quote socket packet holding a quantity: a signed 64-bit little-endian number.
 */
public class LongQuantityField extends LongCodec {

    public static final LongQuantityField INSTANCE = new LongQuantityField();

    protected LongQuantityField() {
    }
}
