/*
 * Stand-in for the money-flow list packets of the app's linux quote servers (which cannot be
 * had): 5002 (each stock's net money flow) and 5001 (main-force holdings) that MoneyFlowList posts
 * over HTTP, answered from dde/stocks.txt, dde/boards.txt (names, prices, change rates, board
 * kinds and members) and moneyflow/flows.txt (the money-flow figures of each code).
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frames as DdeStub's ("{" id (2) 0 0 length (2) payload "}", little-endian, texts a 2-byte
 * length then UTF-8). Request payload: either a market list = 1, sub type (1 for 5002; 1, 3 or
 * 10 days for 5001), range (0 all, 11 SH, 21 SZ, 1 SZ002, 106 SZ300, 105 the boards of the kind
 * given by a trailing int, 124 the stocks of the board whose 4-digit id trails as an int), sort field, order (0 largest first), start (2), count (2); or asked
 * codes = 6, sort field, order, start (2), count (2), sub type, codes (2-byte count, texts).
 * Answer: rows (2), per row code, name, price decimals (1) and the figures, then the number of
 * rows of the whole list (2).
 * <ul>
 * <li>5002 figures: price, net inflow, change rate; sort fields 1 price, 2 rate, 3 net inflow.</li>
 * <li>5001 figures: added-holding share of the sub type's days, its rank among the listed rows
 * (largest share first), price, change rate of those days; sort fields 1 rate, 2 share, 3 rank
 * (order 0: rank 1 first), 4 price.</li>
 * </ul>
 */
final class MoneyFlowListStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int BIG_DEAL = 5001;
    static final int DETAIL = 5002;

    private MoneyFlowListStub() {
    }

    /** The answer frame, or null for a body that is no plain frame of these ids. */
    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 8 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = u16(body, 1);
        if (id != BIG_DEAL && id != DETAIL) {
            return null;
        }
        int at = 7;
        int mode = body[at++] & 0xFF;
        int subType = 1;
        int range = -1;
        if (mode != 6) {
            subType = body[at++] & 0xFF;
            range = body[at++];
        }
        int sortField = body[at++] & 0xFF;
        final boolean descending = body[at++] == 0;
        int start = u16(body, at);
        int count = u16(body, at + 2);
        at += 4;
        List<String> asked = new ArrayList<String>();
        int kind = 0;
        if (mode == 6) {
            subType = body[at++] & 0xFF;
            int n = u16(body, at);
            at += 2;
            for (int i = 0; i < n; i++) {
                int length = u16(body, at);
                asked.add(new String(body, at + 2, length, UTF8));
                at += 2 + length;
            }
        } else if (range == 105 || range == 124) {
            kind = u16(body, at) | (u16(body, at + 2) << 16);
        }
        Map<String, String[]> flows = new HashMap<String, String[]>();
        for (String[] row : rows("moneyflow/flows.txt")) {
            flows.put(row[0], row);
        }
        // rows: code, name, decimals, price, rate, and the figures of flows.txt
        List<long[]> values = new ArrayList<long[]>();
        final List<String[]> rows = new ArrayList<String[]>();
        List<String[]> quotes = rows("dde/stocks.txt");
        for (String[] row : rows("dde/boards.txt")) {
            if (range == 105 ? row[2].equals(String.valueOf(kind)) : asked.contains(row[0])) {
                quotes.add(new String[] { row[0], row[1], row[3], row[4], row[5] });
            }
        }
        for (String[] quote : quotes) {
            boolean listed = mode == 6 ? asked.contains(quote[0])
                    : range == 105 ? quote[0].startsWith("BK")
                    : range == 124 ? quote.length > 15 && memberOf(quote[15], kind) : inRange(quote[0], range);
            String[] flow = flows.get(quote[0]);
            if (listed && flow != null) {
                rows.add(quote);
                values.add(figures(id, subType, quote, flow));
            }
        }
        if (id == BIG_DEAL) {
            // rank by the share, largest first
            List<long[]> byShare = new ArrayList<long[]>(values);
            Collections.sort(byShare, new Comparator<long[]>() {
                @Override
                public int compare(long[] a, long[] b) {
                    return Long.compare(b[2], a[2]);
                }
            });
            for (long[] v : values) {
                v[3] = byShare.indexOf(v) + 1;
            }
        }
        final int column = sortField;
        // a better rank is a smaller number: rank 1 counts as the largest
        final int sign = id == BIG_DEAL && column == 3 ? -1 : 1;
        final List<long[]> all = values;
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                long x = sign * all.get(a)[column];
                long y = sign * all.get(b)[column];
                return descending ? Long.compare(y, x) : Long.compare(x, y);
            }
        });
        int from = Math.min(start, order.size());
        int to = Math.min(order.size(), from + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, to - from);
        for (int i : order.subList(from, to)) {
            String[] quote = rows.get(i);
            long[] v = values.get(i);
            writeText(out, quote[0]);
            writeText(out, quote[1]);
            out.write(Integer.parseInt(quote[2]));
            if (id == DETAIL) {
                writeInt(out, (int) v[1]);
                writeInt(out, (int) v[3]);
                writeInt(out, (int) v[2]);
            } else {
                writeInt(out, (int) v[2]);
                writeInt(out, (int) v[3]);
                writeInt(out, (int) v[4]);
                writeInt(out, (int) v[1]);
            }
        }
        writeShort(out, order.size());
        byte[] payload = out.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        writeShort(frame, id);
        frame.write(0);
        frame.write(0);
        writeShort(frame, payload.length);
        frame.write(payload);
        frame.write('}');
        return frame.toByteArray();
    }

    /** The figures by sort field number (index 0 unused). */
    private static long[] figures(int id, int subType, String[] quote, String[] flow) {
        long price = num(quote[3]);
        long rate = num(quote[4]);
        if (id == DETAIL) {
            return new long[] { 0, price, rate, num(flow[1]) };
        }
        long share = num(flow[subType == 10 ? 5 : subType == 3 ? 3 : 2]);
        long days = subType == 10 ? num(flow[6]) : subType == 3 ? num(flow[4]) : rate;
        return new long[] { 0, days, share, 0, price };
    }

    private static boolean inRange(String code, int range) {
        switch (range) {
        case 0:
            return code.startsWith("SH") || code.startsWith("SZ");
        case 11:
            return code.startsWith("SH");
        case 21:
            return code.startsWith("SZ");
        case 1:
            return code.startsWith("SZ002");
        case 106:
            return code.startsWith("SZ300");
        default:
            return false;
        }
    }

    private static boolean memberOf(String boards, int board) {
        for (String id : boards.split(",")) {
            if (id.trim().equals(String.valueOf(board))) {
                return true;
            }
        }
        return false;
    }

    private static long num(String text) {
        return Long.parseLong(text.trim());
    }

    private static List<String[]> rows(String name) throws Exception {
        List<String[]> out = new ArrayList<String[]>();
        byte[] data = StubServer.read(name);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\r?\n")) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    out.add(line.split("\\|", -1));
                }
            }
        }
        return out;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xFFFF);
        writeShort(out, (v >>> 16) & 0xFFFF);
    }

    private static void writeText(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF8);
        writeShort(out, b.length);
        out.write(b, 0, b.length);
    }
}
