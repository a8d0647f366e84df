/*
 * Stand-in for the stock-list quote protocol 5059 of the app's quote servers (which cannot be had):
 * answers 5059 of the quote socket stand-in from quote/quotes.txt and quote/repos.txt.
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
 * 5059 request = request type (2; 3 = the named codes, any other is refused), asked fields (2-byte
 * count, then each field id of 2 bytes), start position (2), codes (2-byte count, then each
 * string), sort field id (2) and sort order (2). The list is the named codes found in quotes.txt
 * or repos.txt, in the order named; sort field 1 code, 2 name, 3 price, 4 price decimals (0 keeps
 * that order), sort order 1 ascending, 2 descending. Reply = the more flag (2, always 0: the page
 * runs to the list's end), the count of the page's rows (2), then per row code and name (strings),
 * price (8), price decimals (2) and yesterday's close (8: the price less the change rate).
 * Rows of both files: code, market, name, price decimals, price, change rate.
 */
class SelfListStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        if (readShort(body, at) != 3) {
            return null;
        }
        int fields = readShort(body, at);
        at[0] += 2 * fields;
        int start = readShort(body, at);
        int named = readShort(body, at);
        List<String[]> table = new ArrayList<String[]>(stub.table("quotes.txt"));
        table.addAll(stub.table("repos.txt"));
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 0; i < named; i++) {
            String code = readString(body, at);
            for (String[] row : table) {
                if (row[0].trim().equals(code)) {
                    rows.add(row);
                    break;
                }
            }
        }
        final int sortField = readShort(body, at);
        final int order = readShort(body, at);
        if (sortField < 0 || sortField > 4) {
            return null;
        }
        if (sortField != 0 && (order == 1 || order == 2)) {
            final int column = sortField == 1 ? 0 : sortField == 2 ? 2 : sortField == 3 ? 4 : 3;
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = column <= 2 ? a[column].trim().compareTo(b[column].trim())
                            : Long.compare(Long.parseLong(a[column].trim()), Long.parseLong(b[column].trim()));
                    return order == 2 ? -c : c;
                }
            });
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, 0);
        writeShort(out, Math.max(rows.size() - start, 0));
        for (int r = start; r < rows.size(); r++) {
            String[] row = rows.get(r);
            writeString(out, row[0].trim());
            writeString(out, row[2].trim());
            long price = Long.parseLong(row[4].trim());
            for (int i = 0; i < 8; i++) {
                out.write((int) (price >>> (8 * i)) & 0xFF);
            }
            writeShort(out, Integer.parseInt(row[3].trim()));
            long close = Math.round(price * 10000.0 / (10000 + Integer.parseInt(row[5].trim())));
            for (int i = 0; i < 8; i++) {
                out.write((int) (close >>> (8 * i)) & 0xFF);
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

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF8);
        writeShort(out, b.length);
        out.write(b, 0, b.length);
    }
}
