/*
 * Stand-in for the Stock Connect quota packet (5539) of the app's quote servers (which cannot be
 * had), answered from quote/hgtamount.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Frames as RankListStub's. Request payload: the market asked (1; 0 both sides). Answer: for the
 * HS side then the HK side, remaining today, today's quota, total remaining and total quota (8
 * each, little-endian), then each side's open flag (1 each: 2 open); a side the file lacks gives 0s.
 */
final class HGTAmountStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int ID = 5539;

    private HGTAmountStub() {
    }

    static byte[] answer(byte[] body) throws Exception {
        if (body == null || body.length < 9 || body[0] != '{' || (body[3] & ~2) != 0
                || ((body[1] & 0xFF) | ((body[2] & 0xFF) << 8)) != ID) {
            return null;
        }
        String[] hs = side("HS");
        String[] hk = side("HK");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] row : new String[][] { hs, hk }) {
            for (int i = 1; i <= 4; i++) {
                long v = row == null ? 0 : Long.parseLong(row[i]);
                for (int b = 0; b < 8; b++) {
                    out.write((int) (v >> (8 * b)) & 0xFF);
                }
            }
        }
        out.write(hs == null ? 0 : Integer.parseInt(hs[5]));
        out.write(hk == null ? 0 : Integer.parseInt(hk[5]));
        byte[] payload = out.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        frame.write(ID & 0xFF);
        frame.write(ID >> 8);
        frame.write(0);
        frame.write(0);
        frame.write(payload.length & 0xFF);
        frame.write(payload.length >> 8);
        frame.write(payload);
        frame.write('}');
        return frame.toByteArray();
    }

    private static String[] side(String name) throws Exception {
        for (String line : new String(StubServer.read("quote/hgtamount.txt"), UTF8).split("\r?\n")) {
            String[] row = line.split(",", -1);
            if (!line.startsWith("#") && row.length > 5 && row[0].equals(name)) {
                return row;
            }
        }
        return null;
    }
}
