/*
 * Stand-in for the futures/options deal-list protocol of the app's quote servers (which cannot be
 * had): answers 5033 of the quote socket stand-in from quote/positiondeals.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * 5033 deal list (linux line): request = code (string), start position (int; -1 the latest
 * deals), count (2). A code's deals have positions 0, 1, ... in file order; the page is the count
 * deals from the start position on, or the last count deals. Reply = the previous settlement
 * (int), the position of the page's last deal (int), the deal count (2), then per deal its time,
 * price, mixed word and open-interest change (ints); the mixed word holds the volume in its low 28
 * bits, the side in bits 28-29 and the kind in bits 30-31. A code the file lacks is refused.
 * quote/positiondeals.txt rows: code, prev settlement, time, price, volume, side, kind, change.
 */
class PositionDealsStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        int len = (body[0] & 0xFF) | ((body[1] & 0xFF) << 8);
        String code = new String(body, 2, len, UTF8);
        at[0] = 2 + len;
        int start = (body[at[0]] & 0xFF) | ((body[at[0] + 1] & 0xFF) << 8) | ((body[at[0] + 2] & 0xFF) << 16)
                | ((body[at[0] + 3] & 0xFF) << 24);
        at[0] += 4;
        int count = (short) ((body[at[0]] & 0xFF) | ((body[at[0] + 1] & 0xFF) << 8));
        List<String[]> deals = new ArrayList<String[]>();
        for (String[] row : stub.table("positiondeals.txt")) {
            if (row[0].equals(code)) {
                deals.add(row);
            }
        }
        if (deals.isEmpty() || count < 0) {
            return null;
        }
        int from = start < 0 ? Math.max(deals.size() - count, 0) : Math.min(start, deals.size());
        int to = Math.min(deals.size(), from + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, Integer.parseInt(deals.get(0)[1].trim()));
        writeInt(out, to - 1);
        out.write((to - from) & 0xFF);
        out.write(((to - from) >> 8) & 0xFF);
        for (int i = from; i < to; i++) {
            String[] d = deals.get(i);
            writeInt(out, Integer.parseInt(d[2].trim()));
            writeInt(out, Integer.parseInt(d[3].trim()));
            int mix = (Integer.parseInt(d[4].trim()) & 0x0FFFFFFF) | ((Integer.parseInt(d[5].trim()) & 3) << 28)
                    | ((Integer.parseInt(d[6].trim()) & 3) << 30);
            writeInt(out, mix);
            writeInt(out, Integer.parseInt(d[7].trim()));
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >>> (8 * i)) & 0xFF);
        }
    }
}
