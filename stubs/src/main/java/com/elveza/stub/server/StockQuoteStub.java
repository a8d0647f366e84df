/*
 * Stand-in for the stock-list quote protocol of the app's quote servers (which cannot be had):
 * answers 5028 of the quote socket stand-in from quote/quotes.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * 5028 stock list (linux line): request = list type (2), codes (2-byte count, then each code),
 * start (2), count (2), sort type (2), sort field (2), asked fields (2-byte count, field numbers
 * of 2 bytes: 1 code, 2 name, 3 price decimals, 4 price, 5 change rate in 0.01 %). List type 0
 * is the named codes, in the order named (codes the file lacks are left out); any other type is
 * refused. Reply = the row count, then per row of the page its market (2), the count of asked
 * fields and per field its number and value (code and name as strings, the others as ints).
 * quote/quotes.txt rows: code, market, name, price decimals, price, change rate.
 */
class StockQuoteStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        int type = readShort(body, at);
        if (type != 0) {
            return null;
        }
        int codeCount = readShort(body, at);
        List<String[]> table = stub.table("quotes.txt");
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 0; i < codeCount; i++) {
            String code = readString(body, at);
            for (String[] row : table) {
                if (row[0].equals(code)) {
                    rows.add(row);
                }
            }
        }
        int start = readShort(body, at);
        int count = readShort(body, at);
        at[0] += 4; // sort type and field: the named codes keep their order
        int fieldCount = readShort(body, at);
        int[] fields = new int[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 5) {
                return null;
            }
        }
        int end = Math.min(rows.size(), start + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, Math.max(end - start, 0));
        for (int r = start; r < end; r++) {
            String[] row = rows.get(r);
            writeShort(out, Integer.parseInt(row[1].trim()));
            writeShort(out, fieldCount);
            for (int field : fields) {
                writeShort(out, field);
                if (field == 1) {
                    writeString(out, row[0]);
                } else if (field == 2) {
                    writeString(out, row[2]);
                } else {
                    writeInt(out, Integer.parseInt(row[field].trim()));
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

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF8);
        writeShort(out, b.length);
        out.write(b, 0, b.length);
    }
}
