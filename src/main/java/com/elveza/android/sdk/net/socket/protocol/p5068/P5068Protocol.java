package com.elveza.android.sdk.net.socket.protocol.p5068;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5068 of the linux quote line asked for chosen fields of named stocks (the self-stock
 * money-flow list). The request starts as RankingFields' does: the stock type (two bytes), the
 * board id (two bytes, 0), the codes (a two-byte count, then each string), the sort field (two
 * bytes: the field's id in FIELD_IDS, 0 for the codes' order), the sort order (two bytes:
 * SortType), the start (START_POSITION plus OFFSET) and the count (two bytes each); then the
 * request flag (two bytes) and the asked fields (a two-byte count, then each field's id). The
 * reply is the count of all rows and the count of the page's rows (two bytes each), the answered
 * fields (a two-byte count, then each id), then per row its market (two bytes) and those fields in
 * that order, put under RESPONSE_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5068)
public class P5068Protocol extends Converter<DataMap, byte[]> {

    public static final DataKey<StockType> STOCK_TYPE = DataKey.of("$p5068f_stockType");
    public static final DataKey<Short> REQUEST_FLAG = DataKey.of("$p5068f_requestFlag");
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5068f_requestFields");
    public static final DataKey<String[]> STOCK_CODES = DataKey.of("$p5068f_stockCodes");
    public static final DataKey<Integer> START_POSITION = DataKey.of("$p5068f_startPosition");
    public static final DataKey<Integer> OFFSET = DataKey.of("$p5068f_offset");
    public static final DataKey<Short> REQUEST_COUNT = DataKey.of("$p5068f_requestCount");
    public static final DataKey<Short> SORT_FIELD = DataKey.of("$p5068f_sortField");
    public static final DataKey<SortType> SORT_TYPE = DataKey.of("$p5068f_sortType");
    public static final DataKey<Short> TOTAL = DataKey.of("$p5068f_total");
    public static final DataKey<List<DataMap>> RESPONSE_LIST = DataKey.of("$p5068f_responseList");

    /** Sent with every row, asked or not. */
    public static final Packet2<Short, ShortCodec> MARKET = Packet2.of("$p5068f_market", ShortCodec.INSTANCE);

    public static final Packet2<String, StringParser> CODE_WITH_MARKET = Packet2.of("$p5068f_codeWithMarket", StringParser.UTF8);
    public static final Packet2<String, StringParser> NAME = Packet2.of("$p5068f_name", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> LAST_SALE = Packet2.of("$p5068f_lastSale", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> CHANGE = Packet2.of("$p5068f_change", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> NET_INFLOW = Packet2.of("$p5068f_netInflow", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> TODAY_INCREASE = Packet2.of("$p5068f_todayIncrease", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> TODAY_RANK = Packet2.of("$p5068f_todayRank", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> THREE_DAY_INCREASE = Packet2.of("$p5068f_threeDayIncrease", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> THREE_DAY_RANK = Packet2.of("$p5068f_threeDayRank", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> TEN_DAY_INCREASE = Packet2.of("$p5068f_tenDayIncrease", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> TEN_DAY_RANK = Packet2.of("$p5068f_tenDayRank", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> MARKET_TIME = Packet2.of("$p5068f_marketTime", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> RONG_ZI_RONG_QUAN_FLAG = Packet2.of("$p5068f_rongZiRongQuanFlag", ShortCodec.INSTANCE);
    /** The sign of the change (1 up, -1 down, 0 flat). */
    public static final Packet2<Integer, IntCodec> CHANGE_SIGN = Packet2.of("$p5068f_changeSign", IntCodec.INSTANCE);

    private static final List<Packet2> FIELDS = Arrays.<Packet2>asList(CODE_WITH_MARKET, NAME, LAST_SALE, CHANGE,
            NET_INFLOW, TODAY_INCREASE, TODAY_RANK, THREE_DAY_INCREASE, THREE_DAY_RANK, TEN_DAY_INCREASE,
            TEN_DAY_RANK, MARKET_TIME, RONG_ZI_RONG_QUAN_FLAG, CHANGE_SIGN);

    /** The wire ids of the fields. */
    public static final FieldIds FIELD_IDS = new FieldIds();

    public static class FieldIds {
        /** The field's id (its place in FIELDS from 1), 0 for a field of another protocol. */
        public Integer getId(Packet2 field) {
            return FIELDS.indexOf(field) + 1;
        }

        /** The field of this id, or null. */
        public Packet2 getField(int id) {
            return id >= 1 && id <= FIELDS.size() ? FIELDS.get(id - 1) : null;
        }
    }

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(STOCK_TYPE, StockType.T0_ZI_XUAN).toValue(), out);
        ShortCodec.INSTANCE.writeTo((short) 0, out);
        String[] codes = param.getOrDefault(STOCK_CODES, new String[0]);
        ShortCodec.INSTANCE.writeTo((short) codes.length, out);
        for (String code : codes) {
            StringParser.UTF8.writeTo(code, out);
        }
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(SORT_FIELD, (short) 0), out);
        SortType sortType = param.get(SORT_TYPE);
        ShortCodec.INSTANCE.writeTo(sortType == null ? (short) 0 : sortType.toValue(), out);
        int start = param.getOrDefault(START_POSITION, 0) + param.getOrDefault(OFFSET, 0);
        ShortCodec.INSTANCE.writeTo((short) start, out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_COUNT, (short) 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_FLAG, (short) 0), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo(FIELD_IDS.getId(field).shortValue(), out);
        }
        return out.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(TOTAL, ShortCodec.INSTANCE.readFrom(in));
        int count = ShortCodec.INSTANCE.readFrom(in);
        int fieldCount = ShortCodec.INSTANCE.readFrom(in);
        Packet2[] fields = new Packet2[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            fields[i] = FIELD_IDS.getField(ShortCodec.INSTANCE.readFrom(in));
        }
        List<DataMap> rows = new ArrayList<DataMap>();
        for (int i = 0; i < count; i++) {
            DataMap row = new DataMap();
            row.put(MARKET, ShortCodec.INSTANCE.readFrom(in));
            for (Packet2 field : fields) {
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        reply.put(RESPONSE_LIST, rows);
        return reply;
    }
}
