/*
 * Stand-in for the code-info, static and money-flow index packets of the app's linux and history
 * quote servers (which cannot be had) that the K-line and minute pages of the stock screen post
 * over HTTP, answered from quote/quotes.txt, quote/dayflow.txt and quote/dayindex.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames as KLineDayStub's: "{" id (2) head (1, 0) 0 (1) length (2) payload "}", numbers
 * little-endian, texts a 2-byte length then UTF-8. Every request starts with the code.
 * <ul>
 * <li>2200 code info: answer code, name, market (1), price decimals (1), previous close, limit up,
 * limit down (4 each), from the code's row of quote/quotes.txt (previous close worked back from
 * the price and its change rate, limits 10 % off it).</li>
 * <li>2110 the day's fixed figures: answer code, count (2, 3), previous close, limit up, limit down
 * (4 each), as 2200 works them out.</li>
 * <li>5036 a future's board (the app's quote3 protocol): answer latest, change rate,
 * change, average (the latest), open, high and low (of open and latest), sell one price (the
 * row's ask) and volume (0), buy one price (its bid) and volume (0), total volume (8), amount,
 * inner and outer volume (0), open interest and its change, settlement (0, not settled),
 * previous settlement (the previous close as 2200 works it out), CSI 300 latest and previous (0)
 * (4 each), from the code's row of quote/quotes.txt.</li>
 * <li>The daily money-flow series (request code, last day wanted (4; 0 the newest), count (2)):
 * answer rows (2), per day date and its values (4 each), the last count days on or before the
 * last day. The linux server's tables (5017 net main money from quote/dayflow.txt; 5014 DDX, 5015
 * DDY, 5016 DDZ and its bar, 5018 the four order sizes' shares, from quote/dayindex.txt) hold all
 * of the code's days; the history server's (6091 money, 6092 DDX, 6093 DDY, 6003 DDZ, 6095 the
 * shares) the days before the code's newest one.</li>
 * </ul>
 * A code the files lack gets no answer (null, the server's "not found").
 */
final class KLineIndexStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int CODE_INFO = 2200;
    static final int STATIC = 2110;
    static final int FUTURE_BOARD = 5036;
    /** Per series: linux id, history id, file, first value column, value count. */
    private static final Object[][] SERIES = {
            {5017, 6091, "quote/dayflow.txt", 2, 1},
            {5014, 6092, "quote/dayindex.txt", 2, 1},
            {5015, 6093, "quote/dayindex.txt", 3, 1},
            {5016, 6003, "quote/dayindex.txt", 4, 2},
            {5018, 6095, "quote/dayindex.txt", 6, 4},
    };

    private KLineIndexStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 9 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        int codeLength = (body[7] & 0xFF) | (body[8] & 0xFF) << 8;
        String code = new String(body, 9, codeLength, UTF8);
        int at = 9 + codeLength;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (id == CODE_INFO || id == STATIC || id == FUTURE_BOARD) {
            String[] row = null;
            for (String[] quote : rows("quote/quotes.txt", code)) {
                row = quote;
            }
            if (row == null) {
                return null;
            }
            long price = Long.parseLong(row[4].trim());
            long rate = Long.parseLong(row[5].trim());
            long preClose = Math.round(price * 10000.0 / (10000 + rate));
            if (id == FUTURE_BOARD) {
                long open = row.length > 8 ? Long.parseLong(row[8].trim()) : preClose;
                long[] board = {price, rate, price - preClose, price, open, Math.max(open, price), Math.min(open, price),
                        row.length > 10 ? Long.parseLong(row[10].trim()) : price, 0,
                        row.length > 9 ? Long.parseLong(row[9].trim()) : price, 0};
                for (long value : board) {
                    write32(out, (int) value);
                }
                long volume = row.length > 6 ? Long.parseLong(row[6].trim()) : 0;
                write32(out, (int) volume);
                write32(out, (int) (volume >> 32));
                long[] rest = {row.length > 7 ? Long.parseLong(row[7].trim()) : 0, 0, 0,
                        row.length > 11 ? Long.parseLong(row[11].trim()) : 0,
                        row.length > 12 ? Long.parseLong(row[12].trim()) : 0, 0, preClose, 0, 0};
                for (long value : rest) {
                    write32(out, (int) value);
                }
                return frame(id, out);
            }
            writeString(out, code);
            if (id == CODE_INFO) {
                writeString(out, row[2]);
                out.write(Integer.parseInt(row[1].trim()));
                out.write(Integer.parseInt(row[3].trim()));
            } else {
                write16(out, 3);
            }
            write32(out, (int) preClose);
            write32(out, (int) Math.round(preClose * 1.1));
            write32(out, (int) Math.round(preClose * 0.9));
            return frame(id, out);
        }
        for (Object[] series : SERIES) {
            boolean history = id == (Integer) series[1];
            if (id != (Integer) series[0] && !history || body.length < at + 6) {
                continue;
            }
            int last = read32(body, at);
            int count = (body[at + 4] & 0xFF) | (body[at + 5] & 0xFF) << 8;
            List<String[]> days = rows((String) series[2], code);
            if (days.isEmpty()) {
                return null;
            }
            if (history) {
                days = days.subList(0, days.size() - 1);
            }
            List<String[]> shown = new ArrayList<String[]>();
            for (String[] day : days) {
                if (last == 0 || Integer.parseInt(day[1].trim()) <= last) {
                    shown.add(day);
                }
            }
            shown = shown.subList(Math.max(0, shown.size() - count), shown.size());
            int from = (Integer) series[3];
            int values = (Integer) series[4];
            write16(out, shown.size());
            for (String[] day : shown) {
                write32(out, Integer.parseInt(day[1].trim()));
                for (int i = from; i < from + values; i++) {
                    write32(out, Integer.parseInt(day[i].trim()));
                }
            }
            return frame(id, out);
        }
        return null;
    }

    private static List<String[]> rows(String file, String code) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (!line.startsWith("#") && line.startsWith(code + ",")) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }

    private static byte[] frame(int id, ByteArrayOutputStream out) {
        byte[] payload = out.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        write16(frame, id);
        frame.write(0);
        frame.write(0);
        write16(frame, payload.length);
        frame.write(payload, 0, payload.length);
        frame.write('}');
        return frame.toByteArray();
    }

    private static void writeString(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(UTF8);
        write16(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static int read32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static void write16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    private static void write32(ByteArrayOutputStream out, int value) {
        write16(out, value);
        write16(out, value >> 16);
    }
}
