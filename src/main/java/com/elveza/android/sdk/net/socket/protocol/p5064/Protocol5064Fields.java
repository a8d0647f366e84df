package com.elveza.android.sdk.net.socket.protocol.p5064;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5064 of the linux quote line: a page of one stock's level-2 order queue. The request is
 * the push type (two bytes), the stock code, the asked item fields (a two-byte count, then each
 * field's number: its place in ITEM_FIELDS, from 1), then four-byte numbers: the first bid level
 * asked (from 0), how many bid levels, the first offer level asked, how many offer levels. The reply
 * is the total bid and offer volume (eight bytes each), the count of bid and offer levels the
 * queue has (four bytes each), the asked fields again (count and numbers), then the bid levels and
 * the offer levels of the page (each a two-byte count, then per level each asked field: the
 * position four bytes, from 1, the price four bytes, the volume eight).
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5064)
public class Protocol5064Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> CODE = Packet2.of("$p5064_code", StringParser.UTF8);
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5064_requestFields");
    public static final DataKey<Integer> REQ_BID_POSITION = DataKey.of("$p5064_reqBidPosition");
    public static final DataKey<Integer> REQ_BID_COUNT = DataKey.of("$p5064_reqBidCount");
    public static final DataKey<Integer> REQ_OFFER_POSITION = DataKey.of("$p5064_reqOfferPosition");
    public static final DataKey<Integer> REQ_OFFER_COUNT = DataKey.of("$p5064_reqOfferCount");

    public static final Packet2<Long, LongCodec> BUY_VOLUME = Packet2.of("$p5064_buyVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL_VOLUME = Packet2.of("$p5064_sellVolume", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> BUY_COUNT = Packet2.of("$p5064_buyCount", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> SELL_COUNT = Packet2.of("$p5064_sellCount", IntCodec.INSTANCE);
    public static final DataKey<DataMap[]> BID_ITEMS = DataKey.of("$p5064_bidItems");
    public static final DataKey<DataMap[]> OFFER_ITEMS = DataKey.of("$p5064_offerItems");

    /** A level's place in its side of the queue, from 1. */
    public static final Packet2<Integer, IntCodec> ITEM_POSITION = Packet2.of("$p5064_itemPosition", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> ITEM_PRICE = Packet2.of("$p5064_itemPrice", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> ITEM_VOLUME = Packet2.of("$p5064_itemVolume", LongCodec.INSTANCE);

    private static final List<Packet2> ITEM_FIELDS = Arrays.<Packet2>asList(ITEM_POSITION, ITEM_PRICE, ITEM_VOLUME);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(CODE, ""), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (ITEM_FIELDS.indexOf(field) + 1), out);
        }
        IntCodec.INSTANCE.writeTo(param.getOrDefault(REQ_BID_POSITION, 0), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(REQ_BID_COUNT, 0), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(REQ_OFFER_POSITION, 0), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(REQ_OFFER_COUNT, 0), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(BUY_VOLUME, LongCodec.INSTANCE.readFrom(in));
        reply.put(SELL_VOLUME, LongCodec.INSTANCE.readFrom(in));
        reply.put(BUY_COUNT, IntCodec.INSTANCE.readFrom(in));
        reply.put(SELL_COUNT, IntCodec.INSTANCE.readFrom(in));
        Packet2[] fields = new Packet2[ShortCodec.INSTANCE.readFrom(in)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = ITEM_FIELDS.get(ShortCodec.INSTANCE.readFrom(in) - 1);
        }
        reply.put(BID_ITEMS, readItems(in, fields));
        reply.put(OFFER_ITEMS, readItems(in, fields));
        return reply;
    }

    private static DataMap[] readItems(InputStream in, Packet2[] fields) {
        DataMap[] items = new DataMap[ShortCodec.INSTANCE.readFrom(in)];
        for (int i = 0; i < items.length; i++) {
            items[i] = new DataMap();
            for (Packet2 field : fields) {
                items[i].put(field, field.getParser().readFrom(in));
            }
        }
        return items;
    }
}
