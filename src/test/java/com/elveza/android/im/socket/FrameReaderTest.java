package com.elveza.android.im.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The IM socket's frame splitter: every whole frame of a chunk comes out, a cut frame waits for
 * the rest, and a length that is not positive fails the read.
 */
public class FrameReaderTest {

    @Test
    public void wholeFramesComeOutAndACutFrameWaitsForTheRest() throws Exception {
        byte[] first = {0, 4, 1, 'a'};
        byte[] second = {0, 5, 2, 'b', 'c'};
        FrameReader reader = new FrameReader(new ChunkStream(
                new byte[]{0, 4, 1, 'a', 0, 5, 2}, new byte[]{'b', 'c'}));

        List<byte[]> frames = reader.read();
        assertEquals(1, frames.size());
        assertArrayEquals(first, frames.get(0));

        frames = reader.read();
        assertEquals(1, frames.size());
        assertArrayEquals(second, frames.get(0));

        assertNull(reader.read());
    }

    @Test
    public void aLengthThatIsNotPositiveFailsTheRead() throws Exception {
        FrameReader reader = new FrameReader(new ChunkStream(new byte[]{(byte) 0x80, 0, 1}, new byte[]{0, 3, 0}));
        try {
            reader.read();
            fail("a negative length must fail the read");
        } catch (IOException expected) {
        }
        List<byte[]> frames = reader.read();
        assertEquals(1, frames.size());
        assertArrayEquals(new byte[]{0, 3, 0}, frames.get(0));
    }

    /** Hands out one chunk a read, as a socket does when bytes arrive in pieces. */
    private static class ChunkStream extends InputStream {
        private final byte[][] chunks;
        private int next;

        ChunkStream(byte[]... chunks) {
            this.chunks = chunks;
        }

        @Override
        public int read() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] b) throws IOException {
            if (next == chunks.length) {
                return -1;
            }
            byte[] chunk = chunks[next++];
            System.arraycopy(chunk, 0, b, 0, chunk.length);
            return chunk.length;
        }
    }
}
