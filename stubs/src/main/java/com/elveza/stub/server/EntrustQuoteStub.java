/*
 * Stand-in for the price, five-levels and detail packets of the app's linux quote servers (which
 * cannot be had) that the order forms of a simulated portfolio post over HTTP, answered from
 * portfolio/orderquotes.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Frames as DdeStub's: "{" id (2) head (1, 0) 0 (1) length (2) payload "}", numbers
 * little-endian, texts a 2-byte length then UTF-8. Packets (see EntrustQuotePackets of the app):
 * <ul>
 * <li>5040 price: request code, flag; answer code, name, decimals (1), latest (4), previous close (4).</li>
 * <li>5041 five levels: request code, flag; answer code, decimals, previous close, sell prices 1-5
 * (one price step above the latest each, starting at it), sell amounts 1-5, buy prices 1-5 (one
 * step below the latest each), buy amounts 1-5.</li>
 * <li>5048 detail: request code; answer code, name, decimals, latest, previous close, limit-up and
 * limit-down price (previous close plus and less 10 %, rounded).</li>
 * </ul>
 * A code the file lacks gets no answer (null, the server's "not found").
 */
final class EntrustQuoteStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int PRICE = 5040;
    static final int DEPTH = 5041;
    static final int DETAIL = 5048;

    private EntrustQuoteStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 8 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        if (id != PRICE && id != DEPTH && id != DETAIL) {
            return null;
        }
        int codeLength = (body[7] & 0xFF) | (body[8] & 0xFF) << 8;
        String code = new String(body, 9, codeLength, UTF8);
        String[] row = null;
        byte[] data = StubServer.read("portfolio/orderquotes.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (!line.startsWith("#") && line.startsWith(code + ",")) {
                row = line.split(",");
            }
        }
        if (row == null) {
            return null;
        }
        int decimals = Integer.parseInt(row[2]);
        int latest = Integer.parseInt(row[3]);
        int preClose = Integer.parseInt(row[4]);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        text(payload, row[0]);
        if (id != DEPTH) {
            text(payload, row[1]);
        }
        payload.write(decimals);
        if (id != DEPTH) {
            int32(payload, latest);
        }
        int32(payload, preClose);
        if (id == DETAIL) {
            int32(payload, (int) Math.round(preClose * 1.1));
            int32(payload, (int) Math.round(preClose * 0.9));
        } else if (id == DEPTH) {
            for (int i = 0; i < 5; i++) {
                int32(payload, latest + i);
            }
            for (int i = 0; i < 5; i++) {
                int32(payload, Integer.parseInt(row[5 + i]));
            }
            for (int i = 0; i < 5; i++) {
                int32(payload, latest - 1 - i);
            }
            for (int i = 0; i < 5; i++) {
                int32(payload, Integer.parseInt(row[10 + i]));
            }
        }
        byte[] bytes = payload.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('{');
        out.write(id & 0xFF);
        out.write(id >> 8);
        out.write(0);
        out.write(0);
        out.write(bytes.length & 0xFF);
        out.write(bytes.length >> 8);
        out.write(bytes);
        out.write('}');
        return out.toByteArray();
    }

    private static void text(ByteArrayOutputStream out, String value) {
        byte[] b = value.getBytes(UTF8);
        out.write(b.length & 0xFF);
        out.write(b.length >> 8);
        out.write(b, 0, b.length);
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
        out.write(value >> 16 & 0xFF);
        out.write(value >> 24 & 0xFF);
    }
}
