package com.elveza.android.sdk.net.socket.protocol.p5063;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.EntrustStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5063 of the linux quote line: the level-2 order queues (委托队列) of a stock, the
 * orders one by one at its best ask and bid. The request is the push type (two bytes), the stock
 * code and the asked order fields (a two-byte count, then each field's number: its place in
 * ITEM_FIELDS, from 1: 1 the order's volume, 2 its state). The reply is the stock code, the
 * prices' decimals (two bytes), the asked fields again and a two-byte count of queues, then per
 * queue its side (two bytes, DealDirect), its price and volume (eight bytes each), a two-byte count
 * of orders and per order each asked field (the volume eight bytes, the state a byte,
 * EntrustStatus). Decoded, the queues are DataMaps under QUEUE_LIST, each with DEAL_DIRECT, PRICE,
 * VOLUME and its orders under ORDER_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5063)
public class Protocol5063Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5063_stockCode", StringParser.UTF8);
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5063_requestFields");
    public static final DataKey<Short> PRICE_DECIMALS = DataKey.of("$p5063_priceDecimals");
    public static final DataKey<List<DataMap>> QUEUE_LIST = DataKey.of("$p5063_queueList");
    public static final Packet2<DealDirect, EnumParser<DealDirect, Short>> DEAL_DIRECT =
            Packet2.of("$p5063_dealDirect", EnumParser.of(DealDirect.class, ShortCodec.INSTANCE));
    public static final DataKey<List<DataMap>> ORDER_LIST = DataKey.of("$p5063_orderList");

    public static final Packet2<Long, LongCodec> ORDER_VOLUME = Packet2.of("$p5063_orderVolume", LongCodec.INSTANCE);
    public static final Packet2<EntrustStatus, EnumParser<EntrustStatus, Byte>> ORDER_STATUS =
            Packet2.of("$p5063_orderStatus", EnumParser.of(EntrustStatus.class, ByteCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> PRICE = Packet2.of("$p5063_price", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> VOLUME = Packet2.of("$p5063_volume", LongCodec.INSTANCE);

    /* The full queue screen's names (BuySellFullQueueFragment): the orders, their volume and state, the decimals. */
    public static final DataKey<List<DataMap>> ENTRUST_LIST = ORDER_LIST;
    public static final Packet2<Long, LongCodec> ENTRUST_VOLUME = ORDER_VOLUME;
    public static final Packet2<EntrustStatus, EnumParser<EntrustStatus, Byte>> ENTRUST_STATUS = ORDER_STATUS;
    public static final DataKey<Short> DECIMALS = PRICE_DECIMALS;

    private static final List<Packet2> ITEM_FIELDS = Arrays.<Packet2>asList(ORDER_VOLUME, ORDER_STATUS);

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
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(STOCK_CODE, StringParser.UTF8.readFrom(in));
        reply.put(PRICE_DECIMALS, ShortCodec.INSTANCE.readFrom(in));
        Packet2[] fields = new Packet2[ShortCodec.INSTANCE.readFrom(in)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = ITEM_FIELDS.get(ShortCodec.INSTANCE.readFrom(in) - 1);
        }
        int queues = ShortCodec.INSTANCE.readFrom(in);
        List<DataMap> queueList = new ArrayList<DataMap>();
        for (int q = 0; q < queues; q++) {
            DataMap queue = new DataMap();
            queue.put(DEAL_DIRECT, DEAL_DIRECT.getParser().readFrom(in));
            queue.put(PRICE, LongCodec.INSTANCE.readFrom(in));
            queue.put(VOLUME, LongCodec.INSTANCE.readFrom(in));
            int orders = ShortCodec.INSTANCE.readFrom(in);
            List<DataMap> orderList = new ArrayList<DataMap>();
            for (int o = 0; o < orders; o++) {
                DataMap order = new DataMap();
                for (Packet2 field : fields) {
                    order.put(field, field.getParser().readFrom(in));
                }
                orderList.add(order);
            }
            queue.put(ORDER_LIST, orderList);
            queueList.add(queue);
        }
        reply.put(QUEUE_LIST, queueList);
        return reply;
    }
}
