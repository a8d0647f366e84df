/*
 * Stand-in for the tick-by-tick deals packet and the field packet of the app's linux quote
 * servers (which cannot be had) that the deals and order-book screens post over HTTP, answered
 * from quote/ticks.txt, quote/signals.txt and portfolio/orderquotes.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames as EntrustQuoteStub's: "{" id (2) head (1, 0) 0 (1) length (2) payload "}", numbers
 * little-endian, texts a 2-byte length then UTF-8. Packets (see TickReqFactory and RequestFactory2
 * of the app):
 * <ul>
 * <li>5042 deals: request code, load type (1), start deal (4, its time; 0 from the newest), count
 * (4; negative: that many deals older than the start deal); answer count (2), then per deal,
 * oldest first, time (4), price (4), volume (4), side (1: 1 bought, 2 sold, 0 neither).</li>
 * <li>5028 fields: request sort field, order, start, count, flag (1 each), field ids (count 2, 2
 * each), codes (count 2, texts); answer for the first code: 1, 0, field count (1), per field its
 * value (1: 209 the buy point, 210 the sell point of signals.txt, others 0), buy price (4: one step
 * below the latest), sell price (4: the latest), 0 (1), buy point (1), sell point (1).</li>
 * </ul>
 * A code that orderquotes.txt lacks gets no answer (null, the server's "not found").
 */
final class DealTickStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int TICKS = 5042;
    static final int FIELDS = 5028;

    private DealTickStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 8 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        if (id == TICKS) {
            int at = 7;
            int codeLength = short16(body, at);
            String code = new String(body, at + 2, codeLength, UTF8);
            at += 2 + codeLength + 1;
            int start = int32(body, at);
            int count = int32(body, at + 4);
            return quote(code) == null ? null : frame(id, ticks(code, start, count));
        }
        if (id == FIELDS) {
            int at = 7 + 5;
            int fieldCount = short16(body, at);
            int[] fields = new int[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                fields[i] = short16(body, at + 2 + 2 * i);
            }
            at += 2 + 2 * fieldCount;
            if (short16(body, at) == 0) {
                return null;
            }
            int codeLength = short16(body, at + 2);
            String code = new String(body, at + 4, codeLength, UTF8);
            String[] quote = quote(code);
            return quote == null ? null : frame(id, fields(code, fields, Integer.parseInt(quote[3])));
        }
        return null;
    }

    private static byte[] ticks(String code, int start, int count) throws Exception {
        List<String[]> deals = new ArrayList<String[]>();
        for (String[] row : rows("quote/ticks.txt")) {
            if (row[0].equals(code) && (start == 0 || Integer.parseInt(row[1]) < start)) {
                deals.add(row);
            }
        }
        int take = Math.min(Math.abs(count), deals.size());
        List<String[]> page = deals.subList(deals.size() - take, deals.size());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(page.size() & 0xFF);
        out.write(page.size() >> 8);
        for (String[] deal : page) {
            write32(out, Integer.parseInt(deal[1]));
            write32(out, Integer.parseInt(deal[2]));
            write32(out, Integer.parseInt(deal[3]));
            out.write(deal[4].equals("B") ? 1 : deal[4].equals("S") ? 2 : 0);
        }
        return out.toByteArray();
    }

    private static byte[] fields(String code, int[] fields, int latest) throws Exception {
        int buyPoint = 0;
        int sellPoint = 0;
        for (String[] row : rows("quote/signals.txt")) {
            if (row[0].equals(code)) {
                buyPoint = Integer.parseInt(row[1]);
                sellPoint = Integer.parseInt(row[2]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.write(0);
        out.write(fields.length);
        for (int field : fields) {
            out.write(field == 209 ? buyPoint : field == 210 ? sellPoint : 0);
        }
        write32(out, latest - 1);
        write32(out, latest);
        out.write(0);
        out.write(buyPoint);
        out.write(sellPoint);
        return out.toByteArray();
    }

    private static String[] quote(String code) throws Exception {
        for (String[] row : rows("portfolio/orderquotes.txt")) {
            if (row[0].equals(code)) {
                return row;
            }
        }
        return null;
    }

    private static List<String[]> rows(String file) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.length() > 0 && !line.startsWith("#")) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }

    private static byte[] frame(int id, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('{');
        out.write(id & 0xFF);
        out.write(id >> 8);
        out.write(0);
        out.write(0);
        out.write(payload.length & 0xFF);
        out.write(payload.length >> 8);
        out.write(payload, 0, payload.length);
        out.write('}');
        return out.toByteArray();
    }

    private static int short16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static int int32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static void write32(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
        out.write(value >> 16 & 0xFF);
        out.write(value >> 24 & 0xFF);
    }
}
