package com.elveza.android.sdk.net.socket.protocol.p5200;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.BuySellQueue;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.EntrustItem;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5200 of the linux quote line: the full order queue (全息队列) of a stock, its ask and
 * bid price levels with the orders waiting at each. The request is the push type (two bytes), the
 * stock code, the asked level fields (a two-byte count, then each field's number: its place in
 * FIELDS, from 1: 1 price, 2 volume, 3 order count, 4 orders), the request mode (two bytes), then
 * four bytes each: the first ask level asked (from the best one, 0), the ask level count, the first
 * bid level asked and the bid level count. The reply is the stock code, the asked fields again and
 * a two-byte count of levels, then per level its side (a byte, TradeFlagType), update type (a
 * byte), delete price and target price (eight bytes each), status (a byte) and each asked field:
 * price and volume eight bytes, the order count four, the orders a two-byte count and per order
 * its id and volume (eight bytes each) and flags (two bytes, see EntrustItem). Decoded, the levels
 * are BuySellQueues under QUEUE_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5200)
public class P5200Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5200_stockCode", StringParser.UTF8);
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5200_requestFields");
    public static final DataKey<Short> REQUEST_MODE = DataKey.of("$p5200_requestMode");
    public static final DataKey<Integer> SELL_START = DataKey.of("$p5200_sellStart");
    public static final DataKey<Integer> SELL_COUNT = DataKey.of("$p5200_sellCount");
    public static final DataKey<Integer> BUY_START = DataKey.of("$p5200_buyStart");
    public static final DataKey<Integer> BUY_COUNT = DataKey.of("$p5200_buyCount");
    public static final DataKey<List<BuySellQueue>> QUEUE_LIST = DataKey.of("$p5200_queueList");

    public static final Packet2<Long, LongCodec> QUEUE_PRICE = Packet2.of("$p5200_queuePrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> QUEUE_VOLUME = Packet2.of("$p5200_queueVolume", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> QUEUE_ORDER_COUNT = Packet2.of("$p5200_queueOrderCount", IntCodec.INSTANCE);
    /** The orders of a level: the decoder reads them into the level's items (no codec of their own). */
    public static final Packet2<List<EntrustItem>, Codec> QUEUE_ORDERS = Packet2.of("$p5200_queueOrders", null);

    private static final List<Packet2> FIELDS = Arrays.<Packet2>asList(QUEUE_PRICE, QUEUE_VOLUME, QUEUE_ORDER_COUNT, QUEUE_ORDERS);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (FIELDS.indexOf(field) + 1), out);
        }
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_MODE, (short) 0), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(SELL_START, 0), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(SELL_COUNT, 0), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(BUY_START, 0), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(BUY_COUNT, 0), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(STOCK_CODE, StringParser.UTF8.readFrom(in));
        int[] fields = new int[ShortCodec.INSTANCE.readFrom(in)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = ShortCodec.INSTANCE.readFrom(in);
        }
        int levels = ShortCodec.INSTANCE.readFrom(in);
        List<BuySellQueue> queues = new ArrayList<BuySellQueue>();
        for (int l = 0; l < levels; l++) {
            BuySellQueue queue = new BuySellQueue();
            queue.setTradeFlag(ByteCodec.INSTANCE.readFrom(in).byteValue() == TradeFlagType.SELL.toValue().byteValue() ? TradeFlagType.SELL : TradeFlagType.BUY);
            queue.setUpdateType(ByteCodec.INSTANCE.readFrom(in));
            queue.setDeletePrice(LongCodec.INSTANCE.readFrom(in));
            queue.setTargetPrice(LongCodec.INSTANCE.readFrom(in));
            queue.setStatus(ByteCodec.INSTANCE.readFrom(in));
            for (int field : fields) {
                if (field == 1) {
                    queue.setPrice(LongCodec.INSTANCE.readFrom(in));
                } else if (field == 2) {
                    queue.setVolume(LongCodec.INSTANCE.readFrom(in));
                } else if (field == 3) {
                    queue.setTotalCount(IntCodec.INSTANCE.readFrom(in));
                } else {
                    int orders = ShortCodec.INSTANCE.readFrom(in);
                    for (int o = 0; o < orders; o++) {
                        EntrustItem item = new EntrustItem();
                        item.setIndex(o);
                        item.setOrderId(LongCodec.INSTANCE.readFrom(in));
                        item.setVolume(LongCodec.INSTANCE.readFrom(in));
                        item.setFlags(ShortCodec.INSTANCE.readFrom(in));
                        queue.items.add(item);
                    }
                    queue.setItemCount(orders);
                }
            }
            queues.add(queue);
        }
        reply.put(QUEUE_LIST, queues);
        return reply;
    }
}
