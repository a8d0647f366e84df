/*
 * Stand-in for the minute-chart protocols of the app's quote servers (which cannot be had):
 * answers 5066 of the quote socket stand-in from quote/minute.txt, and the day-base fields of
 * 5056 from quote/daybase.txt.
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
 * <li>5066 minute rows: request = push type (2), stock code, version (4: the rows the client
 * has), asked fields (2-byte count, numbers of 2 bytes: 1 time, 2 price, 3 average price, 4 volume,
 * 5 amount, 6 net value, 7 reference price, 8 high, 9 low, 10 after-hours price, 11 after-hours
 * volume). Reply = the code, the version (4: the rows the code's day has), the asked fields
 * again, the count of rows sent (2) and per row a 4-byte value of each asked field: the rows after
 * the client's version, or all of them when the client claims more rows than the day has.
 * quote/minute.txt rows: code, time (HHmm), price, average price, volume, amount, then optionally
 * the values of fields 6 to 11 (a row without them answers 0), in time order.</li>
 * <li>5056 fields 6 price decimals (a byte), 7 previous close (4), 8 name (a string), from
 * quote/daybase.txt rows: code, name, decimals, previous close (a stock not there: 2, 0, "").</li>
 * </ul>
 */
class MinuteStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        int version = readInt(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 11) {
                return null;
            }
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : stub.table("minute.txt")) {
            if (row[0].equals(code)) {
                rows.add(row);
            }
        }
        int from = version > rows.size() ? 0 : version;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, code);
        writeInt(out, rows.size());
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, rows.size() - from);
        for (int r = from; r < rows.size(); r++) {
            for (int field : fields) {
                String[] row = rows.get(r);
                writeInt(out, field < row.length ? Integer.parseInt(row[field].trim()) : 0);
            }
        }
        return out.toByteArray();
    }

    /** Writes the value of 5056 field 6, 7 or 8 of the code. */
    static void writeBase(String code, int field, ByteArrayOutputStream out, QuoteSocketStub stub) throws IOException {
        String[] base = {code, "", "2", "0"};
        for (String[] row : stub.table("daybase.txt")) {
            if (row[0].equals(code)) {
                base = row;
            }
        }
        if (field == 6) {
            out.write(Integer.parseInt(base[2].trim()));
        } else if (field == 7) {
            writeInt(out, Integer.parseInt(base[3].trim()));
        } else {
            writeString(out, base[1].trim());
        }
    }

    private static int readShort(byte[] b, int[] at) {
        int v = (b[at[0]] & 0xFF) | ((b[at[0] + 1] & 0xFF) << 8);
        at[0] += 2;
        return v;
    }

    private static int readInt(byte[] b, int[] at) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v |= (b[at[0] + i] & 0xFF) << (8 * i);
        }
        at[0] += 4;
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
        out.write((v >>> 8) & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(UTF8);
        writeShort(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
