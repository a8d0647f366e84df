/*
 * Stand-in for the Hong Kong board ranking list (5518) of the app's quote servers (which cannot be
 * had) that the Hong Kong list of a Stock Connect board posts over HTTP, answered from
 * quote/outerranklist.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Frames as RankListStub's. Request payload: sort field id (2), order (1: largest first), start
 * (2), count (2), list type (1), board codes (1-byte count, then each a 2-byte length and UTF-8),
 * field count (1), field ids (1 each). The list is the rows of each named board (list type 1: the
 * row of each named stock code, in the order named, codes the file lacks left out), sorted by the
 * field's column (12 price, 33 rate, 34 change, 13 volume, 14 value, 10 high, 11 low, 46 exchange
 * rate, 39 PE, 44 total, 45 floating market value; another field keeps the file's order).
 * Answer: rows of the whole list (2), rows of the page (2), per row code and name (texts), price
 * scale and display decimals (1 each), then 4-byte ints: price, rate (0.01 %, from the previous
 * close), change, volume, value (10 000s), high, low, open, PE (thousandths), total and floating
 * market value (10 000s), exchange rate (ten-thousandths).
 */
final class OuterRankListStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int ID = 5518;
    private static final int[] SORT_IDS = { 12, 33, 34, 13, 14, 10, 11, 46, 39, 44, 45 };

    private OuterRankListStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 16 || body[0] != '{' || (body[3] & ~2) != 0 || u16(body, 1) != ID) {
            return null;
        }
        final int sortId = u16(body, 7);
        final boolean descending = body[9] == 1;
        int start = u16(body, 10);
        int count = u16(body, 12);
        int at = 15;
        List<String> boards = new ArrayList<String>();
        for (int i = body[at++] & 0xFF; i > 0; i--) {
            int len = u16(body, at);
            boards.add(new String(body, at + 2, len, UTF8));
            at += 2 + len;
        }
        boolean byCode = body[14] == 1; // list type 1: the names are stock codes, not boards
        List<String[]> list = new ArrayList<String[]>();
        List<String[]> all = new ArrayList<String[]>();
        for (String line : new String(StubServer.read("quote/outerranklist.txt"), UTF8).split("\r?\n")) {
            String[] row = line.split(",", -1);
            if (!line.startsWith("#") && row.length > 15) {
                all.add(row);
                if (!byCode && boards.contains(row[0])) {
                    list.add(row);
                }
            }
        }
        for (int i = 0; byCode && i < boards.size(); i++) {
            for (String[] row : all) {
                if (row[1].equals(boards.get(i))) {
                    list.add(row);
                    break;
                }
            }
        }
        Collections.sort(list, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                int c = Long.compare(value(a, sortId), value(b, sortId));
                return descending ? -c : c;
            }
        });
        int from = Math.min(start, list.size());
        List<String[]> page = list.subList(from, Math.min(list.size(), from + count));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, list.size());
        writeShort(out, page.size());
        for (String[] row : page) {
            for (int i = 1; i <= 2; i++) {
                byte[] text = row[i].getBytes(UTF8);
                writeShort(out, text.length);
                out.write(text);
            }
            out.write(Integer.parseInt(row[3]));
            out.write(Integer.parseInt(row[4]));
            for (int id : new int[] { 12, 33, 34, 13, 14, 10, 11, 0, 39, 44, 45, 46 }) {
                long v = id == 0 ? Long.parseLong(row[7]) : value(row, id);
                for (int i = 0; i < 4; i++) {
                    out.write((int) (v >> (8 * i)) & 0xFF);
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
     * The figure of a field id: rate and change from the price and previous close (columns 5, 6),
     * the others from their columns (open 7, high 8, low 9, volume 10, value 11, PE 12, total 13,
     * floating 14, exchange rate 15); 0 for a field not sorted on.
     */
    private static long value(String[] row, int id) {
        long last = Long.parseLong(row[5]);
        long close = Long.parseLong(row[6]);
        switch (id) {
            case 12: return last;
            case 33: return close == 0 ? 0 : (last - close) * 10000 / close;
            case 34: return last - close;
            case 10: return Long.parseLong(row[8]);
            case 11: return Long.parseLong(row[9]);
            case 13: return Long.parseLong(row[10]);
            case 14: return Long.parseLong(row[11]);
            case 39: return Long.parseLong(row[12]);
            case 44: return Long.parseLong(row[13]);
            case 45: return Long.parseLong(row[14]);
            case 46: return Long.parseLong(row[15]);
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
