/*
 * Checks protocol 5023 with no connection: its annotation marks it for the Linux server, an empty
 * request encodes to four zero bytes, and a reply written with RecordParser in date-then-time
 * order decodes back to the same two ints. A reply too short for both ints is refused with
 * EOFException as the cause.
 */
package com.elveza.android.sdk.net.socket.protocol.datetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class DateTimeProtocolTest {

    @Test
    public void theRequestIsTheReservedZeroAndTheReplyDateThenTime() {
        DateTimeProtocol protocol = new DateTimeProtocol();
        Nature nature = DateTimeProtocol.class.getAnnotation(Nature.class);
        assertEquals(5023, nature.protocolId());
        assertEquals(Nature.ServerType.LINUX, nature.serverType());

        // An empty record is enough, since the request carries no field beyond the reserved zero
        // int.
        byte[] request = (byte[]) protocol.encode(new SocketContext(), new DataRecord());
        assertArrayEquals(new byte[]{0, 0, 0, 0}, request);

        // the server's reply as the same layout writes it: date 20261214, time 93005
        DataRecord reply = new DataRecord();
        reply.put(DateTimeProtocol.date, 20261214);
        reply.put(DateTimeProtocol.time, 93005);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writing with RecordParser and the same two keys yields the layout the decoder reads,
        // without building bytes by hand.
        RecordParser.of(DateTimeProtocol.date, DateTimeProtocol.time).write(reply, out);

        DataRecord decoded = (DataRecord) protocol.decode(new SocketContext(), out.toByteArray());
        assertEquals(Integer.valueOf(20261214), decoded.get(DateTimeProtocol.date));
        assertEquals(Integer.valueOf(93005), decoded.get(DateTimeProtocol.time));
    }

    @Test
    public void aReplyCutShortIsRefused() {
        try {
            // Six bytes hold the 4-byte date and only half of the time, so reading the time runs
            // out of input.
            new DateTimeProtocol().decode(new SocketContext(), new byte[]{1, 2, 3, 4, 5, 6});
            fail("a six-byte reply was decoded");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof java.io.EOFException);
        }
    }
}
