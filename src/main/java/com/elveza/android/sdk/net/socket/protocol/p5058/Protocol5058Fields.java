package com.elveza.android.sdk.net.socket.protocol.p5058;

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
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5058 of the linux quote line: a stock's latest deals (成交明细) for the buy/sell and
 * deal panels. The request is the push type (two bytes), the stock code, the asked deal fields (a
 * two-byte count, then each field's number: its place in ITEM_FIELDS, from 1: 1 time, 2 price,
 * 3 volume, 4 amount, 5 direction, 6 order count), the request type (two bytes) and the count of
 * deals (four bytes; START_VALUE where given); a TIME request then carries the deals' end time in
 * that place and the count (four bytes, negative: older deals) after it. The reply is the stock code, the asked fields again (count and numbers) and a
 * two-byte count of deals, then per deal, oldest first, each asked field: the time (HHmmss) four
 * bytes, the price eight, the volume eight, the amount eight, the direction two (TradeFlagType), the order count
 * four. Decoded, the deals are DataMaps under DEAL_DETAILS.
 * The buy/sell panels' drawing (BuyDealDrawHelper) names the deal's price "volume" and its volume
 * "amount": those names stand for PRICE and VOLUME here.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5058)
public class Protocol5058Fields extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5058_stockCode", StringParser.UTF8);
    public static final Packet2<String, StringParser> STOCK_NUM = STOCK_CODE;
    public static final DataKey<Packet2[]> FIELDS = DataKey.of("$p5058_fields");
    public static final DataKey<RequestType> REQUEST_TYPE = DataKey.of("$p5058_requestType");
    public static final DataKey<Integer> COUNT = DataKey.of("$p5058_count");
    public static final DataKey<DataMap[]> DEAL_DETAILS = DataKey.of("$p5058_dealDetails");

    public static final Packet2<Integer, IntCodec> TIME = Packet2.of("$p5058_time", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> PRICE = Packet2.of("$p5058_price", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> VOLUME = Packet2.of("$p5058_volume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> AMOUNT = Packet2.of("$p5058_amount", LongCodec.INSTANCE);
    public static final Packet2<TradeFlagType, EnumParser<TradeFlagType, Short>> DIRECTION =
            Packet2.of("$p5058_direction", EnumParser.of(TradeFlagType.class, ShortCodec.INSTANCE));
    public static final Packet2<Integer, IntCodec> DETAIL_COUNT = Packet2.of("$p5058_orderCount", IntCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec> DETAIL_TIME = TIME;
    public static final Packet2<Long, LongCodec> DETAIL_PRICE = PRICE;
    public static final Packet2<Long, LongCodec> DETAIL_VOLUME = VOLUME;
    public static final Packet2<TradeFlagType, EnumParser<TradeFlagType, Short>> DETAIL_DIRECTION = DIRECTION;

    public static final DataKey<DataMap[]> levels = DEAL_DETAILS;
    public static final Packet2<Integer, IntCodec> time = TIME;
    public static final Packet2<Long, LongCodec> volume = PRICE;
    public static final Packet2<Long, LongCodec> amount = VOLUME;
    public static final Packet2<TradeFlagType, EnumParser<TradeFlagType, Short>> trend = DIRECTION;

    /*
     * The deals list's names (DealInfoFragment): the code, the asked fields, the deals; a deal's
     * time (its sequence: deals are told apart and paged by it), price, volume, order count and
     * direction. START_VALUE is where the request type starts: for COUNT the number of newest
     * deals, for TIME the time the older deals end before (then COUNT, negative, how many).
     */
    public static final Packet2<String, StringParser> CODE = STOCK_CODE;
    public static final DataKey<Packet2[]> REQUEST_FIELDS = FIELDS;
    public static final DataKey<DataMap[]> DEAL_LIST = DEAL_DETAILS;
    /** The money-flow page's names of the same request and reply. */
    public static final Packet2<String, StringParser> stockCodeKey = STOCK_CODE;
    public static final DataKey<Packet2[]> fieldKeys = FIELDS;
    public static final DataKey<RequestType> requestTypeKey = REQUEST_TYPE;
    public static final DataKey<Integer> countKey = COUNT;
    public static final DataKey<DataMap[]> resultListKey = DEAL_DETAILS;
    public static final Packet2<Integer, IntCodec> timeKey = TIME;
    public static final Packet2<Long, LongCodec> priceKey = PRICE;
    public static final Packet2<Long, LongCodec> volumeKey = VOLUME;
    public static final Packet2<Long, LongCodec> amountKey = AMOUNT;
    public static final Packet2<TradeFlagType, EnumParser<TradeFlagType, Short>> flagKey = DIRECTION;
    public static final DataKey<Integer> START_VALUE = DataKey.of("$p5058_startValue");
    public static final Packet2<Integer, IntCodec> SEQ_NO = TIME;
    public static final Packet2<Integer, IntCodec> TYPE = DETAIL_COUNT;
    public static final Packet2<TradeFlagType, EnumParser<TradeFlagType, Short>> TAG = DIRECTION;

    private static final List<Packet2> ITEM_FIELDS = Arrays.<Packet2>asList(TIME, PRICE, VOLUME, AMOUNT, DIRECTION,
            DETAIL_COUNT);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        Packet2[] fields = param.getOrDefault(FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (ITEM_FIELDS.indexOf(field) + 1), out);
        }
        RequestType type = param.getOrDefault(REQUEST_TYPE, RequestType.COUNT);
        ShortCodec.INSTANCE.writeTo(type.toValue(), out);
        IntCodec.INSTANCE.writeTo(param.getOrDefault(START_VALUE, param.getOrDefault(COUNT, 0)), out);
        if (type == RequestType.TIME) {
            IntCodec.INSTANCE.writeTo(param.getOrDefault(COUNT, 0), out);
        }
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(STOCK_CODE, StringParser.UTF8.readFrom(in));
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
