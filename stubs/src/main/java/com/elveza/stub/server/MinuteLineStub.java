/*
 * Stand-in for the minute-line packet of the app's linux quote servers (which cannot be had) that
 * the old minute pages of the stock screen post over HTTP, answered from quote/minute.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames as EntrustQuoteStub's: "{" id (2) head (1, 0) 0 (1) length (2) payload "}", numbers
 * little-endian, texts a 2-byte length then UTF-8. Packet (see MinuteDataReqFactory of the app):
 * 5057 minute line: request code, the rows the client has (4), first request (1), level 2 (1);
 * answer rows of the code's day (2), call-auction rows (2, none here), rows sent (2: the day's
 * rows from the client's row on), then per row time HHmm (4), price (4), average price (4),
 * volume (4), amount (4). A code the file lacks gets no answer (null, the server's "not found").
 */
final class MinuteLineStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int MINUTE = 5057;

    private MinuteLineStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 9 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        if (id != MINUTE) {
            return null;
        }
        int codeLength = (body[7] & 0xFF) | (body[8] & 0xFF) << 8;
        String code = new String(body, 9, codeLength, UTF8);
        int at = 9 + codeLength;
        int from = (body[at] & 0xFF) | (body[at + 1] & 0xFF) << 8 | (body[at + 2] & 0xFF) << 16 | (body[at + 3] & 0xFF) << 24;
        List<String[]> rows = new ArrayList<String[]>();
        byte[] data = StubServer.read("quote/minute.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (!line.startsWith("#") && line.startsWith(code + ",")) {
                rows.add(line.split(","));
            }
        }
        if (rows.isEmpty()) {
            return null;
        }
        int start = Math.min(Math.max(from, 0), rows.size());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write16(out, rows.size());
        write16(out, 0);
        write16(out, rows.size() - start);
        for (String[] row : rows.subList(start, rows.size())) {
            for (int i = 1; i <= 5; i++) {
                write32(out, Integer.parseInt(row[i].trim()));
            }
        }
        byte[] payload = out.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        write16(frame, id);
        frame.write(0);
        frame.write(0);
        write16(frame, payload.length);
        frame.write(payload, 0, payload.length);
        frame.write('}');
        return frame.toByteArray();
    }

    private static void write16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    private static void write32(ByteArrayOutputStream out, int value) {
        write16(out, value);
        write16(out, value >> 16);
    }
}
