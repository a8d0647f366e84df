/*
 * Builds the request bytes for protocol 5078 and turns its reply bytes into a DataMap. encode
 * writes the header values, the wanted message types and the wanted field numbers, taking each
 * number from a field's place in FIELDS through fieldNumber. decode reads the field list the
 * server sends back, maps each number back to its key, and then reads every row field by field in
 * that order. The reply holds both the field list and the rows, so a caller can tell which keys
 * its rows carry.
 */
package com.elveza.android.sdk.net.socket.protocol.p5078;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.parser.number.UInt32Codec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 5078: stock fluctuation messages (盘口异动). Layout (this app's; little-endian, strings a 2-byte
 * length then UTF-8): request = type (2), start (8), end (8; start and end 0: the newest), count
 * (2), message types (2-byte count, a 2-byte type each; the types wanted), fields (2-byte count, a
 * 2-byte field number each: 1 timestamp, 2 number, 3 message type, 4 code, 5 content); reply = the
 * fields (as asked), rows (2-byte count, then per row the asked fields in that order: timestamp 8
 * bytes, number and message type 4 bytes unsigned, code and content strings).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5078)
public class Protocol5078 extends Converter<DataMap, byte[]> {

    /**
     * Row fields: each key's own codec reads its value in decode, and its place in FIELDS (from 1)
     * is its number on the wire.
     */
    public static final Packet2<Long, LongCodec> timestampKey = Packet2.of("$p5078_timestamp", LongCodec.INSTANCE);
    public static final Packet2<Long, UInt32Codec> noKey = Packet2.of("$p5078_no", UInt32Codec.INSTANCE);
    public static final Packet2<Long, UInt32Codec> msgTypeKey = Packet2.of("$p5078_msgType", UInt32Codec.INSTANCE);
    public static final Packet2<String, StringParser> codeKey = Packet2.of("$p5078_code", StringParser.UTF8);
    public static final Packet2<String, StringParser> msgContentKey = Packet2.of("$p5078_msgContent", StringParser.UTF8);

    /**
     * Request header keys: encode writes them in this order and falls back to a default for any
     * that is missing.
     */
    public static final Packet2<Short, ShortCodec> typeKey = Packet2.of("$p5078_type", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> startKey = Packet2.of("$p5078_start", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> endKey = Packet2.of("$p5078_end", LongCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> countKey = Packet2.of("$p5078_count", ShortCodec.INSTANCE);
    /**
     * Each entry is written as two bytes; a missing or empty array sends a count of 0.
     */
    public static final DataKey<Short[]> msgTypeListKey = DataKey.of("$p5078_msgTypeList");
    /**
     * In a request, the fields asked for; in a reply, the fields as the server listed them, which
     * fixes the order every row is read in.
     */
    public static final DataKey<Packet2[]> fieldListKey = DataKey.of("$p5078_fieldList");
    /** The rows of a reply, each keyed by the fields above. */
    public static final DataKey<List<DataMap>> rowsKey = DataKey.of("$p5078_rows");

    /** Field numbers on the wire, index = number - 1. */
    private static final Packet2[] FIELDS = {timestampKey, noKey, msgTypeKey, codeKey, msgContentKey};

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(typeKey, (short) 1), out);
        LongCodec.INSTANCE.writeTo(param.getOrDefault(startKey, 0L), out);
        LongCodec.INSTANCE.writeTo(param.getOrDefault(endKey, 0L), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(countKey, (short) 0), out);
        Short[] msgTypes = param.getOrDefault(msgTypeListKey, new Short[0]);
        ShortCodec.INSTANCE.writeTo((short) msgTypes.length, out);
        for (Short msgType : msgTypes) {
            ShortCodec.INSTANCE.writeTo(msgType, out);
        }
        // Without a field list the request asks for all five fields, sent as numbers 1 to 5.
        Packet2[] fields = param.getOrDefault(fieldListKey, FIELDS);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            // A key that is not in FIELDS throws here, so encode fails rather than returning a
            // partial request.
            ShortCodec.INSTANCE.writeTo(fieldNumber(field), out);
        }
        return out.toByteArray();
    }

    /**
     * The raw Packet2 type makes the put of each parsed value unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        int fieldCount = ShortCodec.INSTANCE.readFrom(in);
        Packet2[] fields = new Packet2[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            int number = ShortCodec.INSTANCE.readFrom(in);
            // A number outside 1..5 (say 6) would leave no codec to size the rows, so decoding
            // stops.
            if (number < 1 || number > FIELDS.length) {
                throw new IllegalStateException("5078: unknown field " + number);
            }
            fields[i] = FIELDS[number - 1];
        }
        // The mask reads the count as unsigned, so 0xFFFF gives 65535 rows rather than -1.
        int rowCount = ShortCodec.INSTANCE.readFrom(in) & 0xFFFF;
        List<DataMap> rows = new ArrayList<DataMap>(rowCount);
        for (int r = 0; r < rowCount; r++) {
            DataMap row = new DataMap();
            // Fields follow the reply's order: a list of [3, 1] reads the 4-byte message type
            // before the 8-byte timestamp.
            for (Packet2 field : fields) {
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        DataMap reply = new DataMap();
        reply.put(fieldListKey, fields);
        reply.put(rowsKey, rows);
        return reply;
    }

    /**
     * Matches by identity against FIELDS, so only these exact key instances have a number.
     */
    private static short fieldNumber(Packet2 field) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (FIELDS[i] == field) {
                return (short) (i + 1);
            }
        }
        throw new IllegalArgumentException("5078: no such field " + field);
    }
}
