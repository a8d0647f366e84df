/*
 * Builds and reads 5028 stock-list pages. A field's place in FIELDS is the one numbering used in
 * three spots: the request's asked fields, the sort-field numbers from FieldIdMap, and the field
 * tags in the reply. encode writes the request values in a fixed order and fills any missing key
 * with a default. decode turns each reply row into a DataMap keyed by the Packet2 constants
 * themselves, so callers read values back with the same constants they asked for. Reordering
 * FIELDS renumbers every field on both sides.
 */
package com.elveza.android.sdk.net.socket.protocol.p5028;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5028 of the linux quote line: a page of a stock list with the asked fields. The
 * request is the list type (two bytes), the stock codes (a two-byte count, then each code), the
 * start and the count (two bytes each), the sort type and the sort field (two bytes each), and the
 * asked fields (a two-byte count, then each field's number: its place in FIELDS, from 1). The reply
 * is a two-byte row count, then per row its market code (two bytes), a two-byte field count and
 * per field its number and value, put under STOCK_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5028)
public class StockQuoteFields extends Converter<DataMap, byte[]> {

    /**
     * Only encode reads the request keys; STOCK_LIST is the one key decode fills.
     */
    public static final DataKey<StockType> STOCK_TYPE = DataKey.of("$p5028_stockType");
    public static final DataKey<String[]> STOCK_CODES = DataKey.of("$p5028_stockCodes");
    public static final DataKey<Short> START = DataKey.of("$p5028_start");
    public static final DataKey<Short> COUNT = DataKey.of("$p5028_count");
    public static final DataKey<SortType> SORT_TYPE = DataKey.of("$p5028_sortType");
    public static final DataKey<Short> SORT_FIELD = DataKey.of("$p5028_sortField");
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5028_requestFields");
    public static final DataKey<List<DataMap>> STOCK_LIST = DataKey.of("$p5028_stockList");

