package com.elveza.android.sdk.net.socket.protocol.p2110;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketConnection;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.number.CountType;
import com.elveza.android.sdk.net.socket.codec.number.EnumCodecs;
import com.elveza.android.sdk.net.socket.codec.number.IntCodec2;
import com.elveza.android.sdk.net.socket.codec.number.LongCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2110.dto.QuarterType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 按代码查询换手、内外盘、动态、收益及季度数据
 */
@Nature(serverType = Nature.ServerType.LINUX, id = 2110)
public class QuarterQuoteProtocol extends Converter {

    public static final Packet2<String, StringParser> code = Packet2.create("$code", StringParser.UTF8);

    public static final Packet2<Integer, CountType> turnover = Packet2.create("$huanShou", CountType.INSTANCE);

    public static final Packet2<Long, LongCodec> innerVolume = Packet2.create("$neiPan", LongCodec.INSTANCE);

    public static final Packet2<Long, LongCodec> outerVolume = Packet2.create("$waiPan", LongCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec2> dongTai = Packet2.create("$dongTai", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> income = Packet2.create("$shouYi", IntCodec2.INSTANCE);

    public static final Packet2<QuarterType, EnumParser<QuarterType, Short>> quarter = Packet2.create("$jiDu",
            EnumParser.of(QuarterType.class, EnumCodecs.INSTANCE));

    /**
     * Untyped entry point. The request object must be a DataRecord, or the cast throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketConnection connection, Object o) {
        return encode(connection, (DataRecord) o);
    }

    /**
     * The response payload must be a byte array; any other type fails the cast.
     */
    @Override
    public Object decode(SocketConnection connection, Object o) {
        return decode(connection, (byte[]) o);
    }

    /**
     * The request body carries only the code field. Every other packet in this class is read from
     * the response.
     */
    public byte[] encode(SocketConnection connection, DataRecord input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(code).write(input, out);
        return out.toByteArray();
    }

    /**
     * Fields are read from the stream in the order listed here, so this order has to match the
     * response layout. The code is not read back, so the caller must track which code was asked
     * for.
     */
    public DataRecord decode(SocketConnection connection, byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        return (DataRecord) RecordParser.of(turnover, innerVolume, outerVolume, dongTai, income, quarter).read(in);
    }
}
