/*
 * Stand-in for the K-line packets of the app's linux quote servers (which cannot be had) that the
 * old K-line page of the stock screen posts over HTTP, answered from quote/kline.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames as MinuteLineStub's: "{" id (2) head (1, 0) 0 (1) length (2) payload "}", numbers
 * little-endian, texts a 2-byte length then UTF-8. The code's newest day of quote/kline.txt is
 * today, the days before it the history (bar prices with 4 decimals, as the page scales the
 * board's prices to them: the file's 2-decimal prices times 100; no price restoration data, so
 * every restoration gets the same bars). Week (8) and month (9) bars are
 * built from the days as KlineStub builds them; the minute cycles have no bars here (count 0).
 * <ul>
 * <li>5037 today's bar (of the cycle, today's day folded in): request code, cycle (1), position
 * (4), count (2), restoration (1); answer
 * count (2), K-line decimals (1), per bar date, open, high, low, close, volume, amount, 0 (4
 * each).</li>
 * <li>6007 history: request code, cycle (1), last date wanted (4; 0 = up to the newest), count
 * (2), restoration (1); answer flag (1, 0), K-line decimals (1), the history's bar count (4), bars
 * sent (2: the last ones up to the date), then the bars as in 5037.</li>
 * <li>2203 the quote board of today, prices in the code's decimals of quote/quotes.txt (2 for a
 * code not there): request code; answer latest, open, high, low, previous close
 * (the day before's close), limit up and down (previous close plus and less 10 %), volume, amount,
 * buy one and sell one (a price step below and above the latest), settlement and previous
 * settlement (0, no future) (4 each).</li>
 * </ul>
 * A code the file lacks gets no answer (null, the server's "not found").
 */
final class KLineDayStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int TODAY = 5037;
    static final int HISTORY = 6007;
    static final int BOARD = 2203;
    private static final int DECIMALS = 4;

    private KLineDayStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 9 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        if (id != TODAY && id != HISTORY && id != BOARD) {
            return null;
        }
        int codeLength = (body[7] & 0xFF) | (body[8] & 0xFF) << 8;
        String code = new String(body, 9, codeLength, UTF8);
        int at = 9 + codeLength;
        int cycle = id == BOARD ? 7 : body[at];
        int position = id == BOARD ? 0 : read32(body, at + 1);
        int count = id == BOARD ? 0 : (body[at + 5] & 0xFF) | (body[at + 6] & 0xFF) << 8;
        List<long[]> days = new ArrayList<long[]>();
        byte[] data = StubServer.read("quote/kline.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (!line.startsWith("#") && line.startsWith(code + ",")) {
                String[] row = line.split(",");
                long[] bar = new long[7];
                for (int i = 0; i < 7; i++) {
                    bar[i] = Long.parseLong(row[i + 1].trim());
                }
                days.add(bar);
            }
        }
        if (days.isEmpty()) {
            return null;
        }
        boolean known = cycle >= 7 && cycle <= 9;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (id == BOARD) {
            long[] today = days.get(days.size() - 1).clone();
            long preClose = days.size() > 1 ? days.get(days.size() - 2)[4] : today[1];
            double scale = Math.pow(10, decimals(code)) / 100;
            for (int i = 1; i <= 4; i++) {
                today[i] = Math.round(today[i] * scale);
            }
            preClose = Math.round(preClose * scale);
            long[] board = {today[4], today[1], today[2], today[3], preClose, Math.round(preClose * 1.1),
                    Math.round(preClose * 0.9), today[5], today[6], today[4] - 1, today[4] + 1, 0, 0};
            for (long value : board) {
                write32(out, (int) value);
            }
        } else if (id == TODAY) {
            List<long[]> bars = known ? bars(days, cycle) : new ArrayList<long[]>();
            List<long[]> today = bars.isEmpty() ? bars : bars.subList(bars.size() - 1, bars.size());
            write16(out, today.size());
            out.write(DECIMALS);
            writeBars(out, today);
        } else {
            List<long[]> history = new ArrayList<long[]>();
            for (long[] bar : known ? bars(days.subList(0, days.size() - 1), cycle) : new ArrayList<long[]>()) {
                if (position == 0 || bar[0] <= position) {
                    history.add(bar);
                }
            }
            int from = Math.max(0, history.size() - Math.max(count, 0));
            out.write(0);
            out.write(DECIMALS);
            write32(out, history.size());
            write16(out, history.size() - from);
            writeBars(out, history.subList(from, history.size()));
        }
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

    /** Day bars as they are; weeks and months folded from them, dated by their last day. */
    private static List<long[]> bars(List<long[]> days, int cycle) {
        if (cycle == 7) {
            return days;
        }
        char type = cycle == 8 ? 'w' : 'M';
        List<long[]> bars = new ArrayList<long[]>();
        for (long[] day : days) {
            long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            if (last != null && KlineStub.period(last[0], type) == KlineStub.period(day[0], type)) {
                last[0] = day[0];
                last[2] = Math.max(last[2], day[2]);
                last[3] = Math.min(last[3], day[3]);
                last[4] = day[4];
                last[5] += day[5];
                last[6] += day[6];
            } else {
                bars.add(day.clone());
            }
        }
        return bars;
    }

    private static void writeBars(ByteArrayOutputStream out, List<long[]> bars) {
        for (long[] bar : bars) {
            for (int i = 0; i < 7; i++) {
                write32(out, (int) (i >= 1 && i <= 4 ? bar[i] * 100 : bar[i]));
            }
            write32(out, 0);
        }
    }

    /** The code's price decimals in quote/quotes.txt (2 for a code not there). */
    private static int decimals(String code) throws Exception {
        byte[] data = StubServer.read("quote/quotes.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.startsWith(code + ",")) {
                return Integer.parseInt(line.split(",")[3].trim());
            }
        }
        return 2;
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
