/*
 * Stand-in for the deals-by-order-size protocol (5074) of the app's quote servers (which cannot be
 * had): answers it on the quote socket stand-in from quote/tradeinfo.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Little-endian numbers, strings a 2-byte length then UTF-8. Request = code with market (string),
 * request type (2), mode (2), asked fields (2-byte count, then ids of 2 bytes, 1 to 24: volume
 * small/middle/big/super sell, then the same buy; money in that order; order counts in that
 * order). Reply = the code, the asked fields (count, then each id), then each asked field's value
 * (8 bytes) from the code's row. A code the file lacks or an unknown field is refused.
 * quote/tradeinfo.txt rows: code, then the 24 values in id order.
 */
class TradeInfoStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int FIELDS = 24;

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        int len = (int) read(body, at, 2);
        String code = new String(body, at[0], len, UTF8);
        at[0] += len;
        read(body, at, 2); // request type
        read(body, at, 2); // mode
        int[] fields = new int[(int) read(body, at, 2)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = (int) read(body, at, 2);
            if (fields[i] < 1 || fields[i] > FIELDS) {
                return null;
            }
        }
        String[] found = null;
        for (String[] row : stub.table("tradeinfo.txt")) {
            if (row.length > FIELDS && row[0].trim().equals(code)) {
                found = row;
            }
        }
        if (found == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = code.getBytes(UTF8);
        write(out, b.length, 2);
        out.write(b, 0, b.length);
        write(out, fields.length, 2);
        for (int field : fields) {
            write(out, field, 2);
        }
        for (int field : fields) {
            write(out, Long.parseLong(found[field].trim()), 8);
        }
        return out.toByteArray();
    }

    private static long read(byte[] body, int[] at, int width) {
        long v = 0;
        for (int i = 0; i < width; i++) {
            v |= (long) (body[at[0] + i] & 0xFF) << (8 * i);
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
