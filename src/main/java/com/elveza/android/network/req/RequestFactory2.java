package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.CacheRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The field packet ({@link #FIELDS}) of a list of stocks: the fields asked for by their ids.
 * Request: sort field, sort order, start, count, flag (1 each), the field ids (count 2, ids 2
 * each), the codes (count 2, texts). Answer for the first code: stock count (1), 0 (1: the fields
 * that follow are one byte each), field count (1), the fields' values, buy price (4), sell price
 * (4), volume flag (1), buy-point flag (1), sell-point flag (1).
 * <p>
 * The DDE figures of a list of stocks ({@link #DDE_FIELDS}, this project's own layout): range (1,
 * 0: the codes given), sort field (2, a field id; 0 keeps the order of the codes), sort order (1,
 * 0 descending), start (4), count (4), the field ids (count 2, ids 2 each), the codes (count 2,
 * texts). Fields: 1 code, 2 name, 3 price, 4 change rate, 5 change, 126 DDX, 127 DDY, 128 DDZ,
 * 129 5-day DDX, 130 5-day DDY, 131 10-day DDX, 132 10-day DDY, 133 red days in a row, 134 red
 * days of the last 5, 135 of the last 10. Answer: rows of the whole list (4), the field ids
 * (count 2, ids 2 each), rows sent (2), per row code, name, price decimals (1) and each other
 * asked field as a 4-byte number (price and change in the price's decimals, rate in hundredths of
 * a percent, DDX/DDY/DDZ in thousandths).
 * <p>
 * The five-minute ranks ({@link #createRankRequest}) are the list-range form of {@link #FIELDS}:
 * 1 (1), list range (1), sort field (2), order (1, 1 largest first), start (2), count (2), 0 (1),
 * field count (1), field ids (1 each): 1 code, 2 name, 3 price, 16 previous close, 173 change rate
 * and 174 change over the last five minutes. Answer: list range (1), 0 (1), field count (1), the
 * field ids (1 each), rows of the whole list (2), rows sent (2), per row its price decimals (1),
 * code and name as texts and each other field as a 4-byte number.
 */
public class RequestFactory2 {

    public static final int FIELDS = 5028;
    public static final int DDE_FIELDS = 5527;

    /** codes null: none (the answer is empty). */
    public static BaseRequest createDDERequest(int range, int sortField, byte sortOrder, int start, int count,
            int[] fields, String[] codes) {
        PacketWriter writer = new PacketWriter(DDE_FIELDS);
        writer.writeByte(range);
        writer.writeShort(sortField);
        writer.writeByte(sortOrder);
        writer.writeInt(start);
        writer.writeInt(count);
        writer.writeShortArray(fields);
        writer.writeStringArray(codes == null ? new String[0] : codes);
        return new DataRequest(writer);
    }

    /** The rank table's order 0 (its down arrow) asks the largest first. */
    public static BaseRequest createRankRequest(int listRange, int sortField, int sortOrder, int start, int count) {
        PacketWriter writer = new PacketWriter(FIELDS);
        writer.writeByte(1);
        writer.writeByte(listRange);
        writer.writeShort(sortField);
        writer.writeByte(sortOrder == 0 ? 1 : 0);
        writer.writeShort(start);
        writer.writeShort(count);
        writer.writeByte(0);
        writer.writeByte(RANK_FIELDS.length);
        for (int field : RANK_FIELDS) {
            writer.writeByte(field);
        }
        return new CacheRequest(writer);
    }

    public static BaseRequest create(int listType, int sortField, int sortOrder, int start, int count, int flag,
            int[] fields, java.util.Vector<String> codes) {
        PacketWriter writer = new PacketWriter(FIELDS);
        writer.writeByte(listType);
        writer.writeShort(sortField);
        writer.writeByte(sortOrder);
        writer.writeShort(start);
        writer.writeShort(count);
        writer.writeByte(flag);
        writer.writeByte(fields.length);
        for (int field : fields) {
            writer.writeByte(field);
        }
        writer.writeStringVector(codes);
        return new DataRequest(writer);
    }

    /**
     * A page of a board's stocks (list range 10, the board id after the fields, 2 bytes) with the
     * asked fields, in the list-range form of {@link #FIELDS}; order 0 asks the largest first.
     */
    public static BaseRequest createHsRanking(int listRange, int sortField, int sortOrder, int start, int count,
            int[] fields, int blockId) {
        PacketWriter writer = new PacketWriter(FIELDS);
        writer.writeByte(1);
        writer.writeByte(listRange);
        writer.writeShort(sortField);
        writer.writeByte(sortOrder == 0 ? 1 : 0);
        writer.writeShort(start);
        writer.writeShort(count);
        writer.writeByte(0);
        writer.writeByte(fields.length);
        for (int field : fields) {
            writer.writeByte(field);
        }
        writer.writeShort(blockId);
        return new DataRequest(writer);
    }

    static final int[] RANK_FIELDS = { 1, 2, 3, 16, 173, 174 };

    public static BaseRequest createFieldRequest(int sortField, int sortOrder, int start, int count, int flag,
            int[] fields, String[] codes) {
        PacketWriter writer = new PacketWriter(FIELDS);
        writer.writeByte(sortField);
        writer.writeByte(sortOrder);
        writer.writeByte(start);
        writer.writeByte(count);
        writer.writeByte(flag);
        writer.writeShortArray(fields);
        writer.writeStringArray(codes);
        return new DataRequest(writer);
    }
    /**
     * The option lists of an underlying ({@link #OPTIONS}, this project's own layout): list type (1:
     * 0 the underlying's own quote, 32 its options, 34 its calls, 35 its puts), kind (1: 0 all, 1
     * calls, 2 puts), sort field (2, a field id; 1 by code), order (1, 0 largest first), start (2),
     * count (2), expiration (4, yyyymm; 0 all), the underlying's code (text), the field ids (count 2,
     * ids 2 each). Answer: list type (1), the underlying's expirations (count 1, 4 each), the field
     * ids (count 2, ids 2 each), rows of the whole list (2), rows sent (2), per row code, name, price decimals (1) and each asked field but
     * code and name as a 4-byte number.
     */
    public static final int OPTIONS = 5540;

    /** The options of the underlying code: listType 32, kind the list's tab (0 all, 1 calls, 2 puts). */
    public static BaseRequest createRequest(int listType, int sortField, int sortOrder, int start, int count,
            int[] fields, String code, int kind) {
        return options(listType, kind, sortField, sortOrder, start, count, 0, code, fields);
    }

    /** The quote of the first code (list type 0). */
    public static BaseRequest createQuoteRequest(int listType, int sortField, int sortOrder, int start, int count,
            int[] fields, String[] codes) {
        return options(listType, 0, sortField, sortOrder, start, count, 0, codes[0], fields);
    }

    /** The calls (34) or puts (35) of the underlying code expiring in the month given (0 all). */
    public static BaseRequest createOptionRequest(int listType, int sortField, int sortOrder, int start, int count,
            int[] fields, String code, int expiration) {
        return options(listType, 0, sortField, sortOrder, start, count, expiration, code, fields);
    }

    private static BaseRequest options(int listType, int kind, int sortField, int sortOrder, int start, int count,
            int expiration, String code, int[] fields) {
        PacketWriter writer = new PacketWriter(OPTIONS);
        writer.writeByte(listType);
        writer.writeByte(kind);
        writer.writeShort(sortField);
        writer.writeByte(sortOrder);
        writer.writeShort(start);
        writer.writeShort(count);
        writer.writeInt(expiration);
        writer.writeString(code == null ? "" : code);
        writer.writeShortArray(fields);
        return new DataRequest(writer);
    }

    /** {@link #createFieldRequest} with a list type first (0: the codes given). */
    public static BaseRequest build(int listType, int sortField, int sortOrder, int start, int count, int flag,
            int[] fields, java.util.Vector<String> codes) {
        return createFieldRequest(sortField, sortOrder, start, count, flag, fields, codes.toArray(new String[0]));
    }
}