    /**
     * MARKET_CODE is not in FIELDS. decode reads it once per row, before the numbered fields, and
     * it cannot be asked for by number.
     */
    public static final Packet2<Short, ShortCodec> MARKET_CODE = Packet2.of("$p5028_marketCode", ShortCodec.INSTANCE);
    public static final Packet2<String, StringParser> STOCK_CODE = Packet2.of("$p5028_stockCode", StringParser.UTF8);
    public static final Packet2<String, StringParser> STOCK_NAME = Packet2.of("$p5028_stockName", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> PRICE_QUANTITY = Packet2.of("$p5028_priceQuantity", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> PRICE_VALUE = Packet2.of("$p5028_priceValue", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> STOCK_CHANGE = Packet2.of("$p5028_stockChange", IntCodec.INSTANCE);

    /* The stock screen's price board (options and futures): its names of the above, and fields 6-22. */
    public static final DataKey<StockType> stockType = STOCK_TYPE;
    /**
     * Each lower-case name is the same object as the upper-case key it is set to, so a value put
     * under one is found under the other.
     */
    public static final DataKey<String[]> stockCodes = STOCK_CODES;
    public static final DataKey<Short> startIndex = START;
    public static final DataKey<Short> requestCount = COUNT;
    public static final DataKey<SortType> sortType = SORT_TYPE;
    public static final DataKey<Short> sortField = SORT_FIELD;
    public static final DataKey<Packet2[]> fieldIds = REQUEST_FIELDS;
    public static final DataKey<List<DataMap>> stockList = STOCK_LIST;
    /** Field numbers go as two bytes each whatever this says (this layout has no other form). */
    public static final DataKey<FieldIdArrayType> fieldIdArrayType = DataKey.of("$p5028_fieldIdArrayType");
    /**
     * These two are PRICE_VALUE and STOCK_CHANGE under other names, so they go on the wire as
     * field numbers 4 and 5.
     */
    public static final Packet2<Integer, IntCodec> latestPrice = PRICE_VALUE;
    public static final Packet2<Integer, IntCodec> changeRate = STOCK_CHANGE;
    /**
     * precision is the sixth entry of FIELDS, so it is field number 6; summaryPrecision, the last
     * entry, is 22.
     */
    public static final Packet2<Short, ShortCodec> precision = Packet2.of("$p5028_precision", ShortCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> change = Packet2.of("$p5028_change", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> volume = Packet2.of("$p5028_volume", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> amount = Packet2.of("$p5028_amount", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> currentVolume = Packet2.of("$p5028_currentVolume", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> openPrice = Packet2.of("$p5028_openPrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> highPrice = Packet2.of("$p5028_highPrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> lowPrice = Packet2.of("$p5028_lowPrice", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> openInterest = Packet2.of("$p5028_openInterest", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> prevClose = Packet2.of("$p5028_prevClose", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> intrinsicValue = Packet2.of("$p5028_intrinsicValue", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> daysToExpiry = Packet2.of("$p5028_daysToExpiry", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> timeValue = Packet2.of("$p5028_timeValue", IntCodec.INSTANCE);
    public static final Packet2<String, StringParser> summaryLabel = Packet2.of("$p5028_summaryLabel", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> summaryHigh = Packet2.of("$p5028_summaryHigh", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> summaryLow = Packet2.of("$p5028_summaryLow", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> summaryPrecision = Packet2.of("$p5028_summaryPrecision", ShortCodec.INSTANCE);

    /**
     * The order here is the wire numbering: STOCK_CODE is 1, PRICE_VALUE 4 and summaryPrecision
     * 22. Add new fields at the end, because inserting one shifts the number of every field after
     * it.
     */
    private static final List<Packet2> FIELDS = Arrays.<Packet2>asList(STOCK_CODE, STOCK_NAME, PRICE_QUANTITY,
            PRICE_VALUE, STOCK_CHANGE, precision, change, volume, amount, currentVolume, openPrice, highPrice, lowPrice,
            openInterest, prevClose, intrinsicValue, daysToExpiry, timeValue, summaryLabel, summaryHigh, summaryLow,
            summaryPrecision);

    /** The number a request gives a field (its place in FIELDS, from 1), as sort fields name them. */
    public static final FieldIdMap FIELD_ID_MAP = new FieldIdMap();

    /**
     * getId uses the same formula as encode, so a sort field taken from it names the same column
     * the request asks for. A Packet2 not in FIELDS gets 0, because indexOf gives -1.
     */
    public static class FieldIdMap {
        public Short getId(Packet2 field) {
            return (short) (FIELDS.indexOf(field) + 1);
        }
    }

    /**
     * The request has no tags, so the server reads each value by its position; the writes below
     * must keep this order.
     */
    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Without a STOCK_TYPE the request asks for T0_ZI_XUAN, written as 0.
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(STOCK_TYPE, StockType.T0_ZI_XUAN).toValue(), out);
        String[] codes = param.getOrDefault(STOCK_CODES, new String[0]);
        // The count is cast to short, so it matches the codes that follow only up to 32767 codes.
        ShortCodec.INSTANCE.writeTo((short) codes.length, out);
        for (String code : codes) {
            StringParser.UTF8.writeTo(code, out);
        }
        // START, COUNT and SORT_FIELD default to 0, and SORT_TYPE defaults to DESC, whose value is
        // 1.
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(START, (short) 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(COUNT, (short) 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(SORT_TYPE, SortType.DESC).toValue(), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(SORT_FIELD, (short) 0), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        // Example: asking for {PRICE_VALUE, STOCK_CHANGE} writes the count 2, then the numbers 4
        // and 5.
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) (FIELDS.indexOf(field) + 1), out);
        }
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        List<DataMap> rows = new ArrayList<DataMap>();
        // The row count comes first; a count of 0 gives an empty list under STOCK_LIST.
        int count = ShortCodec.INSTANCE.readFrom(in);
        for (int i = 0; i < count; i++) {
            DataMap row = new DataMap();
            row.put(MARKET_CODE, ShortCodec.INSTANCE.readFrom(in));
            // Each row carries its own field count, so rows may hold different fields, in whatever
            // order the server sends them.
            int n = ShortCodec.INSTANCE.readFrom(in);
            for (int j = 0; j < n; j++) {
                // Numbers start at 1, hence the minus one; a number outside 1 to 22 makes get
                // throw IndexOutOfBoundsException. The field's own parser then decides how many
                // bytes its value takes, so one wrong number misreads all of the body after it.
                Packet2 field = FIELDS.get(ShortCodec.INSTANCE.readFrom(in) - 1);
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        DataMap reply = new DataMap();
        // The reply holds only STOCK_LIST; the row count read first is not kept, but it equals the
        // list's size.
        reply.put(STOCK_LIST, rows);
        return reply;
    }
}
