/*
 * Stand-in for the trade-flag protocols of the app's quote servers (which cannot be had): answers
 * 5501 and 5056 of the quote socket stand-in from the data files under quote/.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * <ul>
 * <li>5501 detail fields (windows line): request = stock code, data type (2), asked fields (2-byte
 * count, field numbers of 2 bytes: 1 Shanghai connect, 2 Shenzhen connect); reply = the count,
 * then per asked field its number and value byte, from quote/hkflags.txt (a stock not there has
 * 0, 0).</li>
 * <li>5056 trade flags (linux line): request = push type (2), stock code, asked fields (count,
 * numbers 1 Shanghai connect, 2 Shenzhen connect, 3 margin, 4 third-board layer, 5 third-board
 * trade method); reply as 5501's, from quote/stockflags.txt (the trade method as its letter's
 * byte; a stock not there has 0 everywhere); fields 6-8 (the day's base) see {@link MinuteStub};
 * fields 16-64 (price boards, the code echo) see TradeBoardStub.</li>
 * <li>the title bar's quote: 5056 fields 9-15 (previous settle, status, latest, hold, amount, bid,
 * ask) and 5501 fields 11-16 (previous close, previous settle, decimals, financial decimals, hold,
 * amount), from quote/titlequote.txt.</li>
 * </ul>
 */
class StockFlagsStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(short protocolId, byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {protocolId == 5056 ? 2 : 0};
        String code = readString(body, at);
        if (protocolId == 5501) {
            at[0] += 2; // the data type
        }
        String[] flags = {code, "0", "0", "0", "0", "0"};
        for (String[] row : stub.table(protocolId == 5501 ? "hkflags.txt" : "stockflags.txt")) {
            if (row[0].equals(code)) {
                flags = row;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = readShort(body, at);
        writeShort(out, count);
        for (int i = 0; i < count; i++) {
            int field = readShort(body, at);
            if (protocolId == 5056 && field >= 6 && field <= 8) {
                writeShort(out, field);
                MinuteStub.writeBase(code, field, out, stub);
                continue;
            }
            if (protocolId == 5056 && field == 65) {
                writeShort(out, field);
                DealDetailStub.write5056Levels(code, out, stub);
                continue;
            }
            if (protocolId == 5056 && field == 67) {
                // the best bid and ask: buy price (4), buy volume (8), sell price (4), sell volume (8)
                writeShort(out, field);
                DealDetailStub.write5056BestQuote(code, out, stub);
                continue;
            }
            if (protocolId == 5056 && field == 66) {
                // the prices' scale: every price file of the stand-in holds prices times 100
                writeShort(out, field);
                writeShort(out, 2);
                continue;
            }
            if (protocolId == 5056 && field >= 43 && field <= 64) {
                writeShort(out, field);
                TradeBoardStub.write5056Board(code, field, out, stub);
                continue;
            }
            if (protocolId == 5056 && field >= 16 && field <= 42) {
                writeShort(out, field);
                TradeBoardStub.write5056(code, field, out, stub);
                continue;
            }
            if (protocolId == 5056 && field >= 9 && field <= 15 || protocolId == 5501 && field >= 11 && field <= 16) {
                writeShort(out, field);
                writeTitleQuote(code, protocolId == 5056 ? TITLE_5056[field - 9] : TITLE_5501[field - 11], out, stub);
                continue;
            }
            if (field < 1 || field >= flags.length) {
                return null;
            }
            String value = flags[field].trim();
            writeShort(out, field);
            out.write(Character.isLetter(value.charAt(0)) ? value.charAt(0) : Integer.parseInt(value));
        }
        return out.toByteArray();
    }

    /** Per 5056 field 9-15 / 5501 field 11-16: its column of quote/titlequote.txt, negative for 8 bytes, 100 + column for a byte, 200 + column for 2 bytes. */
    private static final int[] TITLE_5056 = {3, 104, 5, -6, -7, 8, 9};
    private static final int[] TITLE_5501 = {2, 3, 201, 201, -6, -7};

    /** Writes one title-bar value of the code (a stock not in the file has 0, decimals 2). */
    private static void writeTitleQuote(String code, int column, ByteArrayOutputStream out, QuoteSocketStub stub) throws IOException {
        String[] row = {code, "2", "0", "0", "0", "0", "0", "0", "0", "0"};
        for (String[] r : stub.table("titlequote.txt")) {
            if (r[0].equals(code)) {
                row = r;
            }
        }
        if (column < 0) {
            long v = Long.parseLong(row[-column].trim());
            for (int i = 0; i < 8; i++) {
                out.write((int) (v >>> (8 * i)) & 0xFF);
            }
        } else if (column >= 200) {
            writeShort(out, Integer.parseInt(row[column - 200].trim()));
        } else if (column >= 100) {
            out.write(Integer.parseInt(row[column - 100].trim()));
        } else {
            int v = Integer.parseInt(row[column].trim());
            for (int i = 0; i < 4; i++) {
                out.write((v >>> (8 * i)) & 0xFF);
            }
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
}
