package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.number.LongCodec;

/**
 * A field of a quote socket packet holding an amount (volume or money): a signed 64-bit little-endian number.
 */
public class AmountTypeField extends LongCodec {

    public static final AmountTypeField INSTANCE = new AmountTypeField();

    protected AmountTypeField() {
    }
}
