/*
 * Builds expected bytes by hand with two little-endian helpers, compares them with what serialize
 * produces, and feeds hand-built replies to deserialize. Both are called with a null context, so
 * these codec paths are expected to work without one.
 */
package com.elveza.android.sdk.net.socket.protocol.ddxhistory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elveza.android.data.DataRecord;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 6014 (DDX history): the request is the stock code and the gap; the reply is code, date,
 * a record count and that many (time, ddx, accumulated ddx) records, all little-endian.
 */
public class DdxHistoryProtocolTest {

    /**
     * Writes the lowest bytes of v, least significant first: v = 5 with 4 bytes gives 05 00 00 00,
     * and -12 gives F4 FF FF FF, because the unsigned shift keeps the two's complement bits.
     */
    private static void le(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }

    /**
     * A string is its UTF-8 byte count as a 2-byte length, then the bytes: SZ000001 gives 08 00
     * and eight more bytes.
     */
    private static void str(ByteArrayOutputStream out, String s) throws Exception {
        byte[] b = s.getBytes("UTF-8");
        le(out, b.length, 2);
        out.write(b);
    }

    @Test
    public void requestIsCodeThenGap() throws Exception {
        DataRecord request = new DataRecord();
        request.put(DdxHistoryProtocol.code, "SZ000001");
        request.put(DdxHistoryProtocol.gap, 5);

        byte[] bytes = new DdxHistoryProtocol().serialize(null, request);

        ByteArrayOutputStream want = new ByteArrayOutputStream();
        str(want, "SZ000001");
        le(want, 5, 4);
        assertArrayEquals(want.toByteArray(), bytes);
    }

    @Test
    public void replyGivesHeaderAndRecords() throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        str(reply, "SZ000001");
        le(reply, 20261214, 4);
        // A count of 2 announces two records of three 4-byte ints each, 24 bytes after the header.
        le(reply, 2, 2);
        le(reply, 930, 4);
        // The ddx values are signed; -12 must come back as -12, not as a large unsigned number.
        le(reply, -12, 4);
        le(reply, -12, 4);
        le(reply, 931, 4);
        le(reply, 40, 4);
        le(reply, 28, 4);

        DataRecord result = new DdxHistoryProtocol().deserialize(null, reply.toByteArray());

        assertEquals("SZ000001", result.get(DdxHistoryProtocol.code));
        assertEquals(Integer.valueOf(20261214), result.get(DdxHistoryProtocol.date));
        List<DataRecord> records = result.get(DdxHistoryProtocol.records);
        assertEquals(2, records.size());
        assertEquals(Integer.valueOf(930), records.get(0).get(DdxHistoryProtocol.time));
        assertEquals(Integer.valueOf(-12), records.get(0).get(DdxHistoryProtocol.ddx));
        // The second record's accumulated ddx is the last int written, so the field order inside a
        // record is time, ddx, accumulated ddx.
        assertEquals(Integer.valueOf(28), records.get(1).get(DdxHistoryProtocol.ddxLeiJia));
    }

    @Test
    public void shortReplyFails() throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        str(reply, "SZ000001");
        le(reply, 20261214, 4);
        le(reply, 3, 2);          // three records announced
        le(reply, 930, 4);        // but the first one stops here
        // Only the first int of three announced records is present, so deserialize must fail
        // rather than return fewer records than the count.
        try {
            new DdxHistoryProtocol().deserialize(null, reply.toByteArray());
            fail("a cut reply must not parse");
        } catch (RuntimeException expected) {
            // the codec's EOFException, wrapped
        }
    }

    @Test
    public void protocolIsMarkedForTheHistoryServer() {
        Nature nature = DdxHistoryProtocol.class.getAnnotation(Nature.class);
        // Marked for the history server, not the Linux server that 5023 uses.
        assertEquals(Nature.ServerType.HISTORY, nature.serverType());
        assertEquals(6014, nature.protocolId());
    }
}
