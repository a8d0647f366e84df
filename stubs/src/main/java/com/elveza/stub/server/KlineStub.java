/*
 * Stand-in for the K-line history protocol of the app's quote history servers (which cannot be
 * had): answers 6004 of the quote socket stand-in from quote/kline.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 6004 K-line history (history line): request = code (2-byte length, UTF-8), K-line type (2;
 * 7 day, 8 week, 9 month), due date (4, yyyyMMdd; 0 = up to the latest), count (2), price
 * restoration (2). Reply = type char (1: 'd' day, 'w' week, 'M' month), the count of rows the
 * code has up to the due date (4), the count of rows sent (2), then per row date, open, high, low,
 * close (4 each) and volume, amount (8 each): the last rows up to the due date, oldest first.
 * Weeks and months are built from the days (first open, highest high, lowest low, last close,
 * summed volume and amount, dated by their last day). Other types are refused.
 * quote/kline.txt rows: code, date, open, high, low, close, volume, amount (daily bars).
 */
class KlineStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        int length = (body[0] & 0xFF) | (body[1] & 0xFF) << 8;
        String code = new String(body, 2, length, UTF8);
        at[0] = 2 + length;
        int type = readShort(body, at);
        int dueDate = readInt(body, at);
        int count = readShort(body, at);
        char typeChar;
        if (type == 7) {
            typeChar = 'd';
        } else if (type == 8) {
            typeChar = 'w';
        } else if (type == 9) {
            typeChar = 'M';
        } else {
            return null;
        }
        List<long[]> bars = new ArrayList<long[]>();
        for (String[] row : stub.table("kline.txt")) {
            if (!row[0].equals(code)) {
                continue;
            }
            long[] bar = new long[7];
            for (int i = 0; i < 7; i++) {
                bar[i] = Long.parseLong(row[i + 1].trim());
            }
            if (dueDate != 0 && bar[0] > dueDate) {
                continue;
            }
            long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            if (last != null && typeChar != 'd' && period(last[0], typeChar) == period(bar[0], typeChar)) {
                last[0] = bar[0];
                last[2] = Math.max(last[2], bar[2]);
                last[3] = Math.min(last[3], bar[3]);
                last[4] = bar[4];
                last[5] += bar[5];
                last[6] += bar[6];
            } else {
                bars.add(bar);
            }
        }
        int from = Math.max(0, bars.size() - count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(typeChar);
        writeInt(out, bars.size());
        writeShort(out, bars.size() - from);
        for (int r = from; r < bars.size(); r++) {
            long[] bar = bars.get(r);
            for (int i = 0; i < 5; i++) {
                writeInt(out, (int) bar[i]);
            }
            writeLong(out, bar[5]);
            writeLong(out, bar[6]);
        }
        return out.toByteArray();
    }

    /** The week (days since 1970-01-05, a Monday, over 7) or month of a yyyyMMdd date. */
    static long period(long date, char typeChar) {
        int y = (int) (date / 10000), m = (int) (date / 100 % 100), d = (int) (date % 100);
        if (typeChar == 'M') {
            return y * 12L + m;
        }
        long days = java.time.LocalDate.of(y, m, d).toEpochDay();
        return Math.floorDiv(days - 4, 7L);
    }

    private static int readShort(byte[] b, int[] at) {
        int v = (b[at[0]] & 0xFF) | (b[at[0] + 1] & 0xFF) << 8;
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

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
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
