/*
 * Stand-in for the history line's minute rows of a past day (protocol 6025 of the app's quote
 * servers, which cannot be had): answers it on the quote socket stand-in from
 * quote/minutehistory.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Little-endian numbers, strings a 2-byte length then UTF-8. Request = protocol version (2), client
 * kind (2), client version (4), fee flag (1), the day (8, yyyyMMdd), compress flag (1), market id
 * (8), code without market (string). Reply = fee flag, the day, compress flag, market id, code
 * (as asked), the row count (2), the day's previous close (4), then per row its time (2, HHmm),
 * price (8), average price (8), volume (8) and amount (8): the rows of that code and day (none for
 * a day the file does not hold).
 */
class MinuteHistoryStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int at = 2 + 2 + 4;
        byte fee = body[at];
        long day = readLong(body, at + 1);
        byte compress = body[at + 9];
        long marketId = readLong(body, at + 10);
        at += 18;
        int len = (body[at] & 0xFF) | ((body[at + 1] & 0xFF) << 8);
        String code = new String(body, at + 2, len, UTF8);
        List<String[]> rows = new ArrayList<String[]>();
        int prevClose = 0;
        for (String[] row : stub.table("minutehistory.txt")) {
            if (row.length >= 8 && row[0].substring(2).equals(code) && Long.parseLong(row[1]) == day) {
                rows.add(row);
                prevClose = Integer.parseInt(row[2].trim());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fee);
        writeLong(out, day);
        out.write(compress);
        writeLong(out, marketId);
        byte[] bytes = code.getBytes(UTF8);
        writeLong(out, bytes.length, 2);
        out.write(bytes, 0, bytes.length);
        writeLong(out, rows.size(), 2);
        writeLong(out, prevClose, 4);
        for (String[] row : rows) {
            writeLong(out, Integer.parseInt(row[3].trim()), 2);
            for (int c = 4; c <= 7; c++) {
                writeLong(out, Long.parseLong(row[c].trim()));
            }
        }
        return out.toByteArray();
    }

    private static long readLong(byte[] b, int at) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v |= ((long) (b[at + i] & 0xFF)) << (8 * i);
        }
        return v;
    }

    private static void writeLong(ByteArrayOutputStream out, long v) {
        writeLong(out, v, 8);
    }

    private static void writeLong(ByteArrayOutputStream out, long v, int width) {
        for (int i = 0; i < width; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
