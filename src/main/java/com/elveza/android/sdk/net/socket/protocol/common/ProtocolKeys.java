package com.elveza.android.sdk.net.socket.protocol.common;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.attribute.model.AttributeValue;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;

/**
 * Keys every socket reply carries beside its protocol's own fields.
 */
public class ProtocolKeys {

    /** The reply frame's attribute word: a push or not, a pushed increment or the whole data. */
    public static final DataKey<AttributeValue> UPDATE_TYPE = FrameProtocol.STATUS;
    /** The same word as the buy/sell panels read it: a push (isPush) or the refusal bit (isError). */
    public static final DataKey<AttributeValue> RESPONSE_TYPE = FrameProtocol.STATUS;
    public static final DataKey<AttributeValue> ERROR = FrameProtocol.STATUS;
    /** The header fields a reply carried (a protocol whose reply starts with a header lists them there). */
    public static final DataKey<java.util.List<com.elveza.android.lib.net.socket.packet.Packet2>> RESPONSE_STATE = DataKey.of("$responseState");
}
