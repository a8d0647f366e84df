package com.elveza.android.sdk.net.socket.protocol.p5076;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5076.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5076.dto.TradeDirection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5076 of the linux quote line: a stock's deals one by one (逐笔, the level-2 deal list of
 * BuySellDetailFragment). The request is the push type (two bytes), the stock code, the asked
 * fields (a two-byte count, then each field's number: its place in ITEM_FIELDS, from 1: 1 time,
 * 2 price, 3 volume, 4 item count, 5 direction), the request type (two bytes) and the count of
 * rows (two bytes, negative: older rows); a TIME request then carries the start time and the start
 * item count (eight bytes each): its rows are those before that deal. The reply is the stock code,
 * the day's total count of deals (four bytes), the asked fields again (count and numbers) and a
 * two-byte count of rows, then per row, oldest first, each asked field: the time (HHmmss) four
 * bytes, the price, the volume and the item count (the deal's number in the day) eight each, the
 * direction two (TradeDirection). Decoded, the rows are DataMaps under DETAIL_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5076)
public class Protocol5076Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5076_stockCode", StringParser.UTF8);
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5076_requestFields");
    public static final DataKey<RequestType> REQUEST_TYPE = DataKey.of("$p5076_requestType");
    public static final DataKey<Short> QUERY_COUNT = DataKey.of("$p5076_queryCount");
    public static final DataKey<Long> START_TIME = DataKey.of("$p5076_startTime");
    public static final DataKey<Long> START_ITEM_COUNT = DataKey.of("$p5076_startItemCount");
    public static final DataKey<Integer> TOTAL_COUNT = DataKey.of("$p5076_totalCount");
    public static final DataKey<List<DataMap>> DETAIL_LIST = DataKey.of("$p5076_detailList");

    public static final Packet2<Integer, IntCodec> TRADE_TIME = Packet2.of("$p5076_tradeTime", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> PRICE = Packet2.of("$p5076_price", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> VOLUME = Packet2.of("$p5076_volume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> ITEM_COUNT = Packet2.of("$p5076_itemCount", LongCodec.INSTANCE);
    public static final Packet2<TradeDirection, EnumParser<TradeDirection, Short>> DIRECTION =
            Packet2.of("$p5076_direction", EnumParser.of(TradeDirection.class, ShortCodec.INSTANCE));

    private static final List<Packet2> ITEM_FIELDS = Arrays.<Packet2>asList(TRADE_TIME, PRICE, VOLUME, ITEM_COUNT, DIRECTION);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (ITEM_FIELDS.indexOf(field) + 1), out);
        }
        RequestType type = param.getOrDefault(REQUEST_TYPE, RequestType.COUNT);
        ShortCodec.INSTANCE.writeTo(type.toValue(), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(QUERY_COUNT, (short) 0), out);
        if (type == RequestType.TIME) {
            LongCodec.INSTANCE.writeTo(param.getOrDefault(START_TIME, 0L), out);
            LongCodec.INSTANCE.writeTo(param.getOrDefault(START_ITEM_COUNT, 0L), out);
        }
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(STOCK_CODE, StringParser.UTF8.readFrom(in));
        reply.put(TOTAL_COUNT, IntCodec.INSTANCE.readFrom(in));
        Packet2[] fields = new Packet2[ShortCodec.INSTANCE.readFrom(in)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = ITEM_FIELDS.get(ShortCodec.INSTANCE.readFrom(in) - 1);
        }
        int count = ShortCodec.INSTANCE.readFrom(in);
        List<DataMap> rows = new ArrayList<DataMap>();
        for (int r = 0; r < count; r++) {
            DataMap row = new DataMap();
            for (Packet2 field : fields) {
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        reply.put(DETAIL_LIST, rows);
        return reply;
    }
}
