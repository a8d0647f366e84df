/*
 * Stand-in for the level-2 order queue protocol of the app's quote servers (which cannot be had):
 * answers 5064 of the quote socket stand-in from quote/level2queue.txt, 5063 (the orders one by
 * one at the best bid and ask) from quote/orderqueue.txt, and 5200 (the full order queue: every
 * level of each side with its orders) from quote/fullqueue.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * 5064 request = push type (2), stock code, asked item fields (2-byte count, numbers of 2 bytes:
 * 1 position, 2 price, 3 volume), then 4 bytes each: first bid level asked (from 0), bid level
 * count, first offer level asked, offer level count. Reply = total bid and offer volume (8 each),
 * the code's bid and offer level counts (4 each), the asked fields again, then the asked page of
 * bid levels and of offer levels (each a 2-byte count, then per level each asked field: position
 * from 1 (4), price (4), volume (8)). quote/level2queue.txt rows: code, side (B or S), price,
 * volume, levels from the best one out; a code not there has an empty queue.
 */
final class Level2QueueStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Level2QueueStub() {
    }

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 3) {
                return null;
            }
        }
        int bidFrom = readInt(body, at);
        int bidCount = readInt(body, at);
        int offerFrom = readInt(body, at);
        int offerCount = readInt(body, at);
        List<String[]> bids = new ArrayList<String[]>();
        List<String[]> offers = new ArrayList<String[]>();
        long bidVolume = 0;
        long offerVolume = 0;
        for (String[] row : stub.table("level2queue.txt")) {
            if (row[0].equals(code)) {
                long volume = Long.parseLong(row[3].trim());
                if ("B".equals(row[1].trim())) {
                    bids.add(row);
                    bidVolume += volume;
                } else {
                    offers.add(row);
                    offerVolume += volume;
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeLong(out, bidVolume);
        writeLong(out, offerVolume);
        writeInt(out, bids.size());
        writeInt(out, offers.size());
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writePage(out, bids, bidFrom, bidCount, fields);
        writePage(out, offers, offerFrom, offerCount, fields);
        return out.toByteArray();
    }

    private static void writePage(ByteArrayOutputStream out, List<String[]> levels, int from, int count, int[] fields) {
        int start = Math.max(0, from);
        int end = Math.min(levels.size(), start + Math.max(0, count));
        writeShort(out, Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            String[] level = levels.get(i);
            for (int field : fields) {
                if (field == 1) {
                    writeInt(out, i + 1);
                } else if (field == 2) {
                    writeInt(out, Integer.parseInt(level[2].trim()));
                } else {
                    writeLong(out, Long.parseLong(level[3].trim()));
                }
            }
        }
    }

    /**
     * 5063 request = push type (2), stock code, asked order fields (2-byte count, numbers of 2
     * bytes: 1 volume, 2 state). Reply = the code, the price decimals (2), the asked fields again,
     * the count of queues (2) and per queue of quote/orderqueue.txt for the code (best ask first):
     * its side (2: 1 sell, 2 buy), its price and volume (the sum of its orders', 8 each), its count
     * of orders (2) and per order each asked field: its volume (8), its state (1: 0 waiting, 1
     * part-dealt, 2 dealt, 3 cancelled; the file's letter after the volume: p, a, c).
     */
    static byte[] answer5063(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] != 1 && fields[i] != 2) {
                return null;
            }
        }
        List<String[]> queues = new ArrayList<String[]>();
        int decimals = 2;
        for (String side : new String[]{"S", "B"}) {
            for (String[] row : stub.table("orderqueue.txt")) {
                if (row[0].trim().equals(code) && row[1].trim().equals(side)) {
                    queues.add(row);
                    decimals = Integer.parseInt(row[2].trim());
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = code.getBytes(UTF8);
        writeShort(out, name.length);
        out.write(name, 0, name.length);
        writeShort(out, decimals);
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, queues.size());
        for (String[] queue : queues) {
            writeShort(out, "S".equals(queue[1].trim()) ? 1 : 2);
            String[] volumes = queue[3].trim().isEmpty() ? new String[0] : queue[3].split(";");
            long sum = 0;
            for (String volume : volumes) {
                sum += Long.parseLong(volume.trim().replaceAll("[a-z]$", ""));
            }
            writeLong(out, queue.length > 4 ? Long.parseLong(queue[4].trim()) : 0);
            writeLong(out, sum);
            writeShort(out, volumes.length);
            for (String volume : volumes) {
                String v = volume.trim();
                for (int field : fields) {
                    if (field == 1) {
                        writeLong(out, Long.parseLong(v.replaceAll("[a-z]$", "")));
                    } else {
                        out.write(v.endsWith("p") ? 1 : v.endsWith("a") ? 2 : v.endsWith("c") ? 3 : 0);
                    }
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * 5200 request = push type (2), stock code, asked level fields (2-byte count, numbers of 2
     * bytes: 1 price, 2 volume, 3 order count, 4 orders), request mode (2), then 4 bytes each: the
     * first ask level asked (from the best one, 0), the ask level count, the first bid level asked,
     * the bid level count. Reply = the code, the asked fields again, the count of levels (2) and per
     * level (the asked ask levels, then the asked bid levels, each side from the best one out): its
     * side (1: 1 sell, 2 buy), update type (1: 0, the whole level), delete and target price (8 each,
     * 0), status (1, 0), then each asked field: price (8), volume (8, the sum of its orders'), order
     * count (4), orders (2-byte count, per order its id (8), volume (8), flags (2, 0)).
     * quote/fullqueue.txt rows: code, side (S or B), price, the orders as id:volume separated by ';',
     * levels from the best one out; a code not there has no levels.
     */
    static byte[] answer5200(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 4) {
                return null;
            }
        }
        at[0] += 2; // the request mode
        int sellFrom = readInt(body, at);
        int sellCount = readInt(body, at);
        int buyFrom = readInt(body, at);
        int buyCount = readInt(body, at);
        List<String[]> sells = new ArrayList<String[]>();
        List<String[]> buys = new ArrayList<String[]>();
        for (String[] row : stub.table("fullqueue.txt")) {
            if (row[0].trim().equals(code)) {
                ("S".equals(row[1].trim()) ? sells : buys).add(row);
            }
        }
        List<String[]> levels = new ArrayList<String[]>();
        levels.addAll(sells.subList(Math.min(sells.size(), Math.max(0, sellFrom)), Math.min(sells.size(), Math.max(0, sellFrom) + Math.max(0, sellCount))));
        levels.addAll(buys.subList(Math.min(buys.size(), Math.max(0, buyFrom)), Math.min(buys.size(), Math.max(0, buyFrom) + Math.max(0, buyCount))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = code.getBytes(UTF8);
        writeShort(out, name.length);
        out.write(name, 0, name.length);
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, levels.size());
        for (String[] level : levels) {
            String[] orders = level[3].trim().isEmpty() ? new String[0] : level[3].split(";");
            long volume = 0;
            for (String order : orders) {
                volume += Long.parseLong(order.split(":")[1].trim());
            }
            out.write("S".equals(level[1].trim()) ? 1 : 2);
            out.write(0);
            writeLong(out, 0);
            writeLong(out, 0);
            out.write(0);
            for (int field : fields) {
                if (field == 1) {
                    writeLong(out, Long.parseLong(level[2].trim()));
                } else if (field == 2) {
                    writeLong(out, volume);
                } else if (field == 3) {
                    writeInt(out, orders.length);
                } else {
                    writeShort(out, orders.length);
                    for (String order : orders) {
                        writeLong(out, Long.parseLong(order.split(":")[0].trim()));
                        writeLong(out, Long.parseLong(order.split(":")[1].trim()));
                        writeShort(out, 0);
                    }
                }
            }
        }
        return out.toByteArray();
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
