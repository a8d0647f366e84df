/*
 * Stand-in for the Hong Kong part of the app's quote servers (which cannot be had): answers the
 * Hong Kong stock protocols of the quote socket stand-in from the data files under quote/.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * <ul>
 * <li>5512 connect-scheme flags: request = push type (2), stock code, asked fields (2-byte count,
 * field numbers of 2 bytes: 1 Shanghai flag, 2 Shenzhen flag); reply = per asked field its number
 * and value byte, from quote/hkflags.txt (code,shanghai,shenzhen; a stock not there has 0, 0);
 * fields 3 price (8), 4 change rate (4), 5 and 6 decimals (2 each) from the stock's row of
 * quote/quotes.txt (its code ending in the asked one; none: zeros); fields 7-97 see TradeBoardStub.</li>
 * <li>5515 broker queue: request = push type (2), stock code, rows asked (2); reply = bid count,
 * ask count, rows returned (2 bytes each), then the ask seats and the bid seats (level byte,
 * broker code 4) of quote/brokerqueue.txt (code,A or B,level,broker), each side cut to the rows
 * asked; the rows returned are the longer side.</li>
 * </ul>
 */
class HkQuoteStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(short protocolId, byte[] body, QuoteSocketStub stub) throws IOException {
        int[] at = {2};
        String code = readString(body, at);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (protocolId == 5512) {
            String[] flags = {code, "0", "0"};
            for (String[] row : stub.table("hkflags.txt")) {
                if (row[0].equals(code)) {
                    flags = row;
                }
            }
            String[] quote = {code, "0", code, "0", "0", "0"};
            for (String[] row : stub.table("quotes.txt")) {
                if (row[0].trim().endsWith(code)) {
                    quote = row;
                }
            }
            int count = readShort(body, at);
            writeShort(out, count);
            for (int i = 0; i < count; i++) {
                int field = readShort(body, at);
                writeShort(out, field);
                if (field >= 7 && field <= 54) {
                    TradeBoardStub.write5512(code, field, out, stub);
                } else if (field >= 55) {
                    TradeBoardStub.write5512Board(code, field, out, stub);
                } else if (field == 3) {
                    long price = Long.parseLong(quote[4].trim());
                    for (int b = 0; b < 8; b++) {
                        out.write((int) (price >>> (8 * b)) & 0xFF);
                    }
                } else if (field == 4) {
                    int rate = Integer.parseInt(quote[5].trim());
                    writeShort(out, rate);
                    writeShort(out, rate >> 16);
                } else if (field == 5 || field == 6) {
                    writeShort(out, Integer.parseInt(quote[3].trim()));
                } else {
                    out.write(Integer.parseInt(flags[field == 2 ? 2 : 1].trim()));
                }
            }
            return out.toByteArray();
        }
        int asked = readShort(body, at);
        List<String[]> asks = new ArrayList<String[]>();
        List<String[]> bids = new ArrayList<String[]>();
        for (String[] row : stub.table("brokerqueue.txt")) {
            if (row[0].equals(code)) {
                List<String[]> side = "A".equals(row[1]) ? asks : bids;
                if (side.size() < asked) {
                    side.add(row);
                }
            }
        }
        writeShort(out, bids.size());
        writeShort(out, asks.size());
        writeShort(out, Math.max(asks.size(), bids.size()));
        for (List<String[]> side : java.util.Arrays.asList(asks, bids)) {
            for (String[] row : side) {
                out.write(Integer.parseInt(row[2].trim()));
                int broker = Integer.parseInt(row[3].trim());
                for (int i = 0; i < 4; i++) {
                    out.write((broker >>> (8 * i)) & 0xFF);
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
