package com.elveza.android.sdk.net.socket.protocol.p5528;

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
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5528 of the windows quote line asked for chosen money-flow fields of named stocks. The
 * request starts as ExtraFields' does: the request type (two bytes), the codes (a two-byte count,
 * then each string), the sort field (two bytes: the field's id in FIELD_IDS, 0 for the codes'
 * order), the sort order (two bytes: SortType), the start and the count (two bytes each); then
 * the asked fields (a two-byte count, then each field's id). The reply is the count of all rows
 * and the count of the page's rows (two bytes each), the answered fields (a two-byte count, then
 * each id), then per row those fields in that order, put under RESPONSE_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5528)
public class P5528Protocol extends Converter<DataMap, byte[]> {

    public static final DataKey<RequestType> REQUEST_TYPE = DataKey.of("$p5528f_requestType");
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5528f_requestFields");
    public static final DataKey<String[]> STOCK_CODES = DataKey.of("$p5528f_stockCodes");
    public static final DataKey<Integer> START_POSITION = DataKey.of("$p5528f_startPosition");
    public static final DataKey<Integer> REQUEST_COUNT = DataKey.of("$p5528f_requestCount");
    public static final DataKey<Short> SORT_FIELD = DataKey.of("$p5528f_sortField");
    public static final DataKey<SortType> SORT_TYPE = DataKey.of("$p5528f_sortType");
    public static final DataKey<Short> TOTAL = DataKey.of("$p5528f_total");
    public static final DataKey<List<DataMap>> RESPONSE_LIST = DataKey.of("$p5528f_responseList");

    public static final Packet2<String, StringParser> CODE_WITH_MARKET = Packet2.of("$p5528f_codeWithMarket", StringParser.UTF8);
    public static final Packet2<Short, ShortCodec> TIME_SHARE_FLAG = Packet2.of("$p5528f_timeShareFlag", ShortCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> K_LINE_FLAG = Packet2.of("$p5528f_kLineFlag", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> LAST_SALE = Packet2.of("$p5528f_lastSale", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> CHANGE = Packet2.of("$p5528f_change", IntCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> NET_INFLOW = Packet2.of("$p5528f_netInflow", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> NET_INFLOW_SPEED = Packet2.of("$p5528f_netInflowSpeed", LongCodec.INSTANCE);

    private static final List<Packet2> FIELDS = Arrays.<Packet2>asList(CODE_WITH_MARKET, TIME_SHARE_FLAG, K_LINE_FLAG,
            LAST_SALE, CHANGE, NET_INFLOW, NET_INFLOW_SPEED);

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
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_TYPE, RequestType.SelfStockCode).toValue(), out);
        String[] codes = param.getOrDefault(STOCK_CODES, new String[0]);
        ShortCodec.INSTANCE.writeTo((short) codes.length, out);
        for (String code : codes) {
            StringParser.UTF8.writeTo(code, out);
        }
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(SORT_FIELD, (short) 0), out);
        SortType sortType = param.get(SORT_TYPE);
        ShortCodec.INSTANCE.writeTo(sortType == null ? (short) 0 : sortType.toValue(), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(START_POSITION, 0).shortValue(), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_COUNT, 0).shortValue(), out);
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
            for (Packet2 field : fields) {
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        reply.put(RESPONSE_LIST, rows);
        return reply;
    }
}
