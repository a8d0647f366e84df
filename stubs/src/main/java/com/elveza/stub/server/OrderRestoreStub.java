/*
 * Stand-in for the order restoration protocol 5201 of the app's linux quote servers (which cannot
 * be had): answers it for the quote socket stand-in from the deals of quote/orderdeals.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * Request = push type (2), stock code, asked fields (2-byte count, numbers of 2 bytes: 1 position,
 * 2 offset, 3 time, 4 price, 5 volume, 6 sell count, 7 buy count, 8 sell order id, 9 buy order id,
 * 10 trade flag), start position and start offset (8 each), count (2): positive, the newest
 * `count` deals after the start deal, oldest first; negative, the deals before the start deal,
 * newest first. Reply = the code, the code's count of deals (4), the asked fields again, the
 * count of rows (2), per row each asked field: position (8, the deal's number in the day, from 1),
 * offset (8, its place among the deals of its second, from 0), time HHmmss (4), price (8, times
 * 100), volume (8, lots), the sell and the buy order's count of deals in the file (4 each), the
 * order ids (8 each), the trade flag (2: 2 bought, 1 sold, 0 neither).
 */
final class OrderRestoreStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private OrderRestoreStub() {
    }

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 10) {
                return null;
            }
        }
        long startPosition = readLong(body, at, 8);
        long startOffset = readLong(body, at, 8);
        int count = (short) readShort(body, at);

        List<String[]> deals = new ArrayList<String[]>();
        Map<String, Integer> buyDeals = new HashMap<String, Integer>();
        Map<String, Integer> sellDeals = new HashMap<String, Integer>();
        for (String[] row : stub.table("orderdeals.txt")) {
            if (row[0].trim().equals(code)) {
                deals.add(row);
                add(buyDeals, row[5].trim());
                add(sellDeals, row[6].trim());
            }
        }
        long[] offsets = new long[deals.size()];
        for (int d = 1; d < deals.size(); d++) {
            offsets[d] = deals.get(d)[1].trim().equals(deals.get(d - 1)[1].trim()) ? offsets[d - 1] + 1 : 0;
        }
        // the deals after (count > 0) or before (count < 0) the start deal, in time order
        List<Integer> picked = new ArrayList<Integer>();
        for (int d = 0; d < deals.size(); d++) {
            long position = d + 1;
            boolean after = position > startPosition || position == startPosition && offsets[d] > startOffset;
            boolean before = position < startPosition || position == startPosition && offsets[d] < startOffset;
            if (count >= 0 ? after : before) {
                picked.add(d);
            }
        }
        int size = Math.min(Math.abs(count), picked.size());
        List<Integer> rows = count >= 0 ? picked.subList(picked.size() - size, picked.size())
                : new ArrayList<Integer>(picked.subList(picked.size() - size, picked.size()));
        if (count < 0) {
            java.util.Collections.reverse(rows);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, code);
        writeLong(out, deals.size(), 4);
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, rows.size());
        for (int d : rows) {
            String[] deal = deals.get(d);
            for (int field : fields) {
                switch (field) {
                    case 1:
                        writeLong(out, d + 1, 8);
                        break;
                    case 2:
                        writeLong(out, offsets[d], 8);
                        break;
                    case 3:
                        writeLong(out, Long.parseLong(deal[1].trim()), 4);
                        break;
                    case 4:
                        writeLong(out, Long.parseLong(deal[2].trim()), 8);
                        break;
                    case 5:
                        writeLong(out, Long.parseLong(deal[3].trim()), 8);
                        break;
                    case 6:
                        writeLong(out, sellDeals.get(deal[6].trim()), 4);
                        break;
                    case 7:
                        writeLong(out, buyDeals.get(deal[5].trim()), 4);
                        break;
                    case 8:
                        writeLong(out, Long.parseLong(deal[6].trim()), 8);
                        break;
                    case 9:
                        writeLong(out, Long.parseLong(deal[5].trim()), 8);
                        break;
                    default:
                        String side = deal[4].trim();
                        writeShort(out, "B".equals(side) ? 2 : "S".equals(side) ? 1 : 0);
                        break;
                }
            }
        }
        return out.toByteArray();
    }

    private static void add(Map<String, Integer> counts, String orderId) {
        Integer n = counts.get(orderId);
        counts.put(orderId, n == null ? 1 : n + 1);
    }

    private static int readShort(byte[] b, int[] at) {
        return (int) readLong(b, at, 2);
    }

    private static long readLong(byte[] b, int[] at, int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v |= (b[at[0] + i] & 0xFFL) << (8 * i);
        }
        at[0] += bytes;
        return v;
    }

    private static String readString(byte[] b, int[] at) {
        int len = readShort(b, at);
        String s = new String(b, at[0], len, UTF8);
        at[0] += len;
        return s;
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        writeLong(out, v, 2);
    }

    private static void writeLong(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(UTF8);
        writeShort(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
