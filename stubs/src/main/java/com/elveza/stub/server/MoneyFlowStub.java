/*
 * Stand-in for the money-flow protocols of the app's quote servers (which cannot be had): answers
 * the stock page's money-flow tab on the quote socket stand-in from the data files under quote/.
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
 * <ul>
 * <li>5017 daily net money flow: request = code, last day (int yyyyMMdd, 0 the latest), count (2);
 * reply = count (2), then per day, oldest first, the day (int) and the net flow (int), the last
 * count days on or before the last day of quote/dayflow.txt (code,day,net flow).</li>
 * <li>5101 today's flow by order size (layout this project's own, see TodayFlowProtocol):
 * request = code; reply = the code and eight longs (super-large, large, medium, small orders'
 * bought then sold amounts) from quote/todayflow.txt; a code not there is refused.</li>
 * <li>5102 the boards of a stock (layout this project's own, see BkRankProtocol): request = code;
 * reply = count (2), then per board its code, name, change rate (int, 0.01 %) and scale (2, = 2),
 * the boards that hold the stock in quote/boards.txt, named and rated by their row of the board
 * list (14) in quote/rankings.txt, the highest change first.</li>
 * <li>6124 stock connect holdings (layout this project's own, see Protocol6124Fields): request =
 * market id (int, 1 Shanghai, 0 Shenzhen, 116 Hong Kong), code without market, cycle (2), price adjustment (int),
 * page size (2); reply = count (2), then per day, oldest first, day (int), close, shares held,
 * their amount, A shares in issue (longs), the last page-size days of quote/hsgtholdings.txt.</li>
 * </ul>
 */
final class MoneyFlowStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private MoneyFlowStub() {
    }

    static byte[] answer(short protocolId, byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (protocolId) {
            case 5017: {
                String code = readString(body, at);
                long last = read(body, at, 4);
                int count = (int) read(body, at, 2);
                List<String[]> days = new ArrayList<String[]>();
                for (String[] row : stub.table("dayflow.txt")) {
                    if (row[0].equals(code) && (last == 0 || Long.parseLong(row[1]) <= last)) {
                        days.add(row);
                    }
                }
                List<String[]> shown = days.subList(Math.max(0, days.size() - count), days.size());
                write(out, shown.size(), 2);
                for (String[] row : shown) {
                    write(out, Long.parseLong(row[1]), 4);
                    write(out, Long.parseLong(row[2]), 4);
                }
                return out.toByteArray();
            }
            case 5101: {
                String code = readString(body, at);
                for (String[] row : stub.table("todayflow.txt")) {
                    if (row[0].equals(code)) {
                        writeString(out, code);
                        for (int i = 1; i <= 8; i++) {
                            write(out, Long.parseLong(row[i]), 8);
                        }
                        return out.toByteArray();
                    }
                }
                return null;
            }
            case 5102: {
                String code = readString(body, at);
                List<String[]> boards = new ArrayList<String[]>();
                for (String[] member : stub.table("boards.txt")) {
                    if (member.length > 1 && member[1].equals(code)) {
                        for (String[] row : stub.table("rankings.txt")) {
                            if (row[0].equals("14") && row[1].equals(member[0])) {
                                boards.add(row);
                            }
                        }
                    }
                }
                Collections.sort(boards, new Comparator<String[]>() {
                    @Override
                    public int compare(String[] a, String[] b) {
                        return Long.compare(Long.parseLong(b[5]), Long.parseLong(a[5]));
                    }
                });
                write(out, boards.size(), 2);
                for (String[] row : boards) {
                    writeString(out, row[1]);
                    writeString(out, row[2]);
                    write(out, Long.parseLong(row[5]), 4);
                    write(out, 2, 2);
                }
                return out.toByteArray();
            }
            case 6124: {
                long market = read(body, at, 4);
                String code = (market == 116 ? "HK|" : market == 1 ? "SH" : "SZ") + readString(body, at);
                at[0] += 2 + 4; // the cycle (days only here) and the price adjustment
                int pageSize = (int) read(body, at, 2);
                List<String[]> days = new ArrayList<String[]>();
                for (String[] row : stub.table("hsgtholdings.txt")) {
                    if (row[0].equals(code)) {
                        days.add(row);
                    }
                }
                List<String[]> shown = days.subList(Math.max(0, days.size() - pageSize), days.size());
                write(out, shown.size(), 2);
                for (String[] row : shown) {
                    write(out, Long.parseLong(row[1]), 4);
                    for (int i = 2; i <= 5; i++) {
                        write(out, Long.parseLong(row[i]), 8);
                    }
                }
                return out.toByteArray();
            }
            default:
                return null;
        }
    }

    private static String readString(byte[] b, int[] at) {
        int len = (int) read(b, at, 2);
        String s = new String(b, at[0], len, UTF8);
        at[0] += len;
        return s;
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF8);
        write(out, b.length, 2);
        out.write(b, 0, b.length);
    }

    private static long read(byte[] b, int[] at, int width) {
        long v = 0;
        for (int i = 0; i < width; i++) {
            v |= ((long) (b[at[0] + i] & 0xFF)) << (8 * i);
        }
        at[0] += width;
        return v;
    }

    private static void write(ByteArrayOutputStream out, long v, int width) {
        for (int i = 0; i < width; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
