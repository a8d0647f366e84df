/*
 * Stand-in for the five-day minute packets of the app's quote servers (which cannot be had) that
 * the five-day page of the stock screen posts over HTTP, answered from quote/minutehistory.txt
 * (the minute rows of past days).
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Frames as MinuteLineStub's: "{" id (2) head (1, 0) 0 (1) length (2) payload "}", numbers
 * little-endian, texts a 2-byte length then UTF-8. Packets (see MinuteTrendRequest and
 * StockRequestFactory of the app):
 * <ul>
 * <li>6015 (linux servers): request code, the date the client's history starts after (4, 0 none);
 * answer code, days (1), per day date (4), rows (2), per row time HHmm (2), price (4, times 1000),
 * volume (4), average price (4, times 1000), amount (4). The last four days of the code after that
 * date, oldest first.</li>
 * <li>6018 (windows servers): request market (1), code, days (2); answer market, code, days (2),
 * per day date (4), rows (2), per row time (2), price (4, times 100), volume (8), average price (4,
 * times 100), amount (8). The code's last days, as many as asked.</li>
 * </ul>
 * A code the file lacks gets no answer (null, the server's "not found").
 */
final class MinuteTrendStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int TREND = 6015;
    static final int DAYS_MINUTE = 6018;

    private MinuteTrendStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 9 || body[0] != '{' || body[3] != 0) {
            return null;
        }
        int id = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        if (id != TREND && id != DAYS_MINUTE) {
            return null;
        }
        int at = id == TREND ? 7 : 8;
        int codeLength = (body[at] & 0xFF) | (body[at + 1] & 0xFF) << 8;
        String code = new String(body, at + 2, codeLength, UTF8);
        at += 2 + codeLength;
        Map<Integer, List<String[]>> days = days(id == TREND ? code : null, code);
        if (days.isEmpty()) {
            return null;
        }
        List<Integer> dates = new ArrayList<Integer>();
        if (id == TREND) {
            int after = int32(body, at);
            for (Integer date : days.keySet()) {
                if (date > after) {
                    dates.add(date);
                }
            }
            dates = dates.subList(Math.max(0, dates.size() - 4), dates.size());
        } else {
            dates.addAll(days.keySet());
            int asked = (body[at] & 0xFF) | (body[at + 1] & 0xFF) << 8;
            dates = dates.subList(Math.max(0, dates.size() - asked), dates.size());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (id == DAYS_MINUTE) {
            out.write(body[7]);
        }
        byte[] text = code.getBytes(UTF8);
        write(out, text.length, 2);
        out.write(text, 0, text.length);
        write(out, dates.size(), id == TREND ? 1 : 2);
        for (Integer date : dates) {
            write(out, date, 4);
            write(out, days.get(date).size(), 2);
            for (String[] row : days.get(date)) {
                long price = Long.parseLong(row[4].trim());
                long average = Long.parseLong(row[5].trim());
                write(out, Integer.parseInt(row[3].trim()), 2);
                write(out, id == TREND ? price : price / 10, 4);
                write(out, Long.parseLong(row[6].trim()), id == TREND ? 4 : 8);
                write(out, id == TREND ? average : average / 10, 4);
                write(out, Long.parseLong(row[7].trim()), id == TREND ? 4 : 8);
            }
        }
        byte[] payload = out.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        write(frame, id, 2);
        frame.write(0);
        frame.write(0);
        write(frame, payload.length, 2);
        frame.write(payload, 0, payload.length);
        frame.write('}');
        return frame.toByteArray();
    }

    /**
     * The file's rows of the code by day, in the file's order. The windows servers are asked with
     * the code without its market, so then any market's code of that name matches.
     */
    private static Map<Integer, List<String[]>> days(String fullCode, String code) throws Exception {
        Map<Integer, List<String[]>> days = new LinkedHashMap<Integer, List<String[]>>();
        byte[] data = StubServer.read("quote/minutehistory.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            String[] row = line.split(",");
            if (line.startsWith("#") || row.length < 8) {
                continue;
            }
            boolean match = fullCode != null ? row[0].equals(fullCode) : row[0].endsWith(code);
            if (match) {
                Integer date = Integer.valueOf(row[1].trim());
                if (!days.containsKey(date)) {
                    days.put(date, new ArrayList<String[]>());
                }
                days.get(date).add(row);
            }
        }
        return days;
    }

    private static int int32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static void write(ByteArrayOutputStream out, long value, int width) {
        for (int i = 0; i < width; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }
}
