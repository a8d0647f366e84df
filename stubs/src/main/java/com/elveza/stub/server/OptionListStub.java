/*
 * Stand-in for the option-list packet (5540) of the app's linux quote servers (which cannot be
 * had) that the option screens post over HTTP, answered from quote/options.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Frames as DdeStub's ("{" id (2) head (1, 0 or 2) 0 length (2) payload "}", little-endian, texts
 * a 2-byte length then UTF-8). Request payload: list type (1: 0 the underlying's own quote, 32 its
 * options, 34 its calls, 35 its puts), kind (1: 0 all, 1 calls, 2 puts), sort field (2: 1 code, 2
 * name, else a figure), order (1: 0 largest first), start (2), count (2), expiration (4, yyyymm, 0
 * all), the underlying's code (text), the field ids (count 2, ids 2 each). Answer: list type (1),
 * the underlying's expirations (count 1, 4 each), the field ids (count 2, ids 2 each), rows of the
 * whole list (2), rows sent (2), per row code, name, price decimals (1) and each field but 1 and 2
 * as a 4-byte number: 3 price, 4 and 215 change rate (0.01 %), 5 change, 216 speed (0.01 %), 6
 * buy, 7 sell, 9 volume, 11 amount, 178 open interest, 196 strike, 193 premium rate (0.01 %) and
 * 194 intrinsic value worked out from the underlying's price; ids the file lacks 0. Rows equal in
 * the sort field keep the file's order.
 */
final class OptionListStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int ID = 5540;

    private OptionListStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 8 || body[0] != '{' || (body[3] & ~2) != 0 || u16(body, 1) != ID) {
            return null;
        }
        int at = 7;
        int listType = body[at++] & 0xFF;
        int kind = body[at++] & 0xFF;
        final int sortId = u16(body, at);
        at += 2;
        final boolean descending = body[at++] == 0;
        int start = u16(body, at);
        int count = u16(body, at + 2);
        int expiration = u16(body, at + 4) | (u16(body, at + 6) << 16);
        at += 8;
        int n = u16(body, at);
        String code = new String(body, at + 2, n, UTF8);
        at += 2 + n;
        int[] fields = new int[u16(body, at)];
        at += 2;
        for (int i = 0; i < fields.length; i++, at += 2) {
            fields[i] = u16(body, at);
        }

        List<String[]> all = new ArrayList<String[]>();
        byte[] data = StubServer.read("quote/options.txt");
        for (String line : new String(data, UTF8).split("\r?\n")) {
            String[] row = line.split("\\|", -1);
            if (!line.startsWith("#") && row.length >= 15 && row[0].equals(code)) {
                all.add(row);
            }
        }
        String[] underlying = null;
        TreeSet<Integer> months = new TreeSet<Integer>();
        for (String[] row : all) {
            if ("U".equals(row[3])) {
                underlying = row;
            } else {
                months.add(Integer.parseInt(row[4]));
            }
        }
        List<String[]> list = new ArrayList<String[]>();
        for (String[] row : all) {
            String k = row[3];
            boolean take;
            if (listType == 0) {
                take = "U".equals(k);
            } else if (listType == 34) {
                take = "C".equals(k);
            } else if (listType == 35) {
                take = "P".equals(k);
            } else {
                take = !"U".equals(k) && (kind == 0 || (kind == 1 && "C".equals(k)) || (kind == 2 && "P".equals(k)));
            }
            if (take && (expiration == 0 || listType == 0 || Integer.parseInt(row[4]) == expiration)) {
                list.add(row);
            }
        }
        final String[] u = underlying;
        Collections.sort(list, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                int c = sortId == 1 ? a[1].compareTo(b[1]) : sortId == 2 ? a[2].compareTo(b[2])
                        : Long.compare(value(a, sortId, u), value(b, sortId, u));
                return descending ? -c : c;
            }
        });
        int from = Math.min(start, list.size());
        List<String[]> page = list.subList(from, Math.min(list.size(), from + count));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(listType);
        out.write(months.size());
        for (int month : months) {
            writeInt(out, month);
        }
        writeShort(out, fields.length);
        for (int id : fields) {
            writeShort(out, id);
        }
        writeShort(out, list.size());
        writeShort(out, page.size());
        for (String[] row : page) {
            writeText(out, row[1]);
            writeText(out, row[2]);
            out.write(Integer.parseInt(row[5]));
            for (int id : fields) {
                if (id > 2) {
                    writeInt(out, (int) value(row, id, u));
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
     * Columns: underlying, code, name, kind (U the underlying, C call, P put), expiration, decimals,
     * price, previous close, buy, sell, volume, amount, open interest, strike, speed.
     */
    private static long value(String[] row, int id, String[] underlying) {
        long last = Long.parseLong(row[6]);
        long close = Long.parseLong(row[7]);
        switch (id) {
            case 3: return last;
            case 4:
            case 215: return close == 0 ? 0 : (last - close) * 10000 / close;
            case 5: return last - close;
            case 6: return Long.parseLong(row[8]);
            case 7: return Long.parseLong(row[9]);
            case 9: return Long.parseLong(row[10]);
            case 11: return Long.parseLong(row[11]);
            case 178: return Long.parseLong(row[12]);
            case 196: return Long.parseLong(row[13]);
            case 216: return Long.parseLong(row[14]);
            case 193:
            case 194: {
                if (underlying == null || "U".equals(row[3])) {
                    return 0;
                }
                long spot = Long.parseLong(underlying[6]);
                for (int d = Integer.parseInt(underlying[5]); d < Integer.parseInt(row[5]); d++) {
                    spot *= 10;
                }
                long strike = Long.parseLong(row[13]);
                boolean call = "C".equals(row[3]);
                if (id == 194) {
                    return Math.max(0, call ? spot - strike : strike - spot);
                }
                return spot == 0 ? 0 : (call ? strike + last - spot : spot + last - strike) * 10000 / spot;
            }
            default: return 0;
        }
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
