/*
 * Stand-in for the ranking-list quote protocols of the app's quote servers (which cannot be had):
 * answers 5068 (linux ranking list) and 5528 (windows Hong Kong money flow) of the quote socket
 * stand-in from quote/rankings.txt.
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
 * <ul>
 * <li>5068 request = stock type (2), board id (2), codes (2-byte count, then each string), sort
 * field (2), sort order (2), start (2), count (2). The list is the rows of rankings.txt whose list
 * key is each named code (a board's members), else "type/board" when the board id is not 0, else
 * the stock type alone.</li>
 * <li>5528 request = request type (2), codes (2-byte count, then each string: markets or boards),
 * sort field (2), sort order (2), start (2), count (2). The list is the rows whose key is each
 * named code.</li>
 * </ul>
 * Sort field 0 keeps the file's order; 1 code, 2 name, 3 price decimals, 4 price, 5 change rate,
 * 6 net inflow; another field is refused. Sort order 1 ascending, 2 descending, else the file's
 * order. Reply = the count of all rows, the count of the page's rows (2 each), then per row code,
 * name (strings), decimals, price, change rate and net inflow (ints).
 * quote/rankings.txt rows: list key, code, name, price decimals, price, change rate (0.01 %), net
 * inflow (10,000s). A request with more bytes after the count is the field-list form:
 * {@link MoneyFlowFieldsStub}.
 */
class RankingStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(short protocolId, byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        int type = readShort(body, at);
        int board = protocolId == 5068 ? readShort(body, at) : 0;
        List<String> keys = new ArrayList<String>();
        int named = readShort(body, at);
        for (int i = 0; i < named; i++) {
            keys.add(readString(body, at));
        }
        if (keys.isEmpty()) {
            if (protocolId != 5068) {
                return null;
            }
            keys.add(board != 0 ? type + "/" + board : String.valueOf(type));
        }
        final int sortField = readShort(body, at);
        final int order = readShort(body, at);
        int start = readShort(body, at);
        int count = readShort(body, at);
        if (at[0] < body.length) {
            // more bytes: the field-list form, which names its fields
            return MoneyFlowFieldsStub.answer(protocolId, keys, sortField, order, start, count, body, at, stub);
        }
        if (sortField < 0 || sortField > 6) {
            return null;
        }
        List<String[]> rows = new ArrayList<String[]>();
        List<String[]> table = stub.table("rankings.txt");
        for (String key : keys) {
            for (String[] row : table) {
                if (row[0].trim().equals(key)) {
                    rows.add(row);
                }
            }
        }
        if (sortField != 0 && (order == 1 || order == 2)) {
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = sortField <= 2 ? a[sortField].compareTo(b[sortField])
                            : Long.compare(Long.parseLong(a[sortField].trim()), Long.parseLong(b[sortField].trim()));
                    return order == 2 ? -c : c;
                }
            });
        }
        int end = Math.min(rows.size(), start + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, rows.size());
        writeShort(out, Math.max(end - start, 0));
        for (int r = start; r < end; r++) {
            String[] row = rows.get(r);
            writeString(out, row[1]);
            writeString(out, row[2]);
            for (int i = 3; i <= 6; i++) {
                writeInt(out, Integer.parseInt(row[i].trim()));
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
