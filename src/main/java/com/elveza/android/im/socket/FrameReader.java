/*
 * Splits a byte stream into length-prefixed frames, where the first two bytes of each frame are a
 * big-endian signed length counting the whole frame, header included. Each read takes one chunk
 * from the stream and puts the bytes carried in pending from the last call in front of it. It then
 * cuts out the complete frames and carries any incomplete tail over to the next call.
 */
package com.elveza.android.im.socket;

import com.elveza.android.im.listener.MessageReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

class FrameReader implements MessageReader {

    private List<Byte> pending;
    private InputStream inputStream;
    /**
     * Set by splitFrames when a header length is zero or less; readFrames resets it and throws.
     */
    private boolean invalidFrameLength;

    FrameReader(InputStream inputStream) {
        this.pending = new ArrayList<>();
        this.inputStream = inputStream;
    }

    @Override
    public List<byte[]> read() throws IOException {
        return readFrames(false);
    }

    @Override
    public void close() {
        IOUtils.closeQuietly(inputStream);
    }

    private List<byte[]> readFrames(boolean locked) throws IOException {
        int pendingSize = pending.size();
        byte[] buffer = new byte[1048576 - pendingSize];
        int readCount = inputStream.read(buffer);

        // Null, not an empty list, marks end of stream; an empty list means only a partial frame
        // is held.
        if (readCount == -1) { // end of stream
            return null;
        }
        byte[] content = new byte[readCount + pendingSize];
        if (pendingSize > 0) {
            for (int i = 0; i < pendingSize; i++) {
                content[i] = pending.get(i);
            }
            pending.clear();
        }
        System.arraycopy(buffer, 0, content, pendingSize, readCount);

        List<byte[]> frames = new ArrayList<>();
        splitFrames(frames, content, locked);
        // A bad header drops the frames already cut from this chunk and all carried bytes.
        if (invalidFrameLength) {
            invalidFrameLength = false;
            pending.clear();
            throw new IOException("invalid frame length");
        }
        return frames;
    }

    private void splitFrames(List<byte[]> frames, byte[] content, boolean locked) {
        if (content.length == 1) {
            pending.add(content[0]);
        } else {
            byte byte1 = content[0];
            byte byte2 = content[1];
            short frameLength = toFrameLength(byte1, byte2);
            if (frameLength <= 0) {
                invalidFrameLength = true;
                return;
            }
            // Example: header 0x00 0x0A over 7 bytes gives length 10, which exceeds 7, so all 7
            // bytes wait in pending for more data.
            if (content.length < frameLength) { // current content not enough
                for (byte ele : content) {
                    pending.add(ele);
                }
            } else {
                byte[] frameContent = new byte[frameLength];
                System.arraycopy(content, 0, frameContent, 0, frameContent.length);
                frames.add(frameContent);
                if (content.length > frameLength) {
                    byte[] restContent = new byte[content.length - frameLength];
                    System.arraycopy(content, frameLength, restContent, 0, restContent.length);
                    // When locked, the rest stays whole in pending instead of being cut into
                    // further frames.
                    if (locked) {
                        for (byte ele : restContent) {
                            pending.add(ele);
                        }
                    } else {
                        splitFrames(frames, restContent, false);
                    }
                }
            }
        }
    }

    /**
     * ByteBuffer is big-endian by default: 0x01 0x02 gives 258, and a first byte of 0x80 or above
     * gives a negative length.
     */
    private short toFrameLength(byte byte1, byte byte2) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.put(0, byte1);
        buffer.put(1, byte2);
        return buffer.getShort(0);
    }
}
