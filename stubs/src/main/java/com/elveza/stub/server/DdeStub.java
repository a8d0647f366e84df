/*
 * Stand-in for the DDE packets of the app's linux quote servers (which cannot be had): the plain
 * packets that the DDE screens post over HTTP (MinuteRequestFactory, BottomInfo), answered from
 * dde/stocks.txt, dde/boards.txt and dde/indices.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A request body is one frame "{" id (2) head (1, must be 0: no encoding or compression) 0 (1)
 * length (2) payload "}", numbers little-endian, texts a 2-byte length then UTF-8. The answer is
 * the same frame around the answer payload. Packets (see MinuteRequestFactory for the fields):
 * <ul>
 * <li>5521 stocks: range 0 lists the asked codes (stocks or boards), 1 all stocks, 2 the SH ones, 3 the SZ ones, 4
 * SZ002..., 5 SZ300...; 5522 boards of a kind; 5524 the stocks of a board (id = the board
 * code's 4 digits). Rows are sorted on the asked column (3 price, 4 change rate, 5-7 the three
 * figure columns of the request type) largest first for order 0, then paged by start and
 * count (a list of asked codes comes whole).</li>
 * <li>5523 indices: the asked codes, or every row of indices.txt when none is asked.</li>
 * <li>5527 the DDE fields of the asked codes (RequestFactory2.createDDERequest): the codes that
 * stocks.txt holds, in the order asked, or sorted on the asked field; then paged by start and
 * count. The change (field 5) is worked out from the price and the change rate.</li>
 * </ul>
 * stocks.txt / boards.txt columns: see their first lines. Figures by request type: 1 today's
 * DDX, DDY, DDZ; 5 and 10 the 5- and 10-day DDX and DDY (DDZ 0); 11 the red-day counts.
 */
