/*
 * Stand-in for the ranking-list packet (5028, the list-range form, and its field form for named
 * codes) of the app's linux quote servers (which cannot be had) that the ranking tables post over
 * HTTP, answered from quote/ranklist.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Frames as DdeStub's ("{" id (2) head (1) 0 length (2) payload "}", little-endian, texts a
 * 2-byte length then UTF-8); the old-server line posts it with head 2 (the encode mark; the
 * payload itself is plain), compressed ones (head 4) are not taken. Request payload: 1 (1), list range (1), sort field id (2, 0 unsorted),
 * order (1: largest first), start (2), count (2), 0 (1), field count (1), field ids (1 each).
 * Answer: list range (1), 0 (1), field count (1), field ids (1 each), rows of the whole list (2),
 * rows of the page (2), per row its price decimals (1) and the asked fields (1 code and 2 name
 * as texts, the others as 4-byte ints; 4 change rate in 0.01 %, 5 change; ids the file lacks 0).
 * 11 value in 10 000 yuan; 173 rate (0.01 %) and 174 change over the last five minutes, from the
 * price five minutes ago (the row's last column; rows without it give 0). A request whose first byte is not 1, or whose length is not that of
 * this form, is not of it (it is tried as the field form, see fieldForm). List range 10
 * names a board by its id (2) after the field ids: the rows whose list range is that id. The field
 * form of the packet (the quotes of named codes) is answered too: see fieldForm.
 */
