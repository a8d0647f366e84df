/*
 * Handles protocol 2200: it sends a code and reads basic details for that code. The request
 * carries the code alone. The reply echoes the code and then adds the name, type, decimal places,
 * total shares and the two limit prices. All of these land in one DataRecord. The Object-typed
 * overrides cast and delegate to the typed encode and decode, which run RecordParser over
 * in-memory streams.
 */
package com.elveza.android.sdk.net.socket.protocol.p2200;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2200.dto.StockType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 证券基础信息查询
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2200)
public class StockBaseProtocol extends Converter {

    /**
     * 代码
     */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    /**
     * 名称
     */
    public static final Packet2<String, StringParser> name = Packet2.of("$name", StringParser.UTF8);

    /**
     * 证券类型
     */
    public static final Packet2<StockType, EnumParser<StockType, Short>> stockType =
            Packet2.of("$stockType", EnumParser.of(StockType.class, EnumCodecs.INSTANCE));

    /**
     * 小数点位数
     */
    public static final Packet2<Short, EnumCodecs> decimal = Packet2.of("$decimal", EnumCodecs.INSTANCE);

    /**
     * 总股本
     */
    public static final Packet2<Integer, IntCodec> totalShares = Packet2.of("$zongGuBen", IntCodec.INSTANCE);

    /**
     * 涨停价
     */
    public static final Packet2<Integer, IntCodec> limitUpPrice = Packet2.of("$zhangTingJia", IntCodec.INSTANCE);

    /**
     * 跌停价
     */
    public static final Packet2<Integer, IntCodec> limitDownPrice = Packet2.of("$dieTingJia", IntCodec.INSTANCE);


    @Override
    public Object encode(SocketContext connection, Object o) {
        // The cast steers the call to the DataRecord overload; without it the method would call
        // itself without end.
        return encode(connection, (DataRecord) o);
    }

    @Override
    public Object decode(SocketContext connection, Object o) {
        // The cast to byte[] selects the typed decode; any other payload type throws
        // ClassCastException.
        return decode(connection, (byte[]) o);
    }

    public byte[] encode(SocketContext connection, DataRecord input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only code goes into the request, so any other keys in input are ignored.
        RecordParser.of(code).write(input, out);
        return out.toByteArray();
    }

    public DataRecord decode(SocketContext connection, byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // code is read again first because the reply echoes it. The three Integer fields use
        // IntCodec, not the IntCodec2 of the other protocols, and the field order here must match
        // the reply layout exactly.
        return (DataRecord) RecordParser.of(code, name, stockType, decimal, totalShares, limitUpPrice, limitDownPrice).read(in);
    }
}