final class DdeStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int STOCKS = 5521;
    static final int BOARDS = 5522;
    static final int INDICES = 5523;
    static final int BOARD_MEMBERS = 5524;
    static final int DDE_FIELDS = 5527;

    private DdeStub() {
    }

    /** Packets are posted to the host's root. */
    static boolean handles(String path) {
        return "/".equals(path);
    }

    /** The answer frame, or null (not found) for a body that is no plain frame of these ids. */
    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 8 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = u16(body, 1);
        if (id != STOCKS && id != BOARDS && id != INDICES && id != BOARD_MEMBERS && id != DDE_FIELDS) {
            return null;
        }
        int length = u16(body, 5);
        Reader in = new Reader(body, 7, 7 + length);
        byte[] payload;
        if (id == INDICES) {
            payload = indices(in);
        } else if (id == DDE_FIELDS) {
            payload = fields(in);
        } else {
            payload = dde(id, in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('{');
        writeShort(out, id);
        out.write(0);
        out.write(0);
        writeShort(out, payload.length);
        out.write(payload);
        out.write('}');
        return out.toByteArray();
    }

    private static byte[] indices(Reader in) throws Exception {
        List<String> codes = new ArrayList<String>();
        for (int n = in.u16(); n > 0; n--) {
            codes.add(in.text());
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : rows("dde/indices.txt")) {
            if (codes.isEmpty() || codes.contains(row[0])) {
                rows.add(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, rows.size());
        for (String[] row : rows) {
            writeText(out, row[0]);
            writeText(out, row[1]);
            out.write(Integer.parseInt(row[2]));
            writeInt(out, Integer.parseInt(row[3]));
            writeInt(out, Integer.parseInt(row[4]));
        }
        return out.toByteArray();
    }

    private static byte[] dde(int id, Reader in) throws Exception {
        int range = in.u8();
        final int reqType = in.u8();
        int sortColumn = in.u8();
        int sortOrder = in.u8();
        int start = in.i32();
        int count = in.i32();
        List<String[]> rows = new ArrayList<String[]>();
        if (id == STOCKS) {
            List<String> codes = new ArrayList<String>();
            for (int n = in.u16(); n > 0; n--) {
                codes.add(in.text());
            }
            for (String[] row : rows("dde/stocks.txt")) {
                if (range == 0 ? codes.contains(row[0]) : inRange(row[0], range)) {
                    rows.add(row);
                }
            }
            if (range == 0) {
                for (String[] row : rows("dde/boards.txt")) {
                    if (codes.contains(row[0])) {
                        rows.add(dropKind(row));
                    }
                }
            }
        } else if (id == BOARDS) {
            String kind = String.valueOf(in.u8());
            for (String[] row : rows("dde/boards.txt")) {
                if (row[2].equals(kind)) {
                    rows.add(dropKind(row));
                }
            }
        } else {
            String board = String.valueOf(in.i32());
            for (String[] row : rows("dde/stocks.txt")) {
                for (String member : row[15].split(",")) {
                    if (member.trim().equals(board)) {
                        rows.add(row);
                    }
                }
            }
        }
        final int column = sortColumn;
        final boolean descending = sortOrder == 0;
        Collections.sort(rows, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                long x = sortValue(a, column, reqType);
                long y = sortValue(b, column, reqType);
                return descending ? Long.compare(y, x) : Long.compare(x, y);
            }
        });
        // a list of asked codes comes whole; the market, board and member lists by page
        boolean asked = id == STOCKS && range == 0;
        int from = asked ? 0 : Math.max(0, Math.min(start, rows.size()));
        int to = asked ? rows.size() : Math.min(rows.size(), from + Math.max(0, count));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(reqType);
        writeInt(out, rows.size());
        writeShort(out, to - from);
        for (String[] row : rows.subList(from, to)) {
            writeText(out, row[0]);
            writeText(out, row[1]);
            out.write(Integer.parseInt(row[2]));
            writeInt(out, Integer.parseInt(row[3]));
            writeInt(out, Integer.parseInt(row[4]));
            int[] figures = figures(row, reqType);
            if (reqType <= 10) {
                writeInt(out, figures[0]);
                writeInt(out, figures[1]);
                writeInt(out, figures[2]);
            } else {
                writeShort(out, figures[0]);
                writeShort(out, figures[1]);
                writeShort(out, figures[2]);
            }
        }
        return out.toByteArray();
    }

    private static byte[] fields(Reader in) throws Exception {
        in.u8();
        final int sortField = in.u16();
        final boolean descending = in.u8() == 0;
        int start = in.i32();
        int count = in.i32();
        int[] ids = new int[in.u16()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = in.u16();
        }
        List<String[]> table = rows("dde/stocks.txt");
        List<String[]> rows = new ArrayList<String[]>();
        for (int n = in.u16(); n > 0; n--) {
            String code = in.text();
            for (String[] row : table) {
                if (row[0].equals(code)) {
                    rows.add(row);
                }
            }
        }
        if (sortField != 0) {
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    long x = field(a, sortField);
                    long y = field(b, sortField);
                    return descending ? Long.compare(y, x) : Long.compare(x, y);
                }
            });
        }
        int from = Math.max(0, Math.min(start, rows.size()));
        int to = Math.min(rows.size(), from + Math.max(0, count));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, rows.size());
        writeShort(out, ids.length);
        for (int id : ids) {
            writeShort(out, id);
        }
        writeShort(out, to - from);
        for (String[] row : rows.subList(from, to)) {
            writeText(out, row[0]);
            writeText(out, row[1]);
            out.write(Integer.parseInt(row[2]));
            for (int id : ids) {
                if (id > 2) {
                    writeInt(out, field(row, id));
                }
            }
        }
        return out.toByteArray();
    }

    /** A field of a stocks.txt row: 3 price, 4 rate, 5 change, 126-135 the figure columns in order. */
    private static int field(String[] row, int id) {
        if (id == 3 || id == 4) {
            return num(row[id]);
        }
        if (id == 5) {
            long price = num(row[3]);
            long previous = Math.round(price * 10000.0 / (10000 + num(row[4])));
            return (int) (price - previous);
        }
        if (id >= 126 && id <= 135) {
            return num(row[id - 121]);
        }
        return 0;
    }

    /** boards.txt rows without the kind column, so their columns line up with stocks.txt. */
    private static String[] dropKind(String[] row) {
        String[] out = new String[row.length - 1];
        out[0] = row[0];
        out[1] = row[1];
        System.arraycopy(row, 3, out, 2, row.length - 3);
        return out;
    }

    private static boolean inRange(String code, int range) {
        switch (range) {
        case 1:
            return code.startsWith("SH") || code.startsWith("SZ");
        case 2:
            return code.startsWith("SH");
        case 3:
            return code.startsWith("SZ");
        case 4:
            return code.startsWith("SZ002");
        case 5:
            return code.startsWith("SZ300");
        default:
            return false;
        }
    }

    private static int[] figures(String[] row, int reqType) {
        if (reqType == 1) {
            return new int[] { num(row[5]), num(row[6]), num(row[7]) };
        } else if (reqType == 5) {
            return new int[] { num(row[8]), num(row[9]), 0 };
        } else if (reqType == 10) {
            return new int[] { num(row[10]), num(row[11]), 0 };
        }
        return new int[] { num(row[12]), num(row[13]), num(row[14]) };
    }

    private static long sortValue(String[] row, int column, int reqType) {
        if (column == 3 || column == 4) {
            return num(row[column]);
        }
        if (column >= 5 && column <= 7) {
            return figures(row, reqType)[column - 5];
        }
        return 0;
    }

    private static int num(String text) {
        return Integer.parseInt(text.trim());
    }

    private static List<String[]> rows(String name) throws Exception {
        List<String[]> out = new ArrayList<String[]>();
        byte[] data = StubServer.read(name);
        if (data != null) {
            for (String line : new String(data, UTF8).split("\r?\n")) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    out.add(line.split("\\|", -1));
                }
            }
        }
        return out;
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

    /** Reads the request payload; reading past its end fails. */
    private static final class Reader {
        private final byte[] b;
        private int at;
        private final int end;

        Reader(byte[] b, int at, int end) {
            this.b = b;
            this.at = at;
            this.end = Math.min(end, b.length);
        }

        int u8() {
            check(1);
            return b[at++] & 0xFF;
        }

        int u16() {
            check(2);
            int v = DdeStub.u16(b, at);
            at += 2;
            return v;
        }

        int i32() {
            int lo = u16();
            return lo | (u16() << 16);
        }

        String text() {
            int n = u16();
            check(n);
            String s = new String(b, at, n, UTF8);
            at += n;
            return s;
        }

        private void check(int n) {
            if (at + n > end) {
                throw new IllegalArgumentException("packet too short");
            }
        }
    }
}
