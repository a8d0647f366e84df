/*
 * Checks ProtocolMessage's frame codec. A frame is a 2-byte big-endian total length, one protocol
 * byte, then the body. The pack helper zlib-deflates a text so that parse can unpack it back into
 * content. The truncation case checks that parse keeps the protocol byte but drops the body when
 * the stated length is more than was received.
 */
package com.elveza.android.im.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * The IM wire frame: a heartbeat is the bare 3-byte header, a received frame's packed body is
 * unpacked into its content, and a frame whose stated length passes the bytes received keeps no
 * content.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolMessageTest {

    @Test
    public void aHeartbeatIsTheBareHeader() {
        // The stated length is 3, the protocol is 0 and there is no body.
        assertArrayEquals(new byte[]{0, 3, 0}, ProtocolMessage.createHeartBeat());
        // "hi" gives a length of 3 + 2 = 5 with protocol 7. toByteArray does not deflate the body.
        assertArrayEquals(new byte[]{0, 5, 7, 'h', 'i'}, ProtocolMessage.toByteArray("hi", (byte) 7));
    }

    @Test
    public void aReceivedFrameUnpacksItsBody() {
        // combine prepends the header to the already-deflated body.
        byte[] frame = ProtocolMessage.combine(pack("{\"room\":\"r1\"}"), (byte) 4);
        ProtocolMessage message = ProtocolMessage.parse(frame);
        assertEquals(4, message.getProtocol());
        assertEquals("{\"room\":\"r1\"}", message.getContent());
    }

    @Test
    public void aFrameLongerThanTheBytesReceivedKeepsNoContent() {
        byte[] frame = ProtocolMessage.combine(pack("hello"), (byte) 2);
        // Drops the last byte, so the stated length is one more than the bytes given.
        byte[] cut = new byte[frame.length - 1];
        System.arraycopy(frame, 0, cut, 0, cut.length);
        ProtocolMessage message = ProtocolMessage.parse(cut);
        assertEquals(2, message.getProtocol());
        assertNull(message.getContentBytes());
        // A body that was never deflated cannot be unpacked, so it yields no content.
        assertNull(ProtocolMessage.parse(ProtocolMessage.toByteArray("not packed", (byte) 2)).getContent());
    }

    private static byte[] pack(String text) {
        // The loop drains the deflater's output 64 bytes at a time until finished, so a body of
        // any size fits.
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes());
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }
}
