package com.elveza.android.sdk.net.socket.protocol.p5201;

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
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.OrderEntry;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Protocol 5201 of the linux quote line: order restoration (委托还原), a stock's deals each with
 * the buy and the sell order it matched. The request is the push type (two bytes), the stock code,
 * the asked fields (a two-byte count, then each field's number: its place in ITEM_FIELDS, from 1:
 * 1 position, 2 offset, 3 time, 4 price, 5 volume, 6 sell count, 7 buy count, 8 sell order id,
 * 9 buy order id, 10 trade flag), the start position and start offset (eight bytes each: the deal
 * to count from, 0 0 the day's start) and the count (two bytes; negative: the deals before the
 * start, newest first; else the newest deals from the start on, oldest first). The reply is the
 * stock code, the day's count of deals (four bytes), the asked fields again and a two-byte count
 * of rows, then per row each asked field: position (the deal's number in the day) and offset (its
 * place among the deals of its second) eight bytes each, time (HHmmss) four, price and volume
 * eight, the sell and the buy order's count of deals so far four each, the order ids eight each,
 * the trade flag two. Decoded, the rows are DataMaps under ORDER_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5201)
public class Protocol5201 extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5201_stockCode", StringParser.UTF8);
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5201_requestFields");
    public static final DataKey<Long> START_POSITION = DataKey.of("$p5201_startPosition");
    public static final DataKey<Long> START_OFFSET = DataKey.of("$p5201_startOffset");
    public static final DataKey<Short> REQUEST_COUNT = DataKey.of("$p5201_requestCount");
    public static final DataKey<Integer> TOTAL_COUNT = DataKey.of("$p5201_totalCount");
    public static final DataKey<List<DataMap>> ORDER_LIST = DataKey.of("$p5201_orderList");

    public static final Packet2<Long, LongCodec> POSITION = Packet2.of("$p5201_position", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> OFFSET = Packet2.of("$p5201_offset", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> TIME = Packet2.of("$p5201_time", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> PRICE = Packet2.of("$p5201_price", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> VOLUME = Packet2.of("$p5201_volume", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> SELL_COUNT = Packet2.of("$p5201_sellCount", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> BUY_COUNT = Packet2.of("$p5201_buyCount", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL_ORDER_ID = Packet2.of("$p5201_sellOrderId", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY_ORDER_ID = Packet2.of("$p5201_buyOrderId", LongCodec.INSTANCE);
    public static final Packet2<TradeFlagType, EnumParser<TradeFlagType, Short>> TRADE_FLAG =
            Packet2.of("$p5201_tradeFlag", EnumParser.of(TradeFlagType.class, ShortCodec.INSTANCE));

    private static final List<Packet2> ITEM_FIELDS = Arrays.<Packet2>asList(POSITION, OFFSET, TIME, PRICE, VOLUME,
            SELL_COUNT, BUY_COUNT, SELL_ORDER_ID, BUY_ORDER_ID, TRADE_FLAG);

    /**
     * The rows as entries, in the rows' order; a row that lacks a field is left out. Each side's
     * group flags are read from the rows of the list: a row continues its order's group when the
     * deal before it in time is of the same order; it starts its order when no earlier row of the
     * list is of that order, and finishes it when the order's deals counted in the list reach the
     * order's count.
     */
    public static ArrayList<OrderEntry> parseOrders(List rows) {
        ArrayList<OrderEntry> entries = new ArrayList<OrderEntry>();
        if (rows == null) {
            return entries;
        }
        for (Object item : rows) {
            DataMap row = (DataMap) item;
            boolean complete = true;
            for (Packet2 field : ITEM_FIELDS) {
                complete &= row.get(field) != null;
            }
            if (!complete) {
                continue;
            }
            OrderEntry entry = new OrderEntry();
            entry.setPosition(row.get(POSITION));
            entry.setOffset(row.get(OFFSET));
            entry.setTime(row.get(TIME));
            entry.setPrice(row.get(PRICE));
            entry.setVolume(row.get(VOLUME));
            entry.setSellCount(row.get(SELL_COUNT));
            entry.setBuyCount(row.get(BUY_COUNT));
            entry.setSellOrderId(row.get(SELL_ORDER_ID));
            entry.setBuyOrderId(row.get(BUY_ORDER_ID));
            entry.setTradeFlag(row.get(TRADE_FLAG));
            entries.add(entry);
        }
        // the list in time order, oldest first
        List<OrderEntry> inTime = new ArrayList<OrderEntry>(entries);
        if (inTime.size() > 1 && inTime.get(0).getSequence() > inTime.get(inTime.size() - 1).getSequence()) {
            java.util.Collections.reverse(inTime);
        }
        Map<Long, Integer> sellSeen = new HashMap<Long, Integer>();
        Map<Long, Integer> buySeen = new HashMap<Long, Integer>();
        for (int i = 0; i < inTime.size(); i++) {
            OrderEntry entry = inTime.get(i);
            OrderEntry before = i > 0 ? inTime.get(i - 1) : null;
            entry.setSellGroupContinued(before != null && before.getSellOrderId() == entry.getSellOrderId());
            entry.setBuyGroupContinued(before != null && before.getBuyOrderId() == entry.getBuyOrderId());
            int sell = count(sellSeen, entry.getSellOrderId());
            int buy = count(buySeen, entry.getBuyOrderId());
            entry.setSellStarted(sell == 1);
            entry.setBuyStarted(buy == 1);
            entry.setSellFinished(sell >= entry.getSellCount());
            entry.setBuyFinished(buy >= entry.getBuyCount());
        }
        return entries;
    }

    private static int count(Map<Long, Integer> seen, long orderId) {
        Integer n = seen.get(orderId);
        n = n == null ? 1 : n + 1;
        seen.put(orderId, n);
        return n;
    }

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
        LongCodec.INSTANCE.writeTo(param.getOrDefault(START_POSITION, 0L), out);
        LongCodec.INSTANCE.writeTo(param.getOrDefault(START_OFFSET, 0L), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_COUNT, (short) 0), out);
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
        reply.put(ORDER_LIST, rows);
        return reply;
    }
}
