/*
 * Stand-in for the Hong Kong money-flow protocols of the app's quote servers (which cannot be
 * had): answers the Hong Kong stock page's money-flow tab on the quote socket stand-in from the
 * data files under quote/.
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
 * <li>5525 today's flow by order size (layout this project's own, see P5525): request = push type
 * (2), code, asked fields (2-byte count, then ids 1-8: super-large, large, medium, small orders'
 * bought then sold amounts); reply = the code, one row (count 2 = 1), the asked ids again, the
 * row's asked fields (8 each) from the code's row of quote/todayflow.txt; a code not there: no
 * rows.</li>
 * <li>6100 daily money flow (see p6100.KlineHistoryProtocol): request = market id, "_" and code
 * (string; 116 Hong Kong, 1 Shanghai, 0 Shenzhen), version (2), client (1), its version (4), fee
 * (1), market (1), cycle (2, days only here), mode (1), adjustment (1), first day (4), last day (4,
 * 0 the latest), count (2); reply = count (2), then per day, oldest first, the day (4) and the net
 * flow (4, 10 thousand), the last count days on or before the last day of quote/dayflow.txt.</li>
 * <li>6125 broker holdings and 6126 short selling (layout this project's own, see P6125, P6126):
 * request = market id (8; 116 Hong Kong), code without market, cycle (2), last day (int, 0 the
 * latest), count (2); reply = count (2), then per day, oldest first, the day (int), the close (8)
 * and 6125 the shares held by brokers, 6126 the day's turnover and shorted shares (8 each): the
 * last count days on or before the last day of quote/hkholdings.txt.</li>
 * </ul>
 */
final class HkMoneyFlowStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private HkMoneyFlowStub() {
    }

    static byte[] answer(short protocolId, byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (protocolId == 5525) {
            read(body, at, 2);
            String code = readString(body, at);
            int fieldCount = (int) read(body, at, 2);
            int[] fields = new int[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                fields[i] = (int) read(body, at, 2);
            }
            String[] found = null;
            for (String[] row : stub.table("todayflow.txt")) {
                if (row[0].equals(code)) {
                    found = row;
                }
            }
            writeString(out, code);
            write(out, found == null ? 0 : 1, 2);
            write(out, fieldCount, 2);
            for (int field : fields) {
                write(out, field, 2);
            }
            if (found != null) {
                for (int field : fields) {
                    write(out, Long.parseLong(found[field]), 8);
                }
            }
            return out.toByteArray();
        }
        if (protocolId == 6100) {
            String[] marketCode = readString(body, at).split("_", 2);
            at[0] += 2 + 1 + 4 + 1 + 1 + 2 + 1 + 1 + 4; // version, client, its version, fee, market, cycle, mode, adjustment, start
            long last = read(body, at, 4);
            int count = (int) read(body, at, 2);
            String code = marketCode.length < 2 ? marketCode[0] : ("116".equals(marketCode[0]) ? "HK|"
                    : "1".equals(marketCode[0]) ? "SH" : "SZ") + marketCode[1];
            List<String[]> days = new ArrayList<String[]>();
            for (String[] row : stub.table("dayflow.txt")) {
                if (row[0].equals(code) && (last == 0 || Long.parseLong(row[1]) <= last)) {
                    days.add(row);
                }
            }
            List<String[]> shown = days.subList(Math.max(0, days.size() - count), days.size());
            write(out, shown.size(), 2);
            for (String[] row : shown) {
                write(out, Long.parseLong(row[1]), 4);
                write(out, Long.parseLong(row[2]), 4);
            }
            return out.toByteArray();
        }
        long market = read(body, at, 8);
        String code = (market == 116 ? "HK|" : "") + readString(body, at);
        at[0] += 2; // the cycle (days only here)
        long last = read(body, at, 4);
        int count = (int) read(body, at, 2);
        List<String[]> days = new ArrayList<String[]>();
        for (String[] row : stub.table("hkholdings.txt")) {
            if (row[0].equals(code) && (last == 0 || Long.parseLong(row[1]) <= last)) {
                days.add(row);
            }
        }
        List<String[]> shown = days.subList(Math.max(0, days.size() - count), days.size());
        write(out, shown.size(), 2);
        for (String[] row : shown) {
            write(out, Long.parseLong(row[1]), 4);
            write(out, Long.parseLong(row[2]), 8);
            if (protocolId == 6125) {
                write(out, Long.parseLong(row[3]), 8);
            } else {
                write(out, Long.parseLong(row[4]), 8);
                write(out, Long.parseLong(row[5]), 8);
            }
        }
        return out.toByteArray();
    }

    private static String readString(byte[] b, int[] at) {
        int len = (int) read(b, at, 2);
        String s = new String(b, at[0], len, UTF8);
        at[0] += len;
        return s;
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF8);
        write(out, b.length, 2);
        out.write(b, 0, b.length);
    }

    private static long read(byte[] b, int[] at, int width) {
        long v = 0;
        for (int i = 0; i < width; i++) {
            v |= ((long) (b[at[0] + i] & 0xFF)) << (8 * i);
        }
        at[0] += width;
        return v;
    }

    private static void write(ByteArrayOutputStream out, long v, int width) {
        for (int i = 0; i < width; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
