/*
 * Stand-in for the packets of the app's windows quote servers (which cannot be had) that the Hong
 * Kong level-2 minute pages of the stock screen post over HTTP: five levels, minute line, deals,
 * broker queue and trading time of a stock, answered from portfolio/orderquotes.txt,
 * quote/minute.txt, quote/ticks.txt, quote/brokerqueue.txt and quote/sessions.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames as MinuteLineStub's: "{" id (2) head (1, 0) 0 (1) length (2) payload "}", numbers
 * little-endian, texts a 2-byte length then UTF-8. Packets (see network.req.outer of the app):
 * <ul>
 * <li>5512 five levels (code, push mode): as EntrustQuoteStub's 5041.</li>
 * <li>5514 deals (code, load type, start deal, count): as DealTickStub's 5042.</li>
 * <li>5516 minute line (code, push mode): rows of the day (2), call-auction rows (2, none), rows
 * sent (2, all), then per row time HHmm, price, average price, volume, amount (4 each).</li>
 * <li>5515 broker queue (code, push mode): for the ask side, then the bid side, the count of broker
 * seats at the best price (2), then each seat's broker code (text).</li>
 * <li>5504 trading time (code): start of the market's first session and end of its last (4 each,
 * HHmm); the market is the code's letters before '|'.</li>
 * </ul>
 * A code the files lack gets no answer (null, the server's "not found").
 */
final class OuterMinuteStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private OuterMinuteStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 9 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        if (id == 5512) {
            return relabel(id, EntrustQuoteStub.answer(relabel(5041, body)));
        }
        if (id == 5514) {
            return relabel(id, DealTickStub.answer(relabel(5042, body)));
        }
        if (id != 5516 && id != 5515 && id != 5504) {
            return null;
        }
        int codeLength = (body[7] & 0xFF) | (body[8] & 0xFF) << 8;
        String code = new String(body, 9, codeLength, UTF8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (id == 5516) {
            List<String[]> rows = rows("quote/minute.txt", code);
            if (rows.isEmpty()) {
                return null;
            }
            write(out, rows.size(), 2);
            write(out, 0, 2);
            write(out, rows.size(), 2);
            for (String[] row : rows) {
                for (int i = 1; i <= 5; i++) {
                    write(out, Long.parseLong(row[i].trim()), 4);
                }
            }
        } else if (id == 5515) {
            List<String[]> rows = rows("quote/brokerqueue.txt", code);
            if (rows.isEmpty()) {
                return null;
            }
            for (String side : new String[] { "A", "B" }) {
                List<String> best = new ArrayList<String>();
                boolean first = true;
                for (String[] row : rows) {
                    if (row[1].trim().equals(side)) {
                        // the best price's seats: the first row and the level-0 rows right after it
                        if (!first && !"0".equals(row[2].trim())) {
                            break;
                        }
                        best.add(row[3].trim());
                        first = false;
                    }
                }
                write(out, best.size(), 2);
                for (String broker : best) {
                    byte[] text = broker.getBytes(UTF8);
                    write(out, text.length, 2);
                    out.write(text, 0, text.length);
                }
            }
        } else {
            String market = code.contains("|") ? code.substring(0, code.indexOf('|')) : code.substring(0, Math.min(2, code.length()));
            List<String[]> sessions = rows("quote/sessions.txt", market);
            if (sessions.isEmpty()) {
                return null;
            }
            write(out, Integer.parseInt(sessions.get(0)[1].trim()), 4);
            write(out, Integer.parseInt(sessions.get(sessions.size() - 1)[2].trim()), 4);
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

    /** The frame with another packet id (null stays null). */
    private static byte[] relabel(int id, byte[] frame) {
        if (frame == null) {
            return null;
        }
        byte[] copy = frame.clone();
        copy[1] = (byte) id;
        copy[2] = (byte) (id >> 8);
        return copy;
    }

    private static List<String[]> rows(String file, String code) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (!line.startsWith("#") && line.startsWith(code + ",")) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }

    private static void write(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }
}
