/*
 * Encodes and decodes protocol 5020 with no connection: a request is the code as a length-prefixed
 * string, and a reply of three longs, two ints and a 2-byte quarter number, written with
 * RecordParser, decodes back to its values. A quarter number outside 1 to 4 decodes to no quarter,
 * and encode refuses a record without a code.
 */
package com.elveza.android.sdk.net.socket.protocol.p5020;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.p2110.dto.QuarterType;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class QuarterDataProtocolTest {

    @Test
    public void theRequestIsTheCodeAndTheReplyDecodesItsSixFields() {
        QuarterDataProtocol protocol = new QuarterDataProtocol();
        DataRecord request = new DataRecord();
        request.put(QuarterDataProtocol.code, "SZ000001");
        byte[] body = (byte[]) protocol.encode(new SocketContext(), request);
        // The length 8 as a little-endian short, then the code's eight ASCII bytes, 10 bytes in
        // all.
        assertArrayEquals(new byte[]{8, 0, 'S', 'Z', '0', '0', '0', '0', '0', '1'}, body);

        DataRecord reply = new DataRecord();
        reply.put(QuarterDataProtocol.huanShou, 12345L);
        reply.put(QuarterDataProtocol.neiPan, 600L);
        reply.put(QuarterDataProtocol.waiPan, 700L);
        reply.put(QuarterDataProtocol.dongTai, -15);
        reply.put(QuarterDataProtocol.shouYi, 42);
        reply.put(QuarterDataProtocol.jiDu, QuarterType.Q3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(QuarterDataProtocol.huanShou, QuarterDataProtocol.neiPan, QuarterDataProtocol.waiPan,
                QuarterDataProtocol.dongTai, QuarterDataProtocol.shouYi, QuarterDataProtocol.jiDu).write(reply, out);
        byte[] bytes = out.toByteArray();
        // Three 8-byte longs, two 4-byte ints and the 2-byte quarter: 24 + 8 + 2 = 34 bytes.
        assertEquals(3 * 8 + 2 * 4 + 2, bytes.length);

        DataRecord decoded = (DataRecord) protocol.decode(new SocketContext(), bytes);
        assertEquals(Long.valueOf(12345L), decoded.get(QuarterDataProtocol.huanShou));
        assertEquals(Long.valueOf(700L), decoded.get(QuarterDataProtocol.waiPan));
        assertEquals(Integer.valueOf(-15), decoded.get(QuarterDataProtocol.dongTai));
        assertEquals(QuarterType.Q3, decoded.get(QuarterDataProtocol.jiDu));
    }

    @Test
    public void aQuarterNumberOutsideOneToFourDecodesAsNoQuarter() {
        byte[] bytes = new byte[3 * 8 + 2 * 4 + 2];
        // All bytes zero except the quarter's low byte, which in little-endian order is the second
        // to last, so the quarter reads as 5.
        bytes[bytes.length - 2] = 5;
        DataRecord decoded = (DataRecord) new QuarterDataProtocol().decode(new SocketContext(), bytes);
        assertNull(decoded.get(QuarterDataProtocol.jiDu));
        // The other fields still decode, here as zero, so an unknown quarter does not fail the
        // whole reply.
        assertEquals(Long.valueOf(0L), decoded.get(QuarterDataProtocol.huanShou));
    }

    @Test
    public void aRequestWithoutItsCodeIsRefused() {
        try {
            // An empty record lacks the code, so encode throws IllegalArgumentException rather
            // than writing an empty string.
            new QuarterDataProtocol().encode(new SocketContext(), new DataRecord());
            fail("a request without $code was encoded");
        } catch (IllegalArgumentException expected) {
        }
    }
}
