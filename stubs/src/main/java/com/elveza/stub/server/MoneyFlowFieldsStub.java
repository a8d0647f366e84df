/*
 * Stand-in for the field-list forms of the quote servers' 5068 and 5528 protocols (which cannot be
 * had): the self-stock money-flow list asks them for chosen fields of the codes it names. Answers
 * from quote/moneyflowfields.txt (5068) and quote/hkmoneyflowfields.txt (5528).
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
 * A field-list request is RankingStub's request followed by more bytes: for 5068 the request flag
 * (2), then for both the asked fields (2-byte count, then each field id, 2 each). The rows are the
 * file's rows of the named codes, in the named order (codes the file lacks are left out), sorted
 * by the sort field (its id; 0 keeps the named order; order 1 ascending, 2 descending), then the
 * page from start of count rows. Reply = the count of all rows, the count of the page's rows, the
 * asked fields (count, then each id; 2 bytes each), then per row (5068: its market, 2 bytes) each
 * asked field: strings as a 2-byte length then UTF-8, shorts 2, ints 4, longs 8 bytes,
 * little-endian. An unknown field id is refused.
 * <ul>
 * <li>5068 ids: 1 code, 2 name, 3 last sale, 4 change rate, 5 net inflow, 6 today increase, 7 today
 * rank, 8 3-day increase, 9 3-day rank, 10 10-day increase, 11 10-day rank, 12 market time (ints),
 * 13 margin flag (short), 14 the change's sign (int, from the change rate). File columns: code,
 * name, market, then ids 3 to 13.</li>
 * <li>5528 ids: 1 code, 2 time-share flag, 3 k-line flag (shorts), 4 last sale (long), 5 change
 * (int), 6 net inflow, 7 net inflow speed (longs). File columns: ids 1 to 7.</li>
 * </ul>
 */
class MoneyFlowFieldsStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(short protocolId, List<String> codes, final int sortField, final int order, int start,
            int count, byte[] body, int[] at, QuoteSocketStub stub) throws IOException {
        final boolean linux = protocolId == 5068;
        if (linux) {
            readShort(body, at); // the request flag: every row of the named codes either way
        }
        int fieldCount = readShort(body, at);
        int[] fields = new int[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            fields[i] = readShort(body, at);
            if (column(linux, fields[i]) < 0) {
                return null;
            }
        }
        if (sortField != 0 && column(linux, sortField) < 0) {
            return null;
        }
        List<String[]> table = stub.table(linux ? "moneyflowfields.txt" : "hkmoneyflowfields.txt");
        List<String[]> rows = new ArrayList<String[]>();
        for (String code : codes) {
            for (String[] row : table) {
                if (row[0].trim().equals(code)) {
                    rows.add(row);
                    break;
                }
            }
        }
        if (sortField != 0 && (order == 1 || order == 2)) {
            final int col = column(linux, sortField);
            final boolean text = type(linux, sortField) == 'S';
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = text ? a[col].compareTo(b[col])
                            : Long.compare(Long.parseLong(a[col].trim()), Long.parseLong(b[col].trim()));
                    return order == 2 ? -c : c;
                }
            });
        }
        int end = Math.min(rows.size(), start + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, rows.size());
        writeShort(out, Math.max(end - start, 0));
        writeShort(out, fieldCount);
        for (int field : fields) {
            writeShort(out, field);
        }
        for (int r = start; r < end; r++) {
            String[] row = rows.get(r);
            if (linux) {
                writeShort(out, Integer.parseInt(row[2].trim()));
            }
            for (int field : fields) {
                String value = linux && field == 14
                        ? "" + Long.signum(Long.parseLong(row[4].trim())) : row[column(linux, field)].trim();
                switch (type(linux, field)) {
                    case 'S':
                        byte[] b = value.getBytes(UTF8);
                        writeShort(out, b.length);
                        out.write(b, 0, b.length);
                        break;
                    case 'H':
                        writeShort(out, Integer.parseInt(value));
                        break;
                    case 'I':
                        writeLong(out, Long.parseLong(value), 4);
                        break;
                    default:
                        writeLong(out, Long.parseLong(value), 8);
                }
            }
        }
        return out.toByteArray();
    }

    /** The file column of a field id, or -1 for an unknown id. */
    private static int column(boolean linux, int field) {
        if (linux) {
            return field < 1 || field > 14 ? -1 : field == 14 ? 4 : field <= 2 ? field - 1 : field;
        }
        return field < 1 || field > 7 ? -1 : field - 1;
    }

    /** S string, H short, I int, L long. */
    private static char type(boolean linux, int field) {
        if (linux) {
            return field <= 2 ? 'S' : field == 13 ? 'H' : 'I';
        }
        return field == 1 ? 'S' : field <= 3 ? 'H' : field == 5 ? 'I' : 'L';
    }

    private static int readShort(byte[] b, int[] at) {
        int v = (b[at[0]] & 0xFF) | ((b[at[0] + 1] & 0xFF) << 8);
        at[0] += 2;
        return v;
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private static void writeLong(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
