package com.elveza.android.sdk.net.socket.protocol.p5044;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5044.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Protocol 5044 of the linux quote line: a sorted page of the day's picked stocks (东方金股), each
 * with the date it was picked. The request is the sort field (two bytes: a field number as 5028
 * numbers its fields, 4 the price, 5 the change rate), the sort type (two bytes, see SortType), the
 * start and the count (two bytes each). The reply is the count of all rows and the count of the
 * page's rows (two bytes each), then per row the code and the name (strings), the price and the
 * change rate (four bytes each), the price's decimals (two bytes) and the date (four bytes,
 * yyyyMMdd), put under RSP_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5044)
public class Protocol5044Fields extends Converter<DataMap, byte[]> {

    public static final DataKey<Short> REQ_SORT_FIELD = DataKey.of("$p5044_sortField");
    public static final DataKey<SortType> REQ_SORT_TYPE = DataKey.of("$p5044_sortType");
    public static final DataKey<Short> REQ_START = DataKey.of("$p5044_start");
    public static final DataKey<Short> REQ_COUNT = DataKey.of("$p5044_count");
    public static final DataKey<Short> RSP_TOTAL_COUNT = DataKey.of("$p5044_totalCount");
    public static final DataKey<List<DataMap>> RSP_LIST = DataKey.of("$p5044_list");

    public static final Packet2<String, StringParser> CODE = Packet2.of("$p5044_code", StringParser.UTF8);
    public static final Packet2<String, StringParser> NAME = Packet2.of("$p5044_name", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> PRICE = Packet2.of("$p5044_price", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> CHANGE_RATE = Packet2.of("$p5044_changeRate", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> DIGITS = Packet2.of("$p5044_digits", ShortCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> DATE = Packet2.of("$p5044_date", IntCodec.INSTANCE);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQ_SORT_FIELD, (short) 0), out);
        SortType sortType = param.get(REQ_SORT_TYPE);
        ShortCodec.INSTANCE.writeTo(sortType == null ? SortType.DESC.toValue() : sortType.toValue(), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQ_START, (short) 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQ_COUNT, (short) 0), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(RSP_TOTAL_COUNT, ShortCodec.INSTANCE.readFrom(in));
        int count = ShortCodec.INSTANCE.readFrom(in);
        List<DataMap> rows = new ArrayList<DataMap>();
        for (int i = 0; i < count; i++) {
            DataMap row = new DataMap();
            row.put(CODE, StringParser.UTF8.readFrom(in));
            row.put(NAME, StringParser.UTF8.readFrom(in));
            row.put(PRICE, IntCodec.INSTANCE.readFrom(in));
            row.put(CHANGE_RATE, IntCodec.INSTANCE.readFrom(in));
            row.put(DIGITS, ShortCodec.INSTANCE.readFrom(in));
            row.put(DATE, IntCodec.INSTANCE.readFrom(in));
            rows.add(row);
        }
        reply.put(RSP_LIST, rows);
        return reply;
    }
}
