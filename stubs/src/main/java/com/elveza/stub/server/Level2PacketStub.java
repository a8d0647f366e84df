/*
 * Stand-in for the level-2 packets of the app's linux quote servers (which cannot be had) that the
 * level-2 minute pages of the stock screen post over HTTP: the order queue at the best bid and
 * offer (5064) and the thousand levels of the order book (5065), answered from
 * quote/level2queue.txt (see Level2QueueStub for its rows).
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames as MinuteLineStub's: "{" id (2) head (1, 0) 0 (1) length (2) payload "}", numbers
 * little-endian, texts a 2-byte length then UTF-8. Packets (see Level2ReqFactory and
 * QiandangReqFactory of the app):
 * <ul>
 * <li>5064 request code, push mode (1); answer total bid and offer volume (8 each), bid and offer
 * level counts (4 each), the fields (2-byte count; 1 position, 2 price, 3 volume, 2 bytes each),
 * then every bid level and every offer level (each side a 2-byte count, then per level position
 * from 1 (4), price (4), volume (8)).</li>
 * <li>5065 request code, push mode (1), first bid level asked (from 1, 4), bid level count (4),
 * first offer level asked (4), offer level count (4); answer the count of levels sent (2), then
 * per level its side (1: 1 offer, 2 bid), level (4), price (4), volume (8): the asked offer levels,
 * then the asked bid levels, as far as the code's book reaches.</li>
 * </ul>
 * A code the file lacks gets an empty queue.
 */
final class Level2PacketStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int QUEUE = 5064;
    static final int BOOK = 5065;

    private Level2PacketStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 9 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        if (id != QUEUE && id != BOOK) {
            return null;
        }
        int codeLength = (body[7] & 0xFF) | (body[8] & 0xFF) << 8;
        String code = new String(body, 9, codeLength, UTF8);
        int at = 9 + codeLength + 1;
        List<long[]> bids = new ArrayList<long[]>();
        List<long[]> offers = new ArrayList<long[]>();
        byte[] data = StubServer.read("quote/level2queue.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            String[] row = line.split(",");
            if (!line.startsWith("#") && row.length >= 4 && row[0].equals(code)) {
                long[] level = { Long.parseLong(row[2].trim()), Long.parseLong(row[3].trim()) };
                ("B".equals(row[1].trim()) ? bids : offers).add(level);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (id == QUEUE) {
            write(out, volume(bids), 8);
            write(out, volume(offers), 8);
            write(out, bids.size(), 4);
            write(out, offers.size(), 4);
            write(out, 3, 2);
            for (int field = 1; field <= 3; field++) {
                write(out, field, 2);
            }
            for (List<long[]> side : new List[] { bids, offers }) {
                write(out, side.size(), 2);
                for (int i = 0; i < side.size(); i++) {
                    write(out, i + 1, 4);
                    write(out, side.get(i)[0], 4);
                    write(out, side.get(i)[1], 8);
                }
            }
        } else {
            List<long[]> rows = new ArrayList<long[]>();
            page(rows, offers, 1, read32(body, at + 8), read32(body, at + 12));
            page(rows, bids, 2, read32(body, at), read32(body, at + 4));
            write(out, rows.size(), 2);
            for (long[] row : rows) {
                write(out, row[0], 1);
                write(out, row[1], 4);
                write(out, row[2], 4);
                write(out, row[3], 8);
            }
        }
        byte[] payload = out.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        write(frame, id, 2);
        frame.write(0);
        frame.write(0);
        write(frame, payload.length, 2);
        frame.write(payload, 0, payload.length);
        frame.write('}');
        return frame.toByteArray();
    }

    /** Levels first .. first + count - 1 (from 1, the best) of one side, as far as it reaches. */
    private static void page(List<long[]> rows, List<long[]> side, int sideFlag, int first, int count) {
        for (int level = Math.max(first, 1); level < first + count && level <= side.size(); level++) {
            rows.add(new long[] { sideFlag, level, side.get(level - 1)[0], side.get(level - 1)[1] });
        }
    }

    private static long volume(List<long[]> side) {
        long total = 0;
        for (long[] level : side) {
            total += level[1];
        }
        return total;
    }

    private static int read32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static void write(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }
}
