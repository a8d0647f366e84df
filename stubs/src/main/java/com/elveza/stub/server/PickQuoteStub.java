/*
 * Stand-in for two packets of the app's linux quote servers (which cannot be had) that the
 * stock-picking lists post over HTTP: 5044, the day's picked stocks (东方金股), from
 * quote/goldstocks.txt; and 5028 in its code-list form, the quotes of the listed codes, from
 * quote/quotes.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Frames as DdeStub's ("{" id (2) head (1, 0) 0 (1) length (2) payload "}", little-endian, texts
 * a 2-byte length then UTF-8).
 * <ul>
 * <li>5044: request sort field (2: 3 the price, 4 the change rate, else the file's order), order
 * (2: 0 descending, 1 ascending), start (2), count (2); answer rows of the whole list (2), rows of
 * the page (2), per row code, name, price (4), change rate (4, 0.01 %), price decimals (2), date
 * picked (4).</li>
 * <li>5028 code-list form: request 0 (1), sort field (2: 3 price, 4 change rate, 1 code, 0 the
 * order asked), order (1, 0 largest first), start (2), count (2), flag (1), field count (1), field
 * ids (1 each), codes (count 2, texts); answer field count (1), field ids (1 each), rows of the
 * whole list (2), rows of the page (2), per row each field: 1 code and 2 name as texts, 3 price
 * and 4 change rate as a 4-byte number and its decimals (1; the rate's are 2), others 0. Codes the
 * file lacks are left out. A 5028 request of another form is not taken (null).</li>
 * </ul>
 */
final class PickQuoteStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int GOLD_STOCKS = 5044;
    static final int FIELDS = 5028;

    private PickQuoteStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 8 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = u16(body, 1);
        int length = u16(body, 5);
        if (id == GOLD_STOCKS && length == 8) {
            return frame(id, goldStocks(u16(body, 7), u16(body, 9), u16(body, 11), u16(body, 13)));
        }
        if (id != FIELDS || length < 11 || body[7] != 0) {
            return null;
        }
        // the code-list form only: it must end where the frame says
        int at = 7 + 9;
        int fieldCount = body[at++] & 0xFF;
        int[] fields = new int[fieldCount];
        for (int i = 0; i < fieldCount && at < body.length; i++) {
            fields[i] = body[at++] & 0xFF;
        }
        List<String> codes = new ArrayList<String>();
        if (at + 2 > body.length) {
            return null;
        }
        int n = u16(body, at);
        at += 2;
        for (int i = 0; i < n && at + 2 <= body.length; i++) {
            int textLength = u16(body, at);
            codes.add(new String(body, at + 2, Math.min(textLength, Math.max(0, body.length - at - 2)), UTF8));
            at += 2 + textLength;
        }
        if (at != 7 + length) {
            return null;
        }
        return frame(id, quotes(u16(body, 8), body[10] == 0, u16(body, 11), u16(body, 13), fields, codes));
    }

    private static byte[] goldStocks(int sortField, final int order, int start, int count) throws Exception {
        List<String[]> rows = rows("quote/goldstocks.txt");
        if (sortField == 3 || sortField == 4) {
            final int column = sortField;
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = Integer.compare(num(a[column]), num(b[column]));
                    return order == 1 ? c : -c;
                }
            });
        }
        int from = Math.min(start, rows.size());
        int to = Math.min(rows.size(), from + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, rows.size());
        writeShort(out, to - from);
        for (String[] row : rows.subList(from, to)) {
            writeText(out, row[0]);
            writeText(out, row[1]);
            writeInt(out, num(row[3]));
            writeInt(out, num(row[4]));
            writeShort(out, num(row[2]));
            writeInt(out, num(row[5]));
        }
        return out.toByteArray();
    }

    private static byte[] quotes(final int sortField, final boolean descending, int start, int count, int[] fields,
            List<String> codes) throws Exception {
        List<String[]> table = rows("quote/quotes.txt");
        List<String[]> rows = new ArrayList<String[]>();
        for (String code : codes) {
            for (String[] row : table) {
                if (row[0].equals(code)) {
                    rows.add(row);
                    break;
                }
            }
        }
        if (sortField == 1 || sortField == 3 || sortField == 4) {
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = sortField == 1 ? a[0].compareTo(b[0]) : Integer.compare(field(a, sortField), field(b, sortField));
                    return descending ? -c : c;
                }
            });
        }
        int from = Math.min(start, rows.size());
        int to = Math.min(rows.size(), from + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fields.length);
        for (int field : fields) {
            out.write(field);
        }
        writeShort(out, rows.size());
        writeShort(out, to - from);
        for (String[] row : rows.subList(from, to)) {
            for (int field : fields) {
                if (field == 1 || field == 2) {
                    writeText(out, field == 1 ? row[0] : row[2]);
                } else {
                    writeInt(out, field(row, field));
                    out.write(field == 3 ? num(row[3]) : field == 4 ? 2 : 0);
                }
            }
        }
        return out.toByteArray();
    }

    /** 3 the price, 4 the change rate of a quotes.txt row; other fields 0. */
    private static int field(String[] row, int id) {
        return id == 3 ? num(row[4]) : id == 4 ? num(row[5]) : 0;
    }

    private static List<String[]> rows(String name) throws Exception {
        List<String[]> out = new ArrayList<String[]>();
        byte[] data = StubServer.read(name);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\r?\n")) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    out.add(line.split(",", -1));
                }
            }
        }
        return out;
    }

    private static byte[] frame(int id, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('{');
        writeShort(out, id);
        out.write(0);
        out.write(0);
        writeShort(out, payload.length);
        out.write(payload, 0, payload.length);
        out.write('}');
        return out.toByteArray();
    }

    private static int num(String text) {
        return Integer.parseInt(text.trim());
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xFFFF);
        writeShort(out, (v >>> 16) & 0xFFFF);
    }

    private static void writeText(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF8);
        writeShort(out, b.length);
        out.write(b, 0, b.length);
    }
}
