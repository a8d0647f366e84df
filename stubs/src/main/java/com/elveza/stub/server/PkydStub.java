/*
 * Stand-in for the stock fluctuation protocol of the app's quote servers (which cannot be had):
 * answers 5078 of the quote socket stand-in from quote/pkyd.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 5078 (linux line), bodies little-endian, strings a 2-byte length then UTF-8. Request = type (2),
 * start (8), end (8), count (2), message types (2-byte count, 2 bytes each), fields (2-byte count,
 * numbers of 2 bytes: 1 timestamp, 2 number, 3 message type, 4 code, 5 content). Reply = the asked
 * fields as asked, then the rows (2-byte count; per row the asked fields: timestamp 8 bytes, number
 * and type 4 bytes, code and content strings): the messages of quote/pkyd.txt
 * ("HHmmss,number,type,code,content") of the asked types, with number above start when start is
 * not 0 and not above end when end is not 0, newest (highest number) first, at most count of them.
 * A field number outside 1-5 is refused.
 */
final class PkydStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private PkydStub() {
    }

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2}; // the type
        long start = readLong(body, at);
        long end = readLong(body, at);
        int count = readShort(body, at);
        List<Integer> types = new ArrayList<Integer>();
        for (int n = readShort(body, at); n > 0; n--) {
            types.add(readShort(body, at));
        }
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 5) {
                return null;
            }
        }
        List<String[]> hits = new ArrayList<String[]>();
        for (String[] row : stub.table("pkyd.txt")) {
            long no = Long.parseLong(row[1].trim());
            if (types.contains(Integer.parseInt(row[2].trim())) && (start == 0 || no > start) && (end == 0 || no <= end)) {
                hits.add(row);
            }
        }
        java.util.Collections.sort(hits, new java.util.Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return Long.compare(Long.parseLong(b[1].trim()), Long.parseLong(a[1].trim()));
            }
        });
        if (hits.size() > count) {
            hits = hits.subList(0, count);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, hits.size());
        for (String[] row : hits) {
            for (int field : fields) {
                String value = row[field == 1 ? 0 : field - 1].trim();
                if (field == 1) {
                    writeLong(out, Long.parseLong(value));
                } else if (field == 2 || field == 3) {
                    writeInt(out, (int) Long.parseLong(value));
                } else {
                    byte[] text = value.getBytes(UTF8);
                    writeShort(out, text.length);
                    out.write(text);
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

    private static long readLong(byte[] b, int[] at) {
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (b[at[0] + i] & 0xFF);
        }
        at[0] += 8;
        return v;
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >> (8 * i)) & 0xFF);
        }
    }

    private static void writeLong(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (v >> (8 * i)) & 0xFF);
        }
    }
}
