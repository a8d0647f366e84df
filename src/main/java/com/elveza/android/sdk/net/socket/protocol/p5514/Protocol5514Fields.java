package com.elveza.android.sdk.net.socket.protocol.p5514;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.DealNature;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5514 of the windows quote line: a stock's latest deals for the buy/sell and deal panels
 * of Hong Kong, US and gold-exchange stocks. The request is the push type (two bytes), the stock
 * code, the asked deal fields (a two-byte count, then each field's number: its place in
 * ITEM_FIELDS, from 1: 1 time, 2 price, 3 volume, 4 open interest, 5 nature, 6 index, 7 order
 * count, 8 date), the request type (one byte) and the count of deals (four bytes; START_VALUE
 * where given; a TIME request then carries the deals' end time in that place and the count after
 * it). The reply is the stock code, the count of bid and of ask levels the board has (two bytes
 * each), the settlement (reference) price (eight), the prices' scale and shown decimals (two
 * each), the asked fields again (count and numbers) and a two-byte count of deals, then per deal,
 * oldest first, each asked field: the time (HHmmss) four bytes, the price eight, the volume eight,
 * the open interest eight, the nature one, the index four, the order count eight, the date four. Decoded, the deals are DataMaps under
 * DEAL_DETAILS.
 * The panels' drawing (BuyDealDrawHelper) names the deal's time "price", its price "volume" and its
 * volume "amount": those names stand for DEAL_TIME, DEAL_PRICE and DEAL_VOLUME here.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5514)
public class Protocol5514Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> CODE = Packet2.of("$p5514_code", StringParser.UTF8);
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5514_requestFields");
    public static final DataKey<RequestType> REQUEST_TYPE = DataKey.of("$p5514_requestType");
    public static final DataKey<Integer> REQUEST_COUNT = DataKey.of("$p5514_requestCount");
    public static final Packet2<Short, ShortCodec> BID_LIMIT = Packet2.of("$p5514_bidLimit", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> ASK_LIMIT = Packet2.of("$p5514_askLimit", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SETTLE_PRICE = Packet2.of("$p5514_settlePrice", LongCodec.INSTANCE);
    public static final DataKey<DataMap[]> DEAL_DETAILS = DataKey.of("$p5514_dealDetails");

    public static final Packet2<Integer, IntCodec> DEAL_TIME = Packet2.of("$p5514_dealTime", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> DEAL_PRICE = Packet2.of("$p5514_dealPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> DEAL_VOLUME = Packet2.of("$p5514_dealVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> DEAL_OPEN_INTEREST = Packet2.of("$p5514_dealOpenInterest", LongCodec.INSTANCE);
    public static final Packet2<DealNature, EnumParser<DealNature, Byte>> DEAL_NATURE =
            Packet2.of("$p5514_dealNature", EnumParser.of(DealNature.class, ByteCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> DEAL_INDEX = Packet2.of("$p5514_dealIndex", IntCodec.INSTANCE);

    public static final DataKey<DataMap[]> levels = DEAL_DETAILS;
    public static final Packet2<Integer, IntCodec> price = DEAL_TIME;
    public static final Packet2<Long, LongCodec> volume = DEAL_PRICE;
    public static final Packet2<Long, LongCodec> amount = DEAL_VOLUME;
    public static final Packet2<DealNature, EnumParser<DealNature, Byte>> trend = DEAL_NATURE;

    /*
     * The deals list's names (DealInfoFragment): a deal's time (its sequence), price, volume, order
     * count (SELL_VOLUME), date (SESSION_TYPE), side and index; the reply's reference price
     * (SEQUENCE), its prices' scale (SHORT_FLAG) and shown decimals (TYPE_FLAG), read after the
     * settlement price. START_VALUE is where the request type starts: for COUNT the number of
     * newest deals, for TIME the time the older deals end before (then COUNT, negative, how many).
     */
    public static final Packet2<Integer, IntCodec> SEQ_NO = DEAL_TIME;
    public static final Packet2<Long, LongCodec> PRICE = DEAL_PRICE;
    public static final Packet2<Long, LongCodec> BUY_VOLUME = DEAL_VOLUME;
    public static final Packet2<Long, LongCodec> SELL_VOLUME = Packet2.of("$p5514_dealOrders", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> SESSION_TYPE = Packet2.of("$p5514_dealDate", IntCodec.INSTANCE);
    public static final Packet2<DealNature, EnumParser<DealNature, Byte>> TAG = DEAL_NATURE;
    public static final Packet2<Integer, IntCodec> INDEX = DEAL_INDEX;
    public static final Packet2<Long, LongCodec> SEQUENCE = SETTLE_PRICE;
    public static final DataKey<DataMap[]> DEAL_LIST = DEAL_DETAILS;
    public static final Packet2<Short, ShortCodec> SHORT_FLAG = Packet2.of("$p5514_priceScale", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> TYPE_FLAG = Packet2.of("$p5514_priceDecimals", ShortCodec.INSTANCE);
    public static final DataKey<Integer> START_VALUE = DataKey.of("$p5514_startValue");
    public static final DataKey<Integer> COUNT = REQUEST_COUNT;

    private static final List<Packet2> ITEM_FIELDS = Arrays.<Packet2>asList(DEAL_TIME, DEAL_PRICE, DEAL_VOLUME,
            DEAL_OPEN_INTEREST, DEAL_NATURE, DEAL_INDEX, SELL_VOLUME, SESSION_TYPE);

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
        RequestType type = param.getOrDefault(REQUEST_TYPE, RequestType.COUNT);
        ByteCodec.INSTANCE.writeTo(type.toValue(), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(START_VALUE, param.getOrDefault(REQUEST_COUNT, 0)), out);
        if (type == RequestType.TIME) {
            IntCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_COUNT, 0), out);
        }
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(CODE, StringParser.UTF8.readFrom(in));
        reply.put(BID_LIMIT, ShortCodec.INSTANCE.readFrom(in));
        reply.put(ASK_LIMIT, ShortCodec.INSTANCE.readFrom(in));
        reply.put(SETTLE_PRICE, LongCodec.INSTANCE.readFrom(in));
        reply.put(SHORT_FLAG, ShortCodec.INSTANCE.readFrom(in));
        reply.put(TYPE_FLAG, ShortCodec.INSTANCE.readFrom(in));
        reply.put(ProtocolKeys.RESPONSE_STATE, Arrays.<Packet2>asList(BID_LIMIT, ASK_LIMIT, SETTLE_PRICE, SHORT_FLAG, TYPE_FLAG));
        Packet2[] fields = new Packet2[ShortCodec.INSTANCE.readFrom(in)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = ITEM_FIELDS.get(ShortCodec.INSTANCE.readFrom(in) - 1);
        }
        DataMap[] deals = new DataMap[ShortCodec.INSTANCE.readFrom(in)];
        for (int d = 0; d < deals.length; d++) {
            deals[d] = new DataMap();
            for (Packet2 field : fields) {
                deals[d].put(field, field.getParser().readFrom(in));
            }
        }
        reply.put(DEAL_DETAILS, deals);
        return reply;
    }
}
