/*
 * Stand-in for the minute-indicator protocols of the app's quote servers (5069, 5081, 5086 to 5090,
 * which cannot be had): answers them on the quote socket stand-in from quote/minuteseries.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Little-endian numbers, strings a 2-byte length then UTF-8. Request = code with market (string),
 * first row (2). Reply = the code, the count of values a row (1), the count of rows (2), then per
 * row its time (4, HHmm) and values (8 each): the protocol's rows of the code from the first row
 * on, in file order. 5081 has two values a row (retail line, main money's will; hundredths), the
 * others one (5086 the marker 1 to 4; 5087 to 5090 the channel's net amount summed from the open)
 * but 5069, five (the 超大, 大户, 中户, 小户 game lines and the minute's DDX; thousandths).
 * quote/minuteseries.txt rows: protocol, code, time (HHmm), values.
 */
class MinuteSeriesStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static byte[] answer(short protocolId, byte[] body, QuoteSocketStub stub) throws IOException {
        int len = (body[0] & 0xFF) | ((body[1] & 0xFF) << 8);
        String code = new String(body, 2, len, UTF8);
        int first = (body[2 + len] & 0xFF) | ((body[3 + len] & 0xFF) << 8);
        int values = protocolId == 5081 ? 2 : protocolId == 5069 ? 5 : 1;
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : stub.table("minuteseries.txt")) {
            if (row.length >= 3 + values && Integer.parseInt(row[0].trim()) == protocolId
                    && row[1].trim().equals(code)) {
                rows.add(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = code.getBytes(UTF8);
        write(out, b.length, 2);
        out.write(b, 0, b.length);
        out.write(values);
        write(out, Math.max(rows.size() - first, 0), 2);
        for (int r = first; r < rows.size(); r++) {
            String[] row = rows.get(r);
            write(out, Long.parseLong(row[2].trim()), 4);
            for (int v = 0; v < values; v++) {
                write(out, Long.parseLong(row[3 + v].trim()), 8);
            }
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, long v, int width) {
        for (int i = 0; i < width; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
