package com.elveza.android.network.manager;

import com.elveza.android.network.bean.DdeBaseInfo;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.DdeHttpRequest;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.PacketWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Packets of the DDE lists (DDX/DDY/DDZ money-flow figures) of the quote servers' HTTP protocol.
 * Numbers little-endian, texts a 2-byte length then UTF-8.
 * <ul>
 * <li>{@link #DDE_STOCKS} request: range (1: list of codes, 1-5: the market lists of the DDE
 * menu), request type (1 today, 5 five days, 10 ten days, 11 red days), sort column, sort order
 * (0 descending), start (4), count (4), codes (2-byte count, then texts).</li>
 * <li>{@link #DDE_BOARDS} request: market, request type, sort column, sort order, start (4),
 * count (4), board kind (1 region, 2 industry, 3 concept).</li>
 * <li>{@link #DDE_BOARD_MEMBERS} request: range, request type, sort column, sort order, start
 * (4), count (4), board id (4): the stocks of one board.</li>
 * <li>Answer of each: request type (1), rows of the whole list (4), rows sent (2), per row code,
 * name, price decimals (1), price (4), change rate in hundredths of a percent (4), then DDX, DDY,
 * DDZ in thousandths (4 each) for types up to 10, or the counts of red days in a row, of the
 * last five and of the last ten days (2 each) for the others.</li>
 * </ul>
 */
public class MinuteRequestFactory {

    public static final int DDE_STOCKS = 5521;
    public static final int DDE_BOARDS = 5522;
    public static final int DDE_BOARD_MEMBERS = 5524;

    /** range 0 with codes: those stocks only (the self-stock list); codes may be null otherwise. */
    public static DataRequest createDdeRequest(int range, int reqType, int sortType, int sortOrder,
            int start, int count, Vector<String> codes) {
        PacketWriter writer = new PacketWriter(DDE_STOCKS);
        writer.writeByte(range);
        writer.writeByte(reqType);
        writer.writeByte(sortType);
        writer.writeByte(sortOrder);
        writer.writeInt(start);
        writer.writeInt(count);
        writer.writeShort(codes == null ? 0 : codes.size());
        if (codes != null) {
            for (String code : codes) {
                writer.writeString(code);
            }
        }
        return new DdeHttpRequest(writer);
    }

    public static DataRequest createBankuaiDdeRequest(int market, int reqType, int sortType, int sortOrder,
            int start, int count, int boardKind) {
        PacketWriter writer = new PacketWriter(DDE_BOARDS);
        writer.writeByte(market);
        writer.writeByte(reqType);
        writer.writeByte(sortType);
        writer.writeByte(sortOrder);
        writer.writeInt(start);
        writer.writeInt(count);
        writer.writeByte(boardKind);
        return new DdeHttpRequest(writer);
    }

    public static DataRequest createListRequest(int range, int reqType, int sortType, int sortOrder,
            int start, int count, int boardId) {
        PacketWriter writer = new PacketWriter(DDE_BOARD_MEMBERS);
        writer.writeByte(range);
        writer.writeByte(reqType);
        writer.writeByte(sortType);
        writer.writeByte(sortOrder);
        writer.writeInt(start);
        writer.writeInt(count);
        writer.writeInt(boardId);
        return new DdeHttpRequest(writer);
    }

    /**
     * The rows of the DDE answers in the response (stock lists, then board lists, then board
     * members), each carrying the total of its own list; null when the response holds none.
     */
    public static List<DdeBaseInfo> parseDdeList(PacketResponse response) {
        List<DdeBaseInfo> list = null;
        for (int key : new int[] { DDE_STOCKS, DDE_BOARDS, DDE_BOARD_MEMBERS }) {
            byte[] payload = response.getPayload(key);
            if (payload == null) {
                continue;
            }
            if (list == null) {
                list = new ArrayList<DdeBaseInfo>();
            }
            readRows(new ByteStreamReader(payload), list);
        }
        return list;
    }

    private static void readRows(ByteStreamReader reader, List<DdeBaseInfo> list) {
        int reqType = reader.readByte();
        int total = reader.readInt();
        int rows = reader.readUnsignedShort();
        for (int i = 0; i < rows; i++) {
            DdeBaseInfo info = new DdeBaseInfo();
            info.setReqType(reqType);
            info.setTotcalCnt(total);
            info.setCode(reader.readUtf8String());
            info.setName(reader.readUtf8String());
            info.setDecimalNum(reader.readByte());
            info.setPrice(String.valueOf(reader.readInt()));
            info.setDeltaRate(String.valueOf(reader.readInt()));
            if (reqType <= 10) {
                info.setDdx(String.valueOf(reader.readInt()));
                info.setDdy(String.valueOf(reader.readInt()));
                info.setDdz(String.valueOf(reader.readInt()));
            } else {
                info.setContinueDaysRed(reader.readShort());
                info.setFiveDaysRed(reader.readShort());
                info.setTenDaysRed(reader.readShort());
            }
            list.add(info);
        }
    }

    /** Logs which DDE answers the response holds and their sizes. */
    public static void logResponse(PacketResponse response) {
        StringBuilder text = new StringBuilder("dde response:");
        for (int key : new int[] { DDE_STOCKS, DDE_BOARDS, DDE_BOARD_MEMBERS }) {
            byte[] payload = response.getPayload(key);
            if (payload != null) {
                text.append(' ').append(key).append('=').append(payload.length);
            }
        }
        com.elveza.android.util.Logger3.log("MinuteRequestFactory", text.toString());
    }

    /** The DDE figures of one stock: {@link #createDdeRequest} for that code alone. */
    public static DataRequest create(String code, byte serverType) {
        Vector<String> codes = new Vector<String>();
        codes.add(code);
        return createDdeRequest(0, 0, 0, 0, 0, 1, codes);
    }
}
