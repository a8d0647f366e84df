package com.elveza.android.sdk.net.socket.protocol.p5059;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5059 of the linux quote line: the quotes of a list of stocks (request type 3: the codes
 * the request names), sorted by one field. The request is the request type (two bytes), the asked
 * fields (a two-byte count, then each field's id), the start position (two bytes), the codes (a
 * two-byte count, then each string), the sort field's id and the sort order (two bytes each). The
 * reply is the more flag (two bytes, 1 when rows follow the page) and the count of the page's rows
 * (two bytes), then per row every field of FIELDS in order (code and name strings, price eight
 * bytes, price decimals two, yesterday's close eight), put under RESULT_LIST. Field ids: 1 code, 2 name,
 * 3 price, 4 price decimals, 5 yesterday's close.
 * This layout is this app's own; the quote socket
 * stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5059)
public class P5059 extends Converter<DataMap, byte[]> {

    public static final DataKey<RequestType> REQUEST_TYPE = DataKey.of("$p5059_requestType");
    public static final DataKey<Packet2<?, ?>[]> REQUEST_FIELDS = DataKey.of("$p5059_requestFields");
    public static final DataKey<Integer> POSITION = DataKey.of("$p5059_position");
    public static final DataKey<Integer> SORT_COLUMN = DataKey.of("$p5059_sortColumn");
    public static final DataKey<String[]> SELF_STOCK_CODES = DataKey.of("$p5059_selfStockCodes");
    public static final DataKey<Integer> SELF_STOCK_COUNT = DataKey.of("$p5059_selfStockCount");
    public static final DataKey<Short> SELF_STOCK_SORT_COLUMN = DataKey.of("$p5059_selfStockSortColumn");
    public static final DataKey<SortType> SORT_TYPE = DataKey.of("$p5059_sortType");
    /** Whether the server holds rows after this page. */
    public static final DataKey<Boolean> MORE_FLAG = DataKey.of("$p5059_moreFlag");
    public static final DataKey<List<DataRecord>> RESULT_LIST = DataKey.of("$p5059_resultList");

    public static final Packet2<String, StringParser> CODE = Packet2.of("$p5059_code", StringParser.UTF8);
    public static final Packet2<String, StringParser> NAME = Packet2.of("$p5059_name", StringParser.UTF8);
    public static final Packet2<Long, LongCodec> PRICE = Packet2.of("$p5059_price", LongCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> DECIMAL = Packet2.of("$p5059_decimal", ShortCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> YESTERDAY_PRICE = Packet2.of("$p5059_yesterdayPrice", LongCodec.INSTANCE);

    private static final List<Packet2<?, ?>> FIELDS = Arrays.<Packet2<?, ?>>asList(CODE, NAME, PRICE, DECIMAL, YESTERDAY_PRICE);

    /** The wire ids of the fields. */
    public static final FieldIds FIELD_IDS = new FieldIds();

    public static class FieldIds {
        /** The field's id (its place in FIELDS from 1), 0 for a field of another protocol. */
        public Integer idOf(Packet2<?, ?> field) {
            return FIELDS.indexOf(field) + 1;
        }
    }

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_TYPE, RequestType.T3_SELF_STOCK).toValue(), out);
        Packet2<?, ?>[] fields = param.getOrDefault(REQUEST_FIELDS, new Packet2<?, ?>[0]);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2<?, ?> field : fields) {
            ShortCodec.INSTANCE.writeTo(FIELD_IDS.idOf(field).shortValue(), out);
        }
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(POSITION, 0).shortValue(), out);
        String[] codes = param.getOrDefault(SELF_STOCK_CODES, new String[0]);
        int count = Math.min(codes.length, param.getOrDefault(SELF_STOCK_COUNT, codes.length));
        ShortCodec.INSTANCE.writeTo((short) count, out);
        for (int i = 0; i < count; i++) {
            StringParser.UTF8.writeTo(codes[i], out);
        }
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(SELF_STOCK_SORT_COLUMN, (short) 0), out);
        SortType sortType = param.get(SORT_TYPE);
        ShortCodec.INSTANCE.writeTo(sortType == null ? (short) 0 : sortType.toValue(), out);
        return out.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(MORE_FLAG, ShortCodec.INSTANCE.readFrom(in) == 1);
        int count = ShortCodec.INSTANCE.readFrom(in);
        List<DataRecord> rows = new ArrayList<DataRecord>();
        for (int i = 0; i < count; i++) {
            DataRecord row = new DataRecord();
            for (Packet2 field : FIELDS) {
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        reply.put(RESULT_LIST, rows);
        return reply;
    }
}
