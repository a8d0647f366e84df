/*
 * Stand-in for the main money's net inflow protocol (5521) of the app's quote servers (which
 * cannot be had): answers it on the quote socket stand-in from quote/minutefunds.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Little-endian numbers, strings a 2-byte length then UTF-8. Request = code with market (string),
 * cycle (2: 1 minutes, 2 days), first row (8), asked fields (2-byte count, then ids of 2 bytes:
 * 1 time, 2 net inflow sum). Reply = the code, the count of rows (2), the asked fields (count,
 * then each id), then per row each asked field (8 bytes). Minutes: the rows of the code's latest
 * day from the first row on, time yyMMddHHmm, sum from the day's open to that minute. Days: one
 * row a day, the latest first, time yyMMdd1500, the day's whole sum. An unknown field or cycle is
 * refused. quote/minutefunds.txt rows: code, day (yyMMdd), time (HHmm), the minute's net inflow.
 */
class MinuteFundsStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        String code = readString(body, at);
        int cycle = (int) read(body, at, 2);
        long first = read(body, at, 8);
        int[] fields = new int[(int) read(body, at, 2)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = (int) read(body, at, 2);
            if (fields[i] < 1 || fields[i] > 2) {
                return null;
            }
        }
        if (cycle != 1 && cycle != 2) {
            return null;
        }
        // per day of the code (file order), its minutes as {time, running sum}
        Map<String, List<long[]>> days = new LinkedHashMap<String, List<long[]>>();
        for (String[] row : stub.table("minutefunds.txt")) {
            if (row.length < 4 || !row[0].trim().equals(code)) {
                continue;
            }
            String day = row[1].trim();
            List<long[]> minutes = days.get(day);
            if (minutes == null) {
                days.put(day, minutes = new ArrayList<long[]>());
            }
            long sum = minutes.isEmpty() ? 0 : minutes.get(minutes.size() - 1)[1];
            minutes.add(new long[]{Long.parseLong(day) * 10000 + Long.parseLong(row[2].trim()),
                    sum + Long.parseLong(row[3].trim())});
        }
        List<long[]> rows = new ArrayList<long[]>();
        List<String> order = new ArrayList<String>(days.keySet());
        if (cycle == 1) {
            if (!order.isEmpty()) {
                List<long[]> latest = days.get(order.get(order.size() - 1));
                for (int i = (int) Math.max(first, 0); i < latest.size(); i++) {
                    rows.add(latest.get(i));
                }
            }
        } else {
            for (int d = order.size() - 1; d >= 0; d--) {
                List<long[]> minutes = days.get(order.get(d));
                rows.add(new long[]{Long.parseLong(order.get(d)) * 10000 + 1500, minutes.get(minutes.size() - 1)[1]});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = code.getBytes(UTF8);
        write(out, b.length, 2);
        out.write(b, 0, b.length);
        write(out, rows.size(), 2);
        write(out, fields.length, 2);
        for (int field : fields) {
            write(out, field, 2);
        }
        for (long[] row : rows) {
            for (int field : fields) {
                write(out, row[field - 1], 8);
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
