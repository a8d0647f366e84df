/*
 * Stand-in for the sorted-list quote protocol of the app's quote servers (which cannot be had):
 * answers 5502 of the quote socket stand-in from quote/quotes.txt.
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
 * 5502 sorted list (windows line): request = flag (2), sort field id (2), sort order (2: 0
 * ascending, 1 descending), start (2), count (2), asked field ids (2-byte count, ids of 2 bytes:
 * 1 code, 2 price decimals, 3 name, 4 stock type, 5 volume, 6 change rate, 7 price, 8 price rate, 9
 * shown decimals, 10 code again, 11-16 the index lists' fields, see writeIndexField, 17 quote
 * status (a short, 0: trading), 18 the change (an int, the price less the previous close), 19-24 a
 * commodity's fields, see writeGoodsField), list type (2), its codes (2-byte count, then each string). List type
 * 0 is the rows of the named markets (quotes.txt's market column), type 1 the named codes in the
 * order named, type 2 the members of the named boards (quote/boards.txt rows: board code, member
 * code) in that file's order; any other type, or an unknown field id, is refused. Sort field 0 keeps that order,
 * otherwise the rows are sorted by that field. Reply = the flag, the asked field ids again, the
 * count of all rows, the count of the page's rows, then per row the asked fields' values (code and
 * name strings, precision, change rate and price ints, volume a long, stock type (0: quotes.txt
 * has none), price rate and shown decimals shorts, both the price decimals).
 * quote/quotes.txt rows: code, market, name, price decimals, price, change rate, volume (0 when
 * the row has none), turnover and open price (optional).
 */
class SortedListStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        int flag = readShort(body, at);
        final int sortField = readShort(body, at);
        final int order = readShort(body, at);
        int start = readShort(body, at);
        int count = readShort(body, at);
        int[] fields = new int[readShort(body, at)];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = readShort(body, at);
            if (fields[i] < 1 || fields[i] > 24) {
                return null;
            }
        }
        if (sortField < 0 || sortField > 24) {
            return null;
        }
        int type = readShort(body, at);
        if (type != 0 && type != 1 && type != 2) {
            return null;
        }
        int named = readShort(body, at);
        List<String[]> table = stub.table("quotes.txt");
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 0; i < named; i++) {
            String name = readString(body, at);
            if (type == 2) {
                // a board: its members in quote/boards.txt's order, those quotes.txt knows
                for (String[] member : stub.table("boards.txt")) {
                    for (String[] row : table) {
                        if (member[0].equals(name) && row[0].equals(member[1].trim())) {
                            rows.add(row);
                        }
                    }
                }
                continue;
            }
            for (String[] row : table) {
                if ((type == 0 && row[1].trim().equals(name)) || (type == 1 && row[0].equals(name))) {
                    rows.add(row);
                }
            }
        }
        if (sortField != 0) {
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = sortField == 1 ? a[0].compareTo(b[0]) : sortField == 3 ? a[2].compareTo(b[2])
                            : sortField == 2 ? Integer.compare(Integer.parseInt(a[3].trim()), Integer.parseInt(b[3].trim()))
                            : Double.compare(number(a, sortField), number(b, sortField));
                    return order == 1 ? -c : c;
                }
            });
        }
        int end = Math.min(rows.size(), start + count);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, flag);
        writeShort(out, fields.length);
        for (int field : fields) {
            writeShort(out, field);
        }
        writeShort(out, rows.size());
        writeShort(out, Math.max(end - start, 0));
        for (int r = start; r < end; r++) {
            String[] row = rows.get(r);
            for (int field : fields) {
                if (field == 1 || field == 10) {
                    writeString(out, row[0]);
                } else if (field == 17) {
                    writeShort(out, 0);
                } else if (field == 18) {
                    int price = Integer.parseInt(row[4].trim());
                    writeInt(out, price - (int) Math.round(price * 10000.0 / (10000 + Integer.parseInt(row[5].trim()))));
                } else if (field >= 19) {
                    writeGoodsField(out, row, field);
                } else if (field >= 11) {
                    writeIndexField(out, row, field);
                } else if (field == 3) {
                    writeString(out, row[2]);
                } else if (field == 4 || field == 8 || field == 9) {
                    writeShort(out, field == 4 ? 0 : Integer.parseInt(row[3].trim()));
                } else if (field == 5) {
                    long volume = row.length > 6 ? Long.parseLong(row[6].trim()) : 0;
                    writeInt(out, (int) volume);
                    writeInt(out, (int) (volume >>> 32));
                } else {
                    writeInt(out, Integer.parseInt(row[field == 6 ? 5 : field == 7 ? 4 : 3].trim()));
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * The index lists' fields: 11 turnover (a long: the row's 8th column, 0 without), 12 open price
     * (the 9th column, the price without), 13 the change's sign, 14 the name, 15 the previous close
     * (the price less the change rate), 16 the turnover's shown decimals (the price decimals).
     */
    private static void writeIndexField(ByteArrayOutputStream out, String[] row, int field) {
        int price = Integer.parseInt(row[4].trim());
        int rate = Integer.parseInt(row[5].trim());
        if (field == 11) {
            long turnover = row.length > 7 ? Long.parseLong(row[7].trim()) : 0;
            writeInt(out, (int) turnover);
            writeInt(out, (int) (turnover >>> 32));
        } else if (field == 12) {
            writeInt(out, row.length > 8 ? Integer.parseInt(row[8].trim()) : price);
        } else if (field == 13) {
            writeInt(out, Integer.signum(rate));
        } else if (field == 14) {
            writeString(out, row[2]);
        } else if (field == 15) {
            writeInt(out, (int) Math.round(price * 10000.0 / (10000 + rate)));
        } else {
            writeShort(out, Integer.parseInt(row[3].trim()));
        }
    }

    /**
     * A commodity's fields from quotes.txt's further columns (0 where a row lacks them): 19 bid and
     * 20 ask price (ints, the 10th and 11th columns), 21 open interest and 22 its change today
     * (longs, the 12th and 13th), 23 the market (a short, the market column), 24 the unit (a short:
     * the decimals the prices are sent with, the price decimals).
     */
    private static void writeGoodsField(ByteArrayOutputStream out, String[] row, int field) {
        if (field == 19 || field == 20) {
            writeInt(out, (int) column(row, field - 10));
        } else if (field == 21 || field == 22) {
            long v = column(row, field - 10);
            writeInt(out, (int) v);
            writeInt(out, (int) (v >>> 32));
        } else {
            writeShort(out, Integer.parseInt((field == 23 ? row[1] : row[3]).trim()));
        }
    }

    private static long column(String[] row, int at) {
        return row.length > at ? Long.parseLong(row[at].trim()) : 0;
    }

    /** A row's figure of a numeric field, to sort by (prices in their decimals; 0 for the others). */
    private static double number(String[] row, int field) {
        int price = Integer.parseInt(row[4].trim());
        int rate = Integer.parseInt(row[5].trim());
        int prevClose = (int) Math.round(price * 10000.0 / (10000 + rate));
        double scale = Math.pow(10, Integer.parseInt(row[3].trim()));
        switch (field) {
            case 5: return column(row, 6);
            case 6: return rate;
            case 7: return price / scale;
            case 15: return prevClose / scale;
            case 18: return (price - prevClose) / scale;
            case 19: case 20: return column(row, field - 10) / scale;
            case 21: case 22: return column(row, field - 10);
            default: return 0;
        }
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
