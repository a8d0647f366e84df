/*
 * Turns a request map into bytes and a reply's bytes into a map for the order-size deal protocol.
 * encode writes the code, type and mode, then turns each asked field into its id by its position
 * in FIELD_LIST. decode reads the ids the reply echoes and maps them back through the same list,
 * which tells it which eight-byte values follow and in what order. FIELD_LIST is the one piece of
 * state both directions share, so its order fixes every id on the wire.
 */
package com.elveza.android.sdk.net.socket.protocol.p5074;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5074, a stock's deals of the day split by order size (超大, 大, 中, 小 on each side):
 * per tier its volume (lots), money (yuan) and count of orders. Request: the code with its market
 * (string), the request type and mode (two bytes each), the asked fields (a two-byte count, then
 * each field's id: its place in FIELD_LIST from 1). Reply: the code (string), the answered fields
 * (a two-byte count, then each id), then each field's value (eight bytes), put under
 * RESPONSE_DATA. Little-endian; strings a two-byte length then UTF-8. This layout is this app's
 * own; the quote socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5074)
public class P5074 extends Converter<DataMap, byte[]> {

    /**
     * Serves as a key in both directions: encode reads the code from the request map, and decode
     * puts the echoed code into the reply map.
     */
    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5074_stockCode", StringParser.UTF8);
    /**
     * Held as an Integer but written as two bytes, so a value outside the short range wraps: 65537
     * is sent as 1.
     */
    public static final DataKey<Integer> REQUEST_TYPE = DataKey.of("$p5074_requestType");
    public static final DataKey<Integer> REQUEST_MODE = DataKey.of("$p5074_requestMode");
    /**
     * The ids go out in this array's order, and the reply's values are read in the order of the
     * ids it echoes.
     */
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5074_requestFields");
    /**
     * A nested map keyed by the field constants, holding only the fields the reply answered.
     */
    public static final DataKey<DataMap> RESPONSE_DATA = DataKey.of("$p5074_responseData");

    /**
     * Eight volume fields, eight money fields and eight count fields, 24 in all, each read as an
     * eight-byte long.
     */
    public static final Packet2<Long, LongCodec> SMALL_SELL_VOLUME = Packet2.of("$p5074_smallSellVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> MIDDLE_SELL_VOLUME = Packet2.of("$p5074_middleSellVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BIG_SELL_VOLUME = Packet2.of("$p5074_bigSellVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SUPER_SELL_VOLUME = Packet2.of("$p5074_superSellVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SMALL_BUY_VOLUME = Packet2.of("$p5074_smallBuyVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> MIDDLE_BUY_VOLUME = Packet2.of("$p5074_middleBuyVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BIG_BUY_VOLUME = Packet2.of("$p5074_bigBuyVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SUPER_BUY_VOLUME = Packet2.of("$p5074_superBuyVolume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SMALL_SELL_MONEY = Packet2.of("$p5074_smallSellMoney", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> MIDDLE_SELL_MONEY = Packet2.of("$p5074_middleSellMoney", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BIG_SELL_MONEY = Packet2.of("$p5074_bigSellMoney", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SUPER_SELL_MONEY = Packet2.of("$p5074_superSellMoney", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SMALL_BUY_MONEY = Packet2.of("$p5074_smallBuyMoney", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> MIDDLE_BUY_MONEY = Packet2.of("$p5074_middleBuyMoney", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BIG_BUY_MONEY = Packet2.of("$p5074_bigBuyMoney", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SUPER_BUY_MONEY = Packet2.of("$p5074_superBuyMoney", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SMALL_SELL_COUNT = Packet2.of("$p5074_smallSellCount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> MIDDLE_SELL_COUNT = Packet2.of("$p5074_middleSellCount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BIG_SELL_COUNT = Packet2.of("$p5074_bigSellCount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SUPER_SELL_COUNT = Packet2.of("$p5074_superSellCount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SMALL_BUY_COUNT = Packet2.of("$p5074_smallBuyCount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> MIDDLE_BUY_COUNT = Packet2.of("$p5074_middleBuyCount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> BIG_BUY_COUNT = Packet2.of("$p5074_bigBuyCount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> SUPER_BUY_COUNT = Packet2.of("$p5074_superBuyCount", LongCodec.INSTANCE);

    /**
     * Position here plus one is the wire id: SMALL_SELL_VOLUME is 1, SMALL_SELL_MONEY is 9,
     * SUPER_BUY_COUNT is 24. Reordering or inserting entries changes the ids on both the encode
     * and decode sides.
     */
    private static final List<Packet2> FIELD_LIST = Arrays.<Packet2>asList(
            SMALL_SELL_VOLUME, MIDDLE_SELL_VOLUME, BIG_SELL_VOLUME, SUPER_SELL_VOLUME,
            SMALL_BUY_VOLUME, MIDDLE_BUY_VOLUME, BIG_BUY_VOLUME, SUPER_BUY_VOLUME,
            SMALL_SELL_MONEY, MIDDLE_SELL_MONEY, BIG_SELL_MONEY, SUPER_SELL_MONEY,
            SMALL_BUY_MONEY, MIDDLE_BUY_MONEY, BIG_BUY_MONEY, SUPER_BUY_MONEY,
            SMALL_SELL_COUNT, MIDDLE_SELL_COUNT, BIG_SELL_COUNT, SUPER_SELL_COUNT,
            SMALL_BUY_COUNT, MIDDLE_BUY_COUNT, BIG_BUY_COUNT, SUPER_BUY_COUNT);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_CODE, ""), out);
        // An absent type or mode is sent as 0 instead of failing on a null unbox.
        ShortCodec.INSTANCE.writeTo((short) param.getOrDefault(REQUEST_TYPE, 0).intValue(), out);
        ShortCodec.INSTANCE.writeTo((short) param.getOrDefault(REQUEST_MODE, 0).intValue(), out);
        // With no fields given, the count is written as 0 and no ids follow.
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            // The id comes from a list search: BIG_SELL_MONEY sits at index 10, so it is sent as
            // 11.
            ShortCodec.INSTANCE.writeTo((short) (FIELD_LIST.indexOf(field) + 1), out);
        }
        return out.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(STOCK_CODE, StringParser.UTF8.readFrom(in));
        // Every id comes before any value, so the full list must be read before the value loop can
        // tell which codec each value needs.
        int fieldCount = ShortCodec.INSTANCE.readFrom(in);
        Packet2[] fields = new Packet2[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            // Reverses the encode mapping, so id 11 becomes BIG_SELL_MONEY; an id of 0 or above 24
            // makes List.get throw IndexOutOfBoundsException.
            fields[i] = FIELD_LIST.get(ShortCodec.INSTANCE.readFrom(in) - 1);
        }
        DataMap data = new DataMap();
        // Values are read in the reply's id order, not FIELD_LIST order, each with its own field's
        // parser.
        for (Packet2 field : fields) {
            // If an id appears twice, the later value replaces the earlier one, but both still
            // consume their eight bytes, so the stream stays aligned.
            data.put(field, field.getParser().readFrom(in));
        }
        reply.put(RESPONSE_DATA, data);
        return reply;
    }
}
