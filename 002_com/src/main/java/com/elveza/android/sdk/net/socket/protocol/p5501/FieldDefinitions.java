package com.elveza.android.sdk.net.socket.protocol.p5501;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;

/**
 * The row fields a sorted list (protocol 5502) can ask for, each under the two-byte id that the
 * request's and the reply's field id lists carry. The ids are this build's own (the first commit
 * does not hold the real ones); the quote socket stand-in uses the same.
 */
public class FieldDefinitions {

    public static final MappedParser.FieldMap<Short> fieldId = new MappedParser.FieldMap<>();

    public static final Packet2<String, StringParser> code = fieldId.put((short) 1,
            Packet2.create("$code", StringParser.UTF8));
    /** The number of decimals of the row's prices. */
    public static final Packet2<Integer, IntCodec> precision = fieldId.put((short) 2,
            Packet2.create("$precision", IntCodec.INSTANCE));
}
