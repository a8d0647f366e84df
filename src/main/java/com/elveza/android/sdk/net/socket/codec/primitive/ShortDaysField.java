package com.elveza.android.sdk.net.socket.codec.primitive;

import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;

/**
 * A short field of a quote socket packet (a count of days, a flag, a push type): a signed 16-bit
 * little-endian number.
 */
public class ShortDaysField extends ShortCodec {

    public static final ShortDaysField INSTANCE = new ShortDaysField();

    public static final ShortDaysField codec = INSTANCE;

    protected ShortDaysField() {
    }
}
