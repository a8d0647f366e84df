/*
 * Stand-in for the trade pages' quote protocols of the app's quote servers (which cannot be had):
 * the price board fields of 5056 and 5512, the deals 5513 and the trading sessions 5504, answered
 * from quote/tradeboard.txt, quote/hkdeals.txt and quote/sessions.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * <ul>
 * <li>5056 fields 16-42: latest, previous close, high, low, upper and lower limit (8 bytes each),
 * the decimals (2), sell prices 1-5, sell amounts 1-5, buy prices 1-5, buy amounts 1-5 (8 each).</li>
 * <li>5512 fields 7-54: previous close, open, latest, high, low, upper and lower limit (8 each), the
 * decimals (2), then for sell levels 1-10 and buy levels 1-10 a price and its amount (8 each);
 * fields 55-97 the stock screen's price board, see write5512Board (and 5056 fields 43-64, see
 * write5056Board).</li>
 * <li>5513 deals: request = push type (2), stock code; reply = the deal count (4), a 2-byte row
 * count, per row time (4), price (4), volume (8), amount (8), side (1).</li>
 * <li>5504 sessions: request = stock code; reply = a 2-byte count, per segment start and end (4
 * each), the segments of the code's market.</li>
 * </ul>
 * The limits are the previous close plus and less 10 % (rounded) for Shanghai and Shenzhen codes,
 * 0 (none) for others. A code the board file lacks has 0 everywhere and decimals 2; a level the
 * row lacks has price and amount 0.
 */
