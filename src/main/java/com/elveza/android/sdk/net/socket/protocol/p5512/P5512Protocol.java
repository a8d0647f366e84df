/*
 * Builds a request for numbered fields of one stock and decodes the numbered values the server
 * returns into a map keyed by the field packets themselves. Both directions map packets to wire
 * numbers through numbered(), where a field's number is its index plus one, so the order of
 * NUMBERED is the protocol's numbering. encode writes the push type, the stock code, then the
 * count and the number of each asked field. decode reads count number-value pairs, parses each
 * value with its field's own parser, and gathers any SELL or BUY level fields into a second map
 * under BUY_SELL_LEVELS.
 */
package com.elveza.android.sdk.net.socket.protocol.p5512;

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
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 5512: chosen fields of a Hong Kong stock (its connect-scheme flags). Layout (this app's;
 * little-endian, strings a 2-byte length then UTF-8): request = push type (2), stock code, the
 * asked fields (2-byte count, then a 2-byte field number each: 1 Shanghai connect flag, 2 Shenzhen
 * connect flag, 3 price (8), 4 change rate (4), 5 and 6 the price's shown and unit decimals (2 each),
 * 7-54 the trade pages' price board: prices and amounts (8 each), its decimals (2) at 14; 55 on
 * the stock screen's price board, see Protocol5512Fields);
 * reply = fields (2-byte count, then per field its number (2) and value (a byte for the flags)).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5512)
