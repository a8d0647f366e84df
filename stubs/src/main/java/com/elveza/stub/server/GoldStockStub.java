/*
 * Stand-in for protocol 5044 of the app's quote servers (which cannot be had): the day's picked
 * stocks (东方金股), answered by the quote socket stand-in from quote/goldstocks.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * Request = sort field (2: 4 the price, 5 the change rate, else the file's order), sort type (2:
 * 0 descending, 1 ascending), start (2), count (2). Reply = the count of all rows, the count of the
 * page's rows (2 each), then per row code, name (strings), price, change rate (ints), decimals (2)
 * and the date picked (int).
 */
class GoldStockStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        final int sortField = readShort(body, 0);
        final int sortType = readShort(body, 2);
        int start = readShort(body, 4);
        int count = readShort(body, 6);
        List<String[]> rows = new ArrayList<String[]>(stub.table("goldstocks.txt"));
        if (sortField == 4 || sortField == 5) {
            final int column = sortField == 4 ? 3 : 4;
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = Integer.compare(Integer.parseInt(a[column].trim()), Integer.parseInt(b[column].trim()));
                    return sortType == 1 ? c : -c;
                }
            });
        }
        int end = Math.min(rows.size(), start + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, rows.size());
        writeShort(out, Math.max(end - start, 0));
        for (int r = start; r < end; r++) {
            String[] row = rows.get(r);
            writeString(out, row[0]);
            writeString(out, row[1]);
            writeInt(out, Integer.parseInt(row[3].trim()));
            writeInt(out, Integer.parseInt(row[4].trim()));
            writeShort(out, Integer.parseInt(row[2].trim()));
            writeInt(out, Integer.parseInt(row[5].trim()));
        }
        return out.toByteArray();
    }

    private static int readShort(byte[] b, int at) {
        return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8);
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