final class TradeBoardStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private TradeBoardStub() {
    }

    /** Writes the value of 5056 field 16-42 of the code. */
    static void write5056(String code, int field, ByteArrayOutputStream out, QuoteSocketStub stub) throws IOException {
        String[] row = board(code, stub);
        switch (field) {
            case 16: writeLong(out, num(row, 3)); break;
            case 17: writeLong(out, num(row, 2)); break;
            case 18: writeLong(out, num(row, 5)); break;
            case 19: writeLong(out, num(row, 6)); break;
            case 20: writeLong(out, limit(code, num(row, 2), 11)); break;
            case 21: writeLong(out, limit(code, num(row, 2), 9)); break;
            case 22: writeShort(out, (int) num(row, 1)); break;
            default:
                int level = field - 23;
                writeLong(out, level(row, 7 + level / 5, level % 5));
        }
    }

    /** Writes the value of 5512 field 7-54 of the code. */
    static void write5512(String code, int field, ByteArrayOutputStream out, QuoteSocketStub stub) throws IOException {
        String[] row = board(code, stub);
        switch (field) {
            case 7: writeLong(out, num(row, 2)); break;
            case 8: writeLong(out, num(row, 4)); break;
            case 9: writeLong(out, num(row, 3)); break;
            case 10: writeLong(out, num(row, 5)); break;
            case 11: writeLong(out, num(row, 6)); break;
            case 12: writeLong(out, limit(code, num(row, 2), 11)); break;
            case 13: writeLong(out, limit(code, num(row, 2), 9)); break;
            case 14: writeShort(out, (int) num(row, 1)); break;
            default:
                int at = field - 15;
                int side = at / 20;
                int level = at % 20 / 2;
                writeLong(out, level(row, 7 + side * 2 + at % 2, level));
        }
    }

    /**
     * Writes the value of 5512 field 55-97 of the code (the stock screen's price board): numbers
     * from quote/boardfields.txt (a field not there is 0, a name ""), the
     * order book (95) as fields 15-54, the packed levels (96) from the board's levels (no order
     * counts: 0), the code itself (97).
     */
    static void write5512Board(String code, int field, ByteArrayOutputStream out, QuoteSocketStub stub) throws IOException {
        String value = boardValue(5512, code, field, field == 80 || field == 83 ? "" : "0", stub);
        if (field == 95) {
            for (int f = 15; f <= 54; f++) {
                write5512(code, f, out, stub);
            }
        } else if (field == 96) {
            String[] row = board(code, stub);
            for (int order = 0; order < 20; order++) {
                int side = order < 10 ? 0 : 1;
                int level = order < 10 ? 9 - order : order - 10;
                writeLong(out, level(row, 7 + side * 2, level) & 0x3FFFFFL);
                writeLong(out, level(row, 8 + side * 2, level));
            }
        } else if (field == 97 || field == 80 || field == 83) {
            byte[] text = (field == 97 ? code : value).getBytes(UTF8);
            writeShort(out, text.length);
            out.write(text);
        } else if (field == 61 || field == 65 || field == 78 || field == 79 || field == 98) {
            out.write(Integer.parseInt(value));
        } else if (field == 94) {
            writeShort(out, Integer.parseInt(value));
        } else if (field == 59 || field == 60 || field == 75 || field == 76 || (field >= 84 && field <= 86) || (field >= 91 && field <= 93) || field == 99) {
            writeInt(out, Integer.parseInt(value));
        } else {
            writeLong(out, Long.parseLong(value));
        }
    }

    /**
     * Writes the value of 5056 field 43-64 of the code (the stock screen's price board): the open
     * (43) from the board, the finance data sets (55-57) empty, the code itself (64), the others
     * from quote/boardfields.txt (a field not there is 0).
     */
    static void write5056Board(String code, int field, ByteArrayOutputStream out, QuoteSocketStub stub) throws IOException {
        String value = boardValue(5056, code, field, "0", stub);
        if (field == 43) {
            writeLong(out, num(board(code, stub), 4));
        } else if (field == 64) {
            byte[] text = code.getBytes(UTF8);
            writeShort(out, text.length);
            out.write(text);
        } else if (field == 48) {
            writeShort(out, Integer.parseInt(value));
        } else if (field == 54 || field >= 60) {
            writeInt(out, Integer.parseInt(value));
        } else if (field < 55 || field > 57) {
            writeLong(out, Long.parseLong(value));
        }
    }

    /** A value of quote/boardfields.txt (protocol, code, field, value), or the default. */
    private static String boardValue(int protocol, String code, int field, String value, QuoteSocketStub stub) throws IOException {
        for (String[] row : stub.table("boardfields.txt")) {
            if (Integer.parseInt(row[0].trim()) == protocol && row[1].equals(code) && Integer.parseInt(row[2].trim()) == field) {
                value = row.length > 3 ? row[3].trim() : "";
            }
        }
        return value;
    }

    static byte[] answer5513(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        List<String[]> deals = new ArrayList<String[]>();
        for (String[] row : stub.table("hkdeals.txt")) {
            if (row[0].equals(code)) {
                deals.add(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, deals.size());
        writeShort(out, deals.size());
        for (String[] deal : deals) {
            writeInt(out, Integer.parseInt(deal[1].trim()));
            writeInt(out, Integer.parseInt(deal[2].trim()));
            writeLong(out, Long.parseLong(deal[3].trim()));
            writeLong(out, Long.parseLong(deal[4].trim()));
            out.write(Integer.parseInt(deal[5].trim()));
        }
        return out.toByteArray();
    }

    static byte[] answer5504(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        String market = market(readString(body, at));
        List<String[]> segments = new ArrayList<String[]>();
        for (String[] row : stub.table("sessions.txt")) {
            if (row[0].equals(market)) {
                segments.add(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, segments.size());
        for (String[] segment : segments) {
            writeInt(out, Integer.parseInt(segment[1].trim()));
            writeInt(out, Integer.parseInt(segment[2].trim()));
        }
        return out.toByteArray();
    }

    private static String market(String code) {
        int bar = code.indexOf('|');
        return bar > 0 ? code.substring(0, bar) : code.substring(0, Math.min(2, code.length()));
    }

    private static String[] board(String code, QuoteSocketStub stub) throws IOException {
        for (String[] row : stub.table("tradeboard.txt")) {
            if (row[0].equals(code)) {
                return row;
            }
        }
        return new String[]{code, "2", "0", "0", "0", "0", "0"};
    }

    private static long num(String[] row, int column) {
        return column < row.length ? Long.parseLong(row[column].trim()) : 0;
    }

    /** The previous close times tenths (11 upper, 9 lower) for Shanghai and Shenzhen codes. */
    private static long limit(String code, long close, int tenths) {
        String market = market(code);
        if (!"SH".equals(market) && !"SZ".equals(market)) {
            return 0;
        }
        return Math.round(close * tenths / 10.0);
    }

    private static long level(String[] row, int column, int level) {
        if (column >= row.length) {
            return 0;
        }
        String[] values = row[column].split(";");
        return level < values.length ? Long.parseLong(values[level].trim()) : 0;
    }

    private static int readShort(byte[] b, int[] at) {
        int v = (b[at[0]] & 0xFF) | ((b[at[0] + 1] & 0xFF) << 8);
        at[0] += 2;
        return v;
    }

    private static String readString(byte[] b, int[] at) {
        int len = readShort(b, at);
        String s = new String(b, at[0], len, UTF8);
        at[0] += len;
        return s;
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeLong(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