public class P5512Protocol extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_NUM = Packet2.of("$p5512_stockNum", StringParser.UTF8);
    /**
     * Both flag fields are one byte each, read through ByteCodec and mapped to their enum by
     * EnumParser.
     */
    public static final Packet2<HuGangTongFlag, EnumParser<HuGangTongFlag, Byte>> HU_GANG_TONG_FLAG =
            Packet2.of("$p5512_huGangTongFlag", EnumParser.of(HuGangTongFlag.class, ByteCodec.INSTANCE));
    public static final Packet2<ShenGuTongFlag, EnumParser<ShenGuTongFlag, Byte>> SHEN_GU_TONG_FLAG =
            Packet2.of("$p5512_shenGuTongFlag", EnumParser.of(ShenGuTongFlag.class, ByteCodec.INSTANCE));
    /** Field 3: the latest price, in units of 10^-PRICE_DECIMAL. */
    public static final Packet2<Long, LongCodec> PRICE = Packet2.of("$p5512_price", LongCodec.INSTANCE);
    /** Field 4: the change rate, in 0.01 %. */
    public static final Packet2<Integer, IntCodec> CHANGE_RATE = Packet2.of("$p5512_changeRate", IntCodec.INSTANCE);
    /** Field 5: the decimals the price is shown with. */
    public static final Packet2<Short, ShortCodec> RATE_DECIMAL = Packet2.of("$p5512_rateDecimal", ShortCodec.INSTANCE);
    /** Field 6: the decimals of the price's unit. */
    public static final Packet2<Short, ShortCodec> PRICE_DECIMAL = Packet2.of("$p5512_priceDecimal", ShortCodec.INSTANCE);
    /* Fields 7-54: the trade pages' price board (prices times 10^DEL_LEN; each level a price and its amount). */
    public static final Packet2<Long, LongCodec> YESTERDAY_CLOSE_PRICE = Packet2.of("$p5512_yesterdayClosePrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> OPEN_PRICE = Packet2.of("$p5512_openPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> NEW_PRICE = Packet2.of("$p5512_newPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> HIGH_PRICE = Packet2.of("$p5512_highPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> LOW_PRICE = Packet2.of("$p5512_lowPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> TOP_PRICE = Packet2.of("$p5512_topPrice", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> LIMIT_PRICE = Packet2.of("$p5512_limitPrice", LongCodec.INSTANCE);
    /**
     * DEL_LEN is number 14, the last field before LEVELS starts. It is read as a two-byte value,
     * while the price fields around it are longs.
     */
    public static final Packet2<Short, ShortCodec> DEL_LEN = Packet2.of("$p5512_delLen", ShortCodec.INSTANCE);
    /**
     * SELL1 is number 15 and the first entry of LEVELS. Each level's price is followed by its
     * count, with sell levels 1 to 10 before buy levels 1 to 10, so BUY1 is number 35 and
     * BUY10_COUNT is 54.
     */
    public static final Packet2<Long, LongCodec> SELL1 = Packet2.of("$p5512_sell1", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL1_COUNT = Packet2.of("$p5512_sell1Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL2 = Packet2.of("$p5512_sell2", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL2_COUNT = Packet2.of("$p5512_sell2Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL3 = Packet2.of("$p5512_sell3", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL3_COUNT = Packet2.of("$p5512_sell3Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL4 = Packet2.of("$p5512_sell4", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL4_COUNT = Packet2.of("$p5512_sell4Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL5 = Packet2.of("$p5512_sell5", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL5_COUNT = Packet2.of("$p5512_sell5Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL6 = Packet2.of("$p5512_sell6", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL6_COUNT = Packet2.of("$p5512_sell6Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL7 = Packet2.of("$p5512_sell7", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL7_COUNT = Packet2.of("$p5512_sell7Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL8 = Packet2.of("$p5512_sell8", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL8_COUNT = Packet2.of("$p5512_sell8Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL9 = Packet2.of("$p5512_sell9", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL9_COUNT = Packet2.of("$p5512_sell9Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL10 = Packet2.of("$p5512_sell10", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SELL10_COUNT = Packet2.of("$p5512_sell10Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY1 = Packet2.of("$p5512_buy1", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY1_COUNT = Packet2.of("$p5512_buy1Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY2 = Packet2.of("$p5512_buy2", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY2_COUNT = Packet2.of("$p5512_buy2Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY3 = Packet2.of("$p5512_buy3", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY3_COUNT = Packet2.of("$p5512_buy3Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY4 = Packet2.of("$p5512_buy4", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY4_COUNT = Packet2.of("$p5512_buy4Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY5 = Packet2.of("$p5512_buy5", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY5_COUNT = Packet2.of("$p5512_buy5Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY6 = Packet2.of("$p5512_buy6", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY6_COUNT = Packet2.of("$p5512_buy6Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY7 = Packet2.of("$p5512_buy7", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY7_COUNT = Packet2.of("$p5512_buy7Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY8 = Packet2.of("$p5512_buy8", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY8_COUNT = Packet2.of("$p5512_buy8Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY9 = Packet2.of("$p5512_buy9", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY9_COUNT = Packet2.of("$p5512_buy9Count", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY10 = Packet2.of("$p5512_buy10", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BUY10_COUNT = Packet2.of("$p5512_buy10Count", LongCodec.INSTANCE);
    /** The answered levels (SELL10 ... BUY10 and their counts) again, apart from the other fields. */
    public static final DataKey<DataMap> BUY_SELL_LEVELS = DataKey.of("$p5512_buySellLevels");
    /** The asker's screen tag, kept in the request (the answer carries its request, see SocketRequestJob.requestParam). */
    public static final DataKey<Integer> REQUEST_ID = DataKey.of("$p5512_requestId");
    /** The fields asked for (HU_GANG_TONG_FLAG, SHEN_GU_TONG_FLAG, PRICE, CHANGE_RATE, RATE_DECIMAL, PRICE_DECIMAL). */
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5512_requestFields");
    /** The fields answered, under the keys above. */
    public static final DataKey<DataMap> RESPONSE_FIELDS = DataKey.of("$p5512_responseFields");
    /**
     * QUOTE_DATA is the same key object as RESPONSE_FIELDS, so putting or reading under either one
     * reaches the same entry.
     */
    public static final DataKey<DataMap> QUOTE_DATA = RESPONSE_FIELDS;

    /**
     * These are sent when a request carries no REQUEST_FIELDS, as numbers 1 and 2.
     */
    private static final Packet2[] FIELDS = {HU_GANG_TONG_FLAG, SHEN_GU_TONG_FLAG};
    /** Every field by its number less one (Protocol5512Fields numbers more after these). */
    static final java.util.List<Packet2> NUMBERED = java.util.Arrays.<Packet2>asList(HU_GANG_TONG_FLAG,
            SHEN_GU_TONG_FLAG, PRICE, CHANGE_RATE, RATE_DECIMAL, PRICE_DECIMAL,
            YESTERDAY_CLOSE_PRICE, OPEN_PRICE, NEW_PRICE, HIGH_PRICE, LOW_PRICE, TOP_PRICE, LIMIT_PRICE, DEL_LEN,
            SELL1, SELL1_COUNT, SELL2, SELL2_COUNT, SELL3, SELL3_COUNT, SELL4, SELL4_COUNT, SELL5, SELL5_COUNT, SELL6, SELL6_COUNT, SELL7, SELL7_COUNT, SELL8, SELL8_COUNT, SELL9, SELL9_COUNT, SELL10, SELL10_COUNT, BUY1, BUY1_COUNT, BUY2, BUY2_COUNT, BUY3, BUY3_COUNT, BUY4, BUY4_COUNT, BUY5, BUY5_COUNT, BUY6, BUY6_COUNT, BUY7, BUY7_COUNT, BUY8, BUY8_COUNT, BUY9, BUY9_COUNT, BUY10, BUY10_COUNT);
    /**
     * LEVELS is a view of NUMBERED from index 14 (SELL1, number 15) to the end, covering the 40
     * level fields. It is taken from NUMBERED directly, not from numbered(), so a longer list
     * returned by a subclass does not add to it.
     */
    static final java.util.List<Packet2> LEVELS = NUMBERED.subList(14, NUMBERED.size());

    /** The fields by their numbers less one. */
    java.util.List<Packet2> numbered() {
        // encode and decode look numbers up through this method rather than NUMBERED, so a
        // subclass returning a longer list widens both at once. The first 54 entries must stay in
        // place for their numbers to keep their meaning.
        return NUMBERED;
    }

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The push type goes first as its two-byte value, defaulting to PushType.REQUEST when the
        // map has none, followed by the stock code, which is sent as an empty string when missing.
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_NUM, ""), out);
        // Without REQUEST_FIELDS only the two flag fields are asked for. An empty array sends a
        // count of 0 and no numbers.
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, FIELDS);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            // A field's number is its index in numbered() plus one, so PRICE at index 2 is sent as
            // 3. A packet that is not in the list gives indexOf -1, hence 0, which Math.max raises
            // to 1, so it is sent as the Shanghai flag's number.
            ShortCodec.INSTANCE.writeTo((short) Math.max(numbered().indexOf(field) + 1, 1), out);
        }
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap values = new DataMap();
        // The reply holds only count number-value pairs. Each value's width comes from its field's
        // parser, so a number that resolves to the wrong field shifts every later read.
        int count = ShortCodec.INSTANCE.readFrom(in);
        for (int i = 0; i < count; i++) {
            short number = ShortCodec.INSTANCE.readFrom(in);
            // Numbers from 3 up to numbered().size() resolve by index: 3 gives PRICE, read as a
            // long, and 14 gives DEL_LEN, read as a short. Values are put under the packet, so a
            // number repeated in one reply keeps only its last value.
            if (number >= 3 && number <= numbered().size()) {
                Packet2 field = numbered().get(number - 1);
                values.put(field, field.getParser().readFrom(in));
            } else if (number == 2) {
                // Number 2 reads the Shenzhen flag as one byte.
                values.put(SHEN_GU_TONG_FLAG, SHEN_GU_TONG_FLAG.getParser().readFrom(in));
            } else {
                // Number 1 and every number outside 2 to numbered().size(), such as 0 or 60 with
                // the 54-entry list, are read as the one-byte Shanghai flag and stored under
                // HU_GANG_TONG_FLAG.
                values.put(HU_GANG_TONG_FLAG, HU_GANG_TONG_FLAG.getParser().readFrom(in));
            }
        }
        // levels stays null until a level field is found, so BUY_SELL_LEVELS is set only when the
        // reply has at least one of the 40 level fields. A reply with just PRICE gets no such key.
        DataMap levels = null;
        for (Packet2 level : LEVELS) {
            if (values.get(level) != null) {
                levels = levels == null ? new DataMap() : levels;
                // The level values also stay in values, so they can be read from either map.
                levels.put(level, values.get(level));
            }
        }
        if (levels != null) {
            values.put(BUY_SELL_LEVELS, levels);
        }
        DataMap reply = new DataMap();
        // Callers find the decoded fields under RESPONSE_FIELDS (or QUOTE_DATA), not at the top
        // level of the returned map.
        reply.put(RESPONSE_FIELDS, values);
        return reply;
    }
}