final class RankListStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int ID = 5028;

    private RankListStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 18 || body[0] != '{' || (body[3] & ~2) != 0 || u16(body, 1) != ID || body[7] != 1) {
            return fieldForm(body);
        }
        int board = (body[8] & 0xFF) == 10 ? 2 : 0; // list range 10: a board, its id after the fields
        if (body[16] != 0 || u16(body, 5) != 11 + (body[17] & 0xFF) + board) {
            return fieldForm(body);
        }
        int range = board == 0 ? body[8] & 0xFF : u16(body, 18 + (body[17] & 0xFF));
        final int sortId = u16(body, 9);
        final boolean descending = body[11] == 1;
        int start = u16(body, 12);
        int count = u16(body, 14);
        int fieldCount = body[17] & 0xFF;
        int[] fields = new int[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            fields[i] = body[18 + i] & 0xFF;
        }
        List<String[]> list = new ArrayList<String[]>();
        byte[] data = StubServer.read("quote/ranklist.txt");
        for (String line : new String(data, UTF8).split("\r?\n")) {
            String[] row = line.split(",", -1);
            if (!line.startsWith("#") && row.length > 13 && Integer.parseInt(row[0]) == range) {
                list.add(row);
            }
        }
        if (sortId != 0) {
            Collections.sort(list, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = sortId <= 2 ? text(a, sortId).compareTo(text(b, sortId))
                            : Long.compare(value(a, sortId), value(b, sortId));
                    return descending ? -c : c;
                }
            });
        }
        int from = Math.min(start, list.size());
        List<String[]> page = list.subList(from, Math.min(list.size(), from + count));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(range);
        out.write(0);
        out.write(fieldCount);
        for (int id : fields) {
            out.write(id);
        }
        writeShort(out, list.size());
        writeShort(out, page.size());
        for (String[] row : page) {
            out.write(Integer.parseInt(row[3]));
            for (int id : fields) {
                if (id <= 2) {
                    byte[] text = text(row, id).getBytes(UTF8);
                    writeShort(out, text.length);
                    out.write(text);
                } else {
                    long v = value(row, id);
                    for (int i = 0; i < 4; i++) {
                        out.write((int) (v >> (8 * i)) & 0xFF);
                    }
                }
            }
        }
        byte[] payload = out.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        writeShort(frame, ID);
        frame.write(0);
        frame.write(0);
        writeShort(frame, payload.length);
        frame.write(payload);
        frame.write('}');
        return frame.toByteArray();
    }

    /**
     * The field form (RequestFactory2.createFieldRequest): sort field, order, start, count, flag (1
     * each), field ids (count 2, 2 each), codes (count 2, texts). Taken when it asks fields and none
     * of the buy/sell points 209/210 (those are DealTickStub's). Answer, in the layout above: codes
     * answered (1), 0 (1), field count (1), field ids (1 each), rows (2), rows (2), then one row per
     * code asked, in that order, from its first row in the file (any list range); a code the file
     * lacks gets a row of its code, no name and 0s (price decimals 2). null when not of this form.
     */
    private static byte[] fieldForm(byte[] body) throws Exception {
        if (body == null || body.length < 17 || body[0] != '{' || (body[3] & ~2) != 0 || u16(body, 1) != ID) {
            return null;
        }
        int end = 7 + u16(body, 5);
        int at = 12;
        int fieldCount = u16(body, at);
        at += 2;
        if (fieldCount == 0 || at + 2 * fieldCount + 2 > end) {
            return null;
        }
        int[] fields = new int[fieldCount];
        for (int i = 0; i < fieldCount; i++, at += 2) {
            fields[i] = u16(body, at);
            if (fields[i] == 209 || fields[i] == 210 || fields[i] > 255) {
                return null;
            }
        }
        int codeCount = u16(body, at);
        at += 2;
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < codeCount && at + 2 <= end; i++) {
            int length = u16(body, at);
            if (at + 2 + length > end) {
                return null;
            }
            codes.add(new String(body, at + 2, length, UTF8));
            at += 2 + length;
        }
        if (at != end || codes.size() != codeCount) {
            return null;
        }
        List<String[]> all = new ArrayList<String[]>();
        for (String line : new String(StubServer.read("quote/ranklist.txt"), UTF8).split("\r?\n")) {
            String[] row = line.split(",", -1);
            if (!line.startsWith("#") && row.length > 13) {
                all.add(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(codes.size());
        out.write(0);
        out.write(fieldCount);
        for (int id : fields) {
            out.write(id);
        }
        writeShort(out, codes.size());
        writeShort(out, codes.size());
        for (String code : codes) {
            String[] found = null;
            for (int i = 0; i < all.size() && found == null; i++) {
                found = all.get(i)[1].equals(code) ? all.get(i) : null;
            }
            String[] row = found != null ? found
                    : new String[] { "0", code, "", "2", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
            out.write(Integer.parseInt(row[3]));
            for (int id : fields) {
                if (id <= 2) {
                    byte[] text = text(row, id).getBytes(UTF8);
                    writeShort(out, text.length);
                    out.write(text);
                } else {
                    long v = value(row, id);
                    for (int i = 0; i < 4; i++) {
                        out.write((int) (v >> (8 * i)) & 0xFF);
                    }
                }
            }
        }
        byte[] payload = out.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        writeShort(frame, ID);
        frame.write(0);
        frame.write(0);
        writeShort(frame, payload.length);
        frame.write(payload);
        frame.write('}');
        return frame.toByteArray();
    }

    private static String text(String[] row, int id) {
        return id == 1 ? row[1] : row[2];
    }

    /** The figure of a field id: from its column, or worked out (4 rate, 5 change); 0 if unknown. */
    private static long value(String[] row, int id) {
        long last = Long.parseLong(row[4]);
        long close = Long.parseLong(row[5]);
        switch (id) {
            case 3: return last;
            case 4: return close == 0 ? 0 : (last - close) * 10000 / close;
            case 5: return last - close;
            case 6: return Long.parseLong(row[11]);
            case 7: return Long.parseLong(row[12]);
            case 9: return Long.parseLong(row[9]);
            case 10: return Long.parseLong(row[10]);
            case 11: return Long.parseLong(row[13]) / 10000;
            case 16: return close;
            case 17: return Long.parseLong(row[6]);
            case 18: return Long.parseLong(row[7]);
            case 19: return Long.parseLong(row[8]);
            case 173:
            case 174:
                long before = row.length > 14 ? Long.parseLong(row[14]) : 0;
                if (before == 0) {
                    return 0;
                }
                return id == 174 ? last - before : (last - before) * 10000 / before;
            default: return 0;
        }
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }
}
