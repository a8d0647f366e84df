/*
 * Builds the request and parses the reply for protocol 2110. The request holds only the code
 * field. The reply is read in a fixed order of six fields into a DataRecord. The static Packet2
 * constants pair each record key with its codec. The Object-typed overrides cast their argument
 * and hand it to the typed overloads, which run RecordParser over in-memory byte streams.
 */
package com.elveza.android.sdk.net.socket.protocol.p2110;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2110.dto.QuarterType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 按代码查询换手、内外盘、动态、收益及季度数据
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2110)
public class QuarterQuoteProtocol extends Converter {

    /**
     * Used only on the request side: encode writes it as UTF-8 text, and decode never reads it
     * back.
     */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    /**
     * Decoded by CountType, not by the IntCodec2 used for the other Integer fields in this reply.
     */
    public static final Packet2<Integer, CountType> turnover = Packet2.of("$huanShou", CountType.INSTANCE);

    public static final Packet2<Long, LongCodec> innerVolume = Packet2.of("$neiPan", LongCodec.INSTANCE);

    public static final Packet2<Long, LongCodec> outerVolume = Packet2.of("$waiPan", LongCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec2> dongTai = Packet2.of("$dongTai", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> income = Packet2.of("$shouYi", IntCodec2.INSTANCE);

    /**
     * EnumParser reads a Short through EnumCodecs and maps it to a QuarterType constant.
     */
    public static final Packet2<QuarterType, EnumParser<QuarterType, Short>> quarter = Packet2.of("$jiDu",
            EnumParser.of(QuarterType.class, EnumCodecs.INSTANCE));

    @Override
    public Object encode(SocketContext connection, Object o) {
        // The cast picks the DataRecord overload; without it this call would resolve back to this
        // method and recurse. Any argument that is not a DataRecord throws ClassCastException.
        return encode(connection, (DataRecord) o);
    }

    @Override
    public Object decode(SocketContext connection, Object o) {
        // The byte[] cast likewise picks the typed overload, so the payload must already be a byte
        // array.
        return decode(connection, (byte[]) o);
    }

    public byte[] encode(SocketContext connection, DataRecord input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only code is listed, so the request body holds that one value.
        RecordParser.of(code).write(input, out);
        return out.toByteArray();
    }

    public DataRecord decode(SocketContext connection, byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // The order of the list is the wire order, since each field is read right after the
        // previous one from the same stream; reordering or adding a field shifts every later
        // value.
        return (DataRecord) RecordParser.of(turnover, innerVolume, outerVolume, dongTai, income, quarter).read(in);
    }
}
