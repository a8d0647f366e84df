/*
 * Encodes a warrant-list query from a DataMap into bytes and decodes the reply bytes back into a
 * DataMap. encode reads the request keys and falls back to a default for any that are absent. It
 * writes each filter from its FilterSelector. decode fills TOTAL_COUNT, the two decimal keys and
 * ROWS, where each row is a DataMap keyed by the Packet2 fields. ROW_FIELDS sets both the read
 * order in decode and the numbering in SortIds, so a field's read position and its sort id always
 * agree.
 */
package com.elveza.android.sdk.net.socket.protocol.p5530;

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
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterSelector;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.WarrantsType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 5530: a page of Hong Kong warrants (of one underlying stock, or of all when its code is empty)
 * that pass the filters, sorted. Layout (this app's; little-endian, strings a 2-byte length then
 * UTF-8): request = push type (2), underlying code, filters (2-byte count, then per filter its
 * FilterType (2), its FilterCondition (2), its values (2-byte count, then each string)), sort id
 * (2: the field's place in ROW_FIELDS from 1, 0 for the server's order), SortType (2), start (2),
 * count (2); reply = count of all rows (4), the smallest and largest price decimals (2 each), the
 * page's row count (2), then per row every field of ROW_FIELDS in order, put under ROWS. The quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5530)
public class P5530 extends Converter<DataMap, byte[]> implements PushProtocol {

    /**
     * Request keys read by encode. Each absent one falls back there to an empty code, no filters,
     * sort id 0, DESC, start 0 or count 0.
     */
    public static final DataKey<String> UNDERLYING_CODE = DataKey.of("$p5530_underlyingCode");
    public static final DataKey<List<FilterSelector>> FILTERS = DataKey.of("$p5530_filters");
    public static final DataKey<Short> SORT_FIELD = DataKey.of("$p5530_sortField");
    public static final DataKey<SortType> SORT_TYPE = DataKey.of("$p5530_sortType");
    public static final DataKey<Integer> START_INDEX = DataKey.of("$p5530_startIndex");
    public static final DataKey<Integer> COUNT = DataKey.of("$p5530_count");
    /** The columns shown; every reply row carries all of ROW_FIELDS. */
    public static final DataKey<Packet2[]> FIELDS = DataKey.of("$p5530_fields");

    /**
     * Reply keys filled by decode. MIN_DECIMAL and MAX_DECIMAL are read as two-byte values, while
     * each row's PRICE_DECIMAL and RATE_DECIMAL are single bytes.
     */
    public static final DataKey<Integer> TOTAL_COUNT = DataKey.of("$p5530_totalCount");
    public static final DataKey<Short> MIN_DECIMAL = DataKey.of("$p5530_minDecimal");
    public static final DataKey<Short> MAX_DECIMAL = DataKey.of("$p5530_maxDecimal");
    public static final DataKey<List<DataMap>> ROWS = DataKey.of("$p5530_rows");

