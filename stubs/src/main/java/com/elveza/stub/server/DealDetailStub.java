/*
 * Stand-in for the deal-detail protocol 5058 of the app's linux quote servers (which cannot be had):
 * answers it, the deals one by one 5076, and the windows line's deals 5514, for the quote socket stand-in from the deals of
 * quote/ticks.txt; and the buy/sell
 * panels' levels (5056 field 65) from quote/tradeboard.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * 5058 request = push type (2), stock code, asked deal fields (2-byte count, numbers of 2 bytes:
 * 1 time, 2 price, 3 volume, 4 amount, 5 direction, 6 order count), request type (2: 0 the newest
 * deals, 1 older ones), count (4); type 1 has there the time (HHmmss) its deals end before, then
 * the count (4, negative).
 * Reply = the code, the asked fields again, the count of deals sent (2) and per deal, oldest
 * first, each asked field: time HHmmss (4), price (8, times 100), volume (8, lots), amount (8,
 * price times lots: yuan), direction (2: 2 bought, 1 sold, 0 neither), order count (4, 0: the
 * file has none). The deals are the code's last `count` of quote/ticks.txt (code, time, price,
 * volume, side B/S/N).
 */
final class DealDetailStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DealDetailStub() {
    }

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 6) {
                return null;
            }
        }
        int type = readShort(body, at);
        int count = readInt(body, at);
        long before = Long.MAX_VALUE;
        if (type == 1) {
            before = count;
            count = Math.abs(readInt(body, at));
        }
        List<String[]> deals = new ArrayList<String[]>();
        for (String[] row : stub.table("ticks.txt")) {
            if (row[0].trim().equals(code) && Long.parseLong(row[1].trim()) < before) {
                deals.add(row);
            }
        }
        int from = Math.max(0, deals.size() - Math.max(0, count));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, code);
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, deals.size() - from);
        for (int d = from; d < deals.size(); d++) {
            String[] deal = deals.get(d);
            long price = Long.parseLong(deal[2].trim());
            long volume = Long.parseLong(deal[3].trim());
            for (int field : fields) {
                switch (field) {
                    case 1:
                        writeLong(out, Long.parseLong(deal[1].trim()), 4);
                        break;
                    case 2:
                        writeLong(out, price, 8);
                        break;
                    case 3:
                        writeLong(out, volume, 8);
                        break;
                    case 4:
                        writeLong(out, price * volume, 8);
                        break;
                    case 5:
                        String side = deal[4].trim();
                        writeShort(out, "B".equals(side) ? 2 : "S".equals(side) ? 1 : 0);
                        break;
                    default:
                        writeLong(out, 0, 4);
                        break;
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * 5514 (the windows line's deals): request as 5058's (fields 1 time, 2 price, 3 volume, 4 open
     * interest, 5 nature, 6 index, 7 order count, 8 date; request type 1 as 5058's); reply = the code,
     * the count of bid and of ask levels of the code's tradeboard.txt row (2 each), its previous
     * close as the settlement price (8), the prices' scale and shown decimals (2 each: 2, as
     * ticks.txt's prices are times 100), the asked
     * fields again, the count of deals (2) and per deal each asked field: time (4), price (8),
     * volume (8), open interest (8, 0: ticks.txt has none), nature (1: 2 bought, 1 sold, 0 neither), index
     * (4, the deal's place in the day, from 1), order count (8, 0: none in the file), date (4, the
     * stand-in's day).
     */
    static byte[] answer5514(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 8) {
                return null;
            }
        }
        int type = body[at[0]];
        at[0] += 1;
        int count = readInt(body, at);
        long before = Long.MAX_VALUE;
        if (type == 1) {
            before = count;
            count = Math.abs(readInt(body, at));
        }
        int bids = 0;
        int asks = 0;
        long settle = 0;
        for (String[] row : stub.table("tradeboard.txt")) {
            if (row[0].trim().equals(code) && row.length > 10) {
                settle = Long.parseLong(row[2].trim());
                asks = row[7].trim().isEmpty() ? 0 : row[7].split(";").length;
                bids = row[9].trim().isEmpty() ? 0 : row[9].split(";").length;
            }
        }
        List<String[]> deals = new ArrayList<String[]>();
        for (String[] row : stub.table("ticks.txt")) {
            if (row[0].trim().equals(code) && Long.parseLong(row[1].trim()) < before) {
                deals.add(row);
            }
        }
        int from = Math.max(0, deals.size() - Math.max(0, count));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, code);
        writeShort(out, bids);
        writeShort(out, asks);
        writeLong(out, settle, 8);
        writeShort(out, 2);
        writeShort(out, 2);
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, deals.size() - from);
        for (int d = from; d < deals.size(); d++) {
            String[] deal = deals.get(d);
            for (int field : fields) {
                switch (field) {
                    case 1:
                        writeLong(out, Long.parseLong(deal[1].trim()), 4);
                        break;
                    case 2:
                        writeLong(out, Long.parseLong(deal[2].trim()), 8);
                        break;
                    case 3:
                        writeLong(out, Long.parseLong(deal[3].trim()), 8);
                        break;
                    case 4:
                        writeLong(out, 0, 8);
                        break;
                    case 5:
                        String side = deal[4].trim();
                        out.write("B".equals(side) ? 2 : "S".equals(side) ? 1 : 0);
                        break;
                    case 7:
                        writeLong(out, 0, 8);
                        break;
                    case 8:
                        writeLong(out, Long.parseLong(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())), 4);
                        break;
                    default:
                        writeLong(out, d + 1, 4);
                        break;
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * 5076 (deals one by one): request = push type (2), stock code, asked fields (2-byte count,
     * numbers of 2 bytes: 1 time, 2 price, 3 volume, 4 item count, 5 direction), request type (2:
     * 0 the newest rows, 1 older ones), count (2, negative for older rows); type 1 then the start
     * time (HHmmss) and start item count (8 each): its rows are the deals before that one.
     * Reply = the code, the day's count of the code's deals (4), the asked fields again, the count
     * of rows (2) and per row, oldest first, each asked field: time (4), price (8, times 100),
     * volume (8, lots), item count (8, the deal's number in the day, from 1), direction (2: 0
     * bought, 1 sold, 2 neither). The deals are the code's rows of quote/ticks.txt.
     */
    static byte[] answer5076(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 5) {
                return null;
            }
        }
        int type = readShort(body, at);
        int count = Math.abs((short) readShort(body, at));
        long beforeTime = Long.MAX_VALUE;
        long beforeItem = Long.MAX_VALUE;
        if (type == 1) {
            beforeTime = readLong(body, at);
            beforeItem = readLong(body, at);
        }
        List<String[]> all = new ArrayList<String[]>();
        for (String[] row : stub.table("ticks.txt")) {
            if (row[0].trim().equals(code)) {
                all.add(row);
            }
        }
        List<Integer> picked = new ArrayList<Integer>();
        for (int d = 0; d < all.size(); d++) {
            long time = Long.parseLong(all.get(d)[1].trim());
            if (time < beforeTime || time == beforeTime && d + 1 < beforeItem) {
                picked.add(d);
            }
        }
        int from = Math.max(0, picked.size() - count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, code);
        writeLong(out, all.size(), 4);
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, picked.size() - from);
        for (int p = from; p < picked.size(); p++) {
            int d = picked.get(p);
            String[] deal = all.get(d);
            for (int field : fields) {
                switch (field) {
                    case 1:
                        writeLong(out, Long.parseLong(deal[1].trim()), 4);
                        break;
                    case 2:
                        writeLong(out, Long.parseLong(deal[2].trim()), 8);
                        break;
                    case 3:
                        writeLong(out, Long.parseLong(deal[3].trim()), 8);
                        break;
                    case 4:
                        writeLong(out, d + 1, 8);
                        break;
                    default:
                        String side = deal[4].trim();
                        writeShort(out, "B".equals(side) ? 0 : "S".equals(side) ? 1 : 2);
                        break;
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * Writes 5056 field 65 of the code (the buy/sell panels' levels): per order 0-19 (sell 10 to sell
     * 1, buy 1 to buy 10) its price and amount (8 bytes each), from the code's row of
     * quote/tradeboard.txt (sell prices, sell amounts, buy prices, buy amounts at columns 7-10, best
     * level first); a level the row lacks, or a code without a row, is 0.
     */
    static void write5056Levels(String code, ByteArrayOutputStream out, QuoteSocketStub stub) throws IOException {
        long[] prices = new long[20];
        long[] amounts = new long[20];
        for (String[] row : stub.table("tradeboard.txt")) {
            if (row[0].trim().equals(code) && row.length > 10) {
                fill(row[7], prices, true);
                fill(row[8], amounts, true);
                fill(row[9], prices, false);
                fill(row[10], amounts, false);
            }
        }
        for (int order = 0; order < 20; order++) {
            writeLong(out, prices[order], 8);
            writeLong(out, amounts[order], 8);
        }
    }

    /**
     * Writes 5056 field 67 of the code (the level-2 queue chart's best bid and ask): the best buy
     * price (4) and amount (8), then the best sell price (4) and amount (8), from the first level
     * of the code's row of quote/tradeboard.txt; 0 where the row lacks it.
     */
    static void write5056BestQuote(String code, ByteArrayOutputStream out, QuoteSocketStub stub) throws IOException {
        long[] prices = new long[20];
        long[] amounts = new long[20];
        for (String[] row : stub.table("tradeboard.txt")) {
            if (row[0].trim().equals(code) && row.length > 10) {
                fill(row[7], prices, true);
                fill(row[8], amounts, true);
                fill(row[9], prices, false);
                fill(row[10], amounts, false);
            }
        }
        writeLong(out, prices[10], 4);
        writeLong(out, amounts[10], 8);
        writeLong(out, prices[9], 4);
        writeLong(out, amounts[9], 8);
    }

    /** Level k (from 1, the best) of a side goes to order 10 - k (sell) or 9 + k (buy). */
    private static void fill(String column, long[] orders, boolean sell) {
        String[] values = column.trim().isEmpty() ? new String[0] : column.split(";");
        for (int k = 1; k <= Math.min(10, values.length); k++) {
            orders[sell ? 10 - k : 9 + k] = Long.parseLong(values[k - 1].trim());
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

    private static long readLong(byte[] b, int[] at) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v |= (b[at[0] + i] & 0xFFL) << (8 * i);
        }
        at[0] += 8;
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
