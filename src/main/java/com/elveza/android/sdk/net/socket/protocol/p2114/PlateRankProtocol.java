/*
 * Serves protocol 2114, which pages through a ranking of entries in a plate. encode writes five
 * request fields: plate id, rank column, sort direction, start number and count. decode reads a
 * list of per-entry records and then the total count into one DataRecord. The Packet2 constants
 * pair keys with codecs, and the row fields are grouped into the recordTable list parser. The
 * Object-typed overrides cast and delegate to the typed overloads.
 */
package com.elveza.android.sdk.net.socket.protocol.p2114;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2114.dto.RankType;
import com.elveza.android.sdk.net.socket.protocol.p2114.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 板块数据排行
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2114)
public class PlateRankProtocol extends Converter {

    /**
     * 板块代码
     */
    public static final Packet2<Short, ShortCodec> plateId = Packet2.of("$plateId", ShortCodec.INSTANCE);

    /**
     * 排序列
     */
    public static final Packet2<RankType, EnumParser<RankType, Short>> rankType =
            Packet2.of("$rankType", EnumParser.of(RankType.class, EnumCodecs.INSTANCE));

    /**
     * 排序
     */
    public static final Packet2<SortType, EnumParser<SortType, Short>> sortType =
            Packet2.of("$sortType", EnumParser.of(SortType.class, EnumCodecs.INSTANCE));

    /**
     * 请求起始编号
     */
    public static final Packet2<Short, ShortCodec> startNumber = Packet2.of("$startNumber", ShortCodec.INSTANCE);

    /**
     * 请求的数量
     */
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$requestCount", ShortCodec.INSTANCE);

    /**
     * Row field, like every field up to keepValue. The order of the RecordParser list inside
     * recordTable decides where each field sits in a row.
     */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<String, StringParser> name = Packet2.of("$name", StringParser.UTF8);

    /**
     * Read through EnumCodecs without an EnumParser, so the raw Short is kept and not mapped to an
     * enum constant.
     */
    public static final Packet2<Short, EnumCodecs> decimal = Packet2.of("$decimal", EnumCodecs.INSTANCE);

    /**
     * Also read directly through EnumCodecs as a Short, the same way as decimal.
     */
    public static final Packet2<Short, EnumCodecs> haveNotification = Packet2.of("$isHaveNotification", EnumCodecs.INSTANCE);

    /**
     * Declared before newPrice but read right after it, because the recordTable list, not the
     * order of declaration, sets the layout of a row.
     */
    public static final Packet2<Integer, IntCodec2> upRange = Packet2.of("$upRange", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> newPrice = Packet2.of("$newPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> upDown = Packet2.of("$upDown", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> turnoverRate = Packet2.of("$TurnoverRate", IntCodec2.INSTANCE);

    /**
     * The field name and its key string differ; the key passed to Packet2.of is "$liVolume".
     */
    public static final Packet2<Integer, IntCodec2> volumeRatio = Packet2.of("$liVolume", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> highPrice = Packet2.of("$iHighPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> lowPrice = Packet2.of("$iLowPrice", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> peRatio = Packet2.of("$iPE", IntCodec2.INSTANCE);

    /**
     * Read before peRatio in each row, the reverse of the order in which they are declared.
     */
    public static final Packet2<Integer, IntCodec2> upSpeed = Packet2.of("$upSpeed", IntCodec2.INSTANCE);

    public static final Packet2<Integer, IntCodec2> keepValue = Packet2.of("$keep", IntCodec2.INSTANCE);

    /**
     * 总记录数
     */
    public static final Packet2<Short, ShortCodec> totalCount = Packet2.of("$totalCount", ShortCodec.INSTANCE);

    /**
     * 排名信息列表
     */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> recordTable =
            Packet2.of("$recordTableData",
                    ListParser.of(RecordParser.of(code, name, decimal, haveNotification, newPrice, upRange, upDown, turnoverRate,
                            volumeRatio, highPrice, lowPrice, upSpeed, peRatio, keepValue)));


    @Override
    public Object encode(SocketContext connection, Object o) {
        // The cast makes this call pick the typed overload instead of recursing. A non-DataRecord
        // input throws ClassCastException.
        return encode(connection, (DataRecord) o);
    }

    @Override
    public Object decode(SocketContext connection, Object o) {
        // The cast to byte[] picks the typed decode, so any other payload type fails here.
        return decode(connection, (byte[]) o);
    }

    public byte[] encode(SocketContext connection, DataRecord input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the five request fields back to back in this order. Changing the order changes
        // the bytes the server receives.
        RecordParser.of(plateId, rankType, sortType, startNumber, requestCount).write(input, out);
        return out.toByteArray();
    }

    public DataRecord decode(SocketContext connection, byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);

        // The row list comes before totalCount in the stream, so totalCount is read only after
        // every row has been read.
        return (DataRecord) RecordParser.of(recordTable, totalCount).read(in);
    }
}