    /**
     * Each row field also serves as the DataMap key for its value in a decoded row. The parser
     * each one carries sets how many bytes it consumes, so changing a parser shifts every later
     * field of the row.
     */
    public static final Packet2<String, StringParser> CODE = Packet2.of("$p5530_code", StringParser.UTF8);
    public static final Packet2<String, StringParser> NAME = Packet2.of("$p5530_name", StringParser.UTF8);
    public static final Packet2<Byte, ByteCodec> PRICE_DECIMAL = Packet2.of("$p5530_priceDecimal", ByteCodec.INSTANCE);
    public static final Packet2<Byte, ByteCodec> RATE_DECIMAL = Packet2.of("$p5530_rateDecimal", ByteCodec.INSTANCE);
    public static final Packet2<WarrantsType, EnumParser<WarrantsType, Byte>> WARRANTS_TYPE =
            Packet2.of("$p5530_warrantsType", EnumParser.of(WarrantsType.class, ByteCodec.INSTANCE));
    public static final Packet2<Long, LongCodec> PRICE = Packet2.of("$p5530_price", LongCodec.INSTANCE);
    /** 涨幅, in 0.01 %. */
    public static final Packet2<Integer, IntCodec> CHANGE_RATE = Packet2.of("$p5530_changeRate", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> CHANGE = Packet2.of("$p5530_change", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> VOLUME = Packet2.of("$p5530_volume", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> AMOUNT = Packet2.of("$p5530_amount", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> HIGH = Packet2.of("$p5530_high", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> LOW = Packet2.of("$p5530_low", LongCodec.INSTANCE);
    /** yyyyMMdd */
    public static final Packet2<Long, LongCodec> EXPIRY_DATE = Packet2.of("$p5530_expiryDate", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> EXERCISE_PRICE = Packet2.of("$p5530_exercisePrice", LongCodec.INSTANCE);
    /** 街货比, in 0.01 %. */
    public static final Packet2<Integer, IntCodec> OUTSTANDING_RATIO = Packet2.of("$p5530_outstandingRatio", IntCodec.INSTANCE);
    /** 溢价, in 0.01 %. */
    public static final Packet2<Integer, IntCodec> PREMIUM = Packet2.of("$p5530_premium", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> EFFECTIVE_LEVERAGE = Packet2.of("$p5530_effectiveLeverage", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> DELTA = Packet2.of("$p5530_delta", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> IMPLIED_VOLATILITY = Packet2.of("$p5530_impliedVolatility", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> CALL_PRICE = Packet2.of("$p5530_callPrice", LongCodec.INSTANCE);
    /** 距回收价, in 0.01 %. */
    public static final Packet2<Integer, IntCodec> CALL_PRICE_DISTANCE = Packet2.of("$p5530_callPriceDistance", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> GEARING = Packet2.of("$p5530_gearing", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> CONVERSION_RATIO = Packet2.of("$p5530_conversionRatio", IntCodec.INSTANCE);

    /**
     * This order is both the wire order of a reply row and the source of the sort ids, so
     * inserting a field in the middle changes decoding and every later sort id. For example, CODE
     * is 1, PRICE is 6 and CONVERSION_RATIO is 23.
     */
    private static final List<Packet2> ROW_FIELDS = Collections.unmodifiableList(Arrays.<Packet2>asList(CODE, NAME,
            PRICE_DECIMAL, RATE_DECIMAL, WARRANTS_TYPE, PRICE, CHANGE_RATE, CHANGE, VOLUME, AMOUNT, HIGH, LOW,
            EXPIRY_DATE, EXERCISE_PRICE, OUTSTANDING_RATIO, PREMIUM, EFFECTIVE_LEVERAGE, DELTA, IMPLIED_VOLATILITY,
            CALL_PRICE, CALL_PRICE_DISTANCE, GEARING, CONVERSION_RATIO));

    /** Sort ids of the row fields. */
    public static final SortIds SORT_IDS = new SortIds();

    public static class SortIds {
        /** The sort id of this field (its place in the row from 1), or null when it has none. */
        public Short getSortId(Packet2 field) {
            // indexOf matches with Packet2's equals, and a field not in ROW_FIELDS gives -1 and so
            // null. Example: PRICE sits at index 5, giving sort id 6, a value that fits
            // SORT_FIELD.
            int index = ROW_FIELDS.indexOf(field);
            return index < 0 ? null : (short) (index + 1);
        }
    }

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PUSH_TYPE comes from PushProtocol, and with no push type set the request goes out as
        // PushType.REQUEST.
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(UNDERLYING_CODE, ""), out);
        // A missing filter list writes a zero count and no filter entries.
        List<FilterSelector> filters = param.getOrDefault(FILTERS, new ArrayList<FilterSelector>());
        ShortCodec.INSTANCE.writeTo((short) filters.size(), out);
        for (FilterSelector filter : filters) {
            ShortCodec.INSTANCE.writeTo(filter.getFilterType().toValue(), out);
            ShortCodec.INSTANCE.writeTo(filter.getCondition().toValue(), out);
            // A null values array is written as a zero count, and each null value as an empty
            // string, so the count written always matches the strings that follow.
            String[] values = filter.getValues() == null ? new String[0] : filter.getValues();
            ShortCodec.INSTANCE.writeTo((short) values.length, out);
            for (String value : values) {
                StringParser.UTF8.writeTo(value == null ? "" : value, out);
            }
        }
        // Sort id 0 leaves the order to the server. Any other value is taken as given, and a value
        // from SORT_IDS.getSortId fits here.
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(SORT_FIELD, (short) 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(SORT_TYPE, SortType.DESC).toValue(), out);
        // The Integer is unboxed and then narrowed to two bytes, so only values from -32768 to
        // 32767 go out unchanged. For example, 40000 is written as -25536. The same holds for
        // COUNT below.
        ShortCodec.INSTANCE.writeTo((short) (int) param.getOrDefault(START_INDEX, 0), out);
        ShortCodec.INSTANCE.writeTo((short) (int) param.getOrDefault(COUNT, 0), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        // The reply is read strictly in sequence, so any field read with the wrong width misaligns
        // every field after it.
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(TOTAL_COUNT, IntCodec.INSTANCE.readFrom(in));
        reply.put(MIN_DECIMAL, ShortCodec.INSTANCE.readFrom(in));
        reply.put(MAX_DECIMAL, ShortCodec.INSTANCE.readFrom(in));
        // This page count, not TOTAL_COUNT, sets how many rows are read. decode only stores
        // TOTAL_COUNT and never uses it.
        int count = ShortCodec.INSTANCE.readFrom(in);
        List<DataMap> rows = new ArrayList<DataMap>();
        for (int i = 0; i < count; i++) {
            // Each row is a fresh DataMap keyed by the Packet2 field constants themselves.
            DataMap row = new DataMap();
            for (Packet2 field : ROW_FIELDS) {
                // FIELDS plays no part here. The parser of each field in ROW_FIELDS reads that
                // field's own width, one field after another.
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        // A page count of zero still stores an empty list under ROWS, not null.
        reply.put(ROWS, rows);
        return reply;
    }
}
