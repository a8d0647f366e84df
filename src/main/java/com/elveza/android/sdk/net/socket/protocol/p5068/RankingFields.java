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
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5068 of the linux quote line: a sorted page of a ranking list (a market, a board's
 * members, or the boards of one kind). The request is the stock type (two bytes), the board id
 * (two bytes, 0 for a whole market), the codes (a two-byte count, then each string), the sort
 * field (two bytes: the field's number, its place in FIELDS from 1, 0 for the server's order),
 * the sort order (two bytes: 0 none, 1 ascending, 2 descending), the start and the count (two
 * bytes each). The reply is the count of all rows and the count of the page's rows (two bytes
 * each), then per row every field of FIELDS in order, put under RANK_LIST.
 * This layout is this app's own; the quote
 * socket stand-in speaks the same.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5068)
public class RankingFields extends Converter<DataMap, byte[]> {

    public static final DataKey<StockType> STOCK_TYPE = DataKey.of("$p5068_stockType");
    public static final DataKey<Short> BOARD = DataKey.of("$p5068_board");
    public static final DataKey<String[]> CODES = DataKey.of("$p5068_codes");
    public static final DataKey<Packet2> SORT_FIELD = DataKey.of("$p5068_sortField");
    public static final DataKey<Short> SORT_ORDER = DataKey.of("$p5068_sortOrder");
    public static final DataKey<Short> START = DataKey.of("$p5068_start");
    public static final DataKey<Short> COUNT = DataKey.of("$p5068_count");
    public static final DataKey<Short> TOTAL = DataKey.of("$p5068_total");
    public static final DataKey<List<DataMap>> RANK_LIST = DataKey.of("$p5068_rankList");

    public static final Packet2<String, StringParser> CODE = Packet2.of("$p5068_code", StringParser.UTF8);
    public static final Packet2<String, StringParser> NAME = Packet2.of("$p5068_name", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> DECIMALS = Packet2.of("$p5068_decimals", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> PRICE = Packet2.of("$p5068_price", IntCodec.INSTANCE);
    /** 涨幅, in 0.01 %. */
    public static final Packet2<Integer, IntCodec> CHANGE_RATE = Packet2.of("$p5068_changeRate", IntCodec.INSTANCE);
    /** 主力净流入, in 10,000 yuan. */
    public static final Packet2<Integer, IntCodec> MAIN_NET_INFLOW = Packet2.of("$p5068_mainNetInflow", IntCodec.INSTANCE);

    private static final List<Packet2> FIELDS = Arrays.<Packet2>asList(CODE, NAME, DECIMALS, PRICE, CHANGE_RATE,
            MAIN_NET_INFLOW);

    /** The column a ranking list sorts by when no other is asked for. */
    public static final Packet2 rankingField = CHANGE_RATE;
    /** The column a money-flow list sorts by when no other is asked for. */
    public static final Packet2 moneyFlowField = MAIN_NET_INFLOW;

    /** Sort columns by their field number (a link or a saved sort names them so). */
    public static class SortFieldLookup {
        /** The field of this number, or null when no field has it. */
        public static Packet2 lookup(short fieldNumber) {
            return fieldNumber >= 1 && fieldNumber <= FIELDS.size() ? FIELDS.get(fieldNumber - 1) : null;
        }
    }

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(STOCK_TYPE, StockType.T0_ZI_XUAN).toValue(), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(BOARD, (short) 0), out);
        String[] codes = param.getOrDefault(CODES, new String[0]);
        ShortCodec.INSTANCE.writeTo((short) codes.length, out);
        for (String code : codes) {
            StringParser.UTF8.writeTo(code, out);
        }
        Packet2 sortField = param.get(SORT_FIELD);
        ShortCodec.INSTANCE.writeTo((short) (FIELDS.indexOf(sortField) + 1), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(SORT_ORDER, (short) 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(START, (short) 0), out);
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(COUNT, (short) 0), out);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(TOTAL, ShortCodec.INSTANCE.readFrom(in));
        int count = ShortCodec.INSTANCE.readFrom(in);
        List<DataMap> rows = new ArrayList<DataMap>();
        for (int i = 0; i < count; i++) {
            DataMap row = new DataMap();
            for (Packet2 field : FIELDS) {
                row.put(field, field.getParser().readFrom(in));
            }
            rows.add(row);
        }
        reply.put(RANK_LIST, rows);
        return reply;
    }
}
