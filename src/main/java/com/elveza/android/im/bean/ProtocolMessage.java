/*
 * Decodes and builds the binary frames used over the IM socket. Each frame is a two-byte
 * big-endian length that counts the whole frame, then one protocol byte, then an optional body.
 * parse reads a received frame into a ProtocolMessage and unpacks its body through ByteArrayUtils.
 * toByteArray, combine and createHeartBeat go the other way and produce raw frames ready to write.
 */
package com.elveza.android.im.bean;

import com.elribex.android.util.ByteArrayUtils;
import com.elribex.android.util.haitunutil.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

public class ProtocolMessage {
    /**
     * Total frame length, header included, read as a signed short, so it is negative when the
     * first byte has its high bit set.
     */
    private int messageLength;
    private byte protocol;
    @Deprecated
    private String content;
    private byte[] contentBytes;

    private int getMessageLength() {
        return messageLength;
    }

    public int getProtocol() {
        return protocol;
    }

    @Deprecated
    public String getContent() {
        return content;
    }

    private void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    private void setProtocol(byte protocol) {
        this.protocol = protocol;
    }

    @Deprecated
    private void setContent(String content) {
        this.content = content;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    private void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }

    @Override
    public String toString() {
        return "messageLength:" + getMessageLength()
                + ",protocol:" + getProtocol()
                + ",content:" + getContent();
    }

    /**
     * b must hold at least three bytes, or the header reads throw ArrayIndexOutOfBoundsException.
     * For b = {0x00, 0x05, 101, x, y}, the length is 5, the protocol is 101 and the body is x, y.
     */
    public static ProtocolMessage parse(byte[] b) {
        byte[] lengthBytes = new byte[2];
        lengthBytes[0] = b[0];
        lengthBytes[1] = b[1];
        ByteBuffer lengthBuffer = ByteBuffer.allocate(2);
        lengthBuffer.put(0, lengthBytes[0]);
        lengthBuffer.put(1, lengthBytes[1]);
        int messageLength = lengthBuffer.getShort(0);
        byte protocol = b[2];
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setMessageLength(messageLength);
        protocolMessage.setProtocol(protocol);
        // When the declared length exceeds the received bytes, or is 3 or less (negatives
        // included), contentBytes stays null and callers such as ChannelMessageParser yield no
        // packets.
        if (messageLength > b.length) {
            Logger.e("em_im message length:" + messageLength + " exceeds received bytes:" + b.length);
        } else if (messageLength > 3) {
            int bodyLength = messageLength - 3;
            byte[] messageByteArray = new byte[bodyLength];
            System.arraycopy(b, 3, messageByteArray, 0, messageByteArray.length);
            try {
                byte[] clearByteArray = ByteArrayUtils.unpack(messageByteArray, 1024);
                if (clearByteArray != null) {
                    protocolMessage.setContentBytes(clearByteArray);
                    // An IOException from unpacking or decoding is only logged, and the message
                    // comes back without content.
                    protocolMessage.setContent(IOUtils.toString(clearByteArray, Charsets.UTF_8.name()));
                }
            } catch (IOException e) {
                Logger.e("em_im byte convert array to String exception:" + e);
            }
        }

        return protocolMessage;
    }

    public static byte[] createHeartBeat() {
        return toByteArray(null, (byte) 0);
    }

    public static byte[] toByteArray(String content, byte protocol) {
        byte[] contentBytes = null;
        if (content != null && !"".equals(content)) {
            contentBytes = content.getBytes();
        }
        return combine(contentBytes, protocol);
    }

    public static byte[] combine(byte[] contentBytes, byte protocol) {
        // 2 bytes length + 1 byte protocol
        short headerLength = 2 + 1;
        // The length counts the three header bytes, so for "hi" it is 3 + 2 = 5. The sum must fit
        // a short, which keeps content at or below 32764 bytes.
        short contentLength = (contentBytes != null && contentBytes.length != 0) ? ((short) (headerLength + contentBytes.length))
                : headerLength;
        return combine(contentBytes, protocol, contentLength);
    }

    private static byte[] combine(byte[] contentBytes, byte protocol, short contentLength) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        // putShort runs while the buffer still has its default big-endian order, so length 5 gives
        // 0x00, 0x05, as parse expects.
        byteBuffer.putShort(contentLength);
        byteBuffer.order(ByteOrder.nativeOrder());
        byte[] contentLengthBytes = byteBuffer.array();

        byte[] allBytes = new byte[contentLength];
        allBytes[0] = contentLengthBytes[0];
        allBytes[1] = contentLengthBytes[1];
        allBytes[2] = protocol;
        // contentLength exceeds 3 only when the public combine saw non-empty content, so
        // contentBytes is non-null here. A heartbeat frame is 0x00, 0x03, 0x00.
        if (contentLength > 3) {
            System.arraycopy(contentBytes, 0, allBytes, 3, contentBytes.length);
        }

        return allBytes;
    }
}
