package com.elveza.android.sdk.net.socket.protocol.attribute.model;

/**
 * The two-byte attribute word of a quote socket frame (big-endian, 0 to 65535; see
 * AttributeCodec). Which bits mean what is not written anywhere in the code: this build takes
 * bit 0x0001 as "this pack is a push", bit 0x0002 as "this push holds only the changed fields"
 * and bit 0x8000 as "the server refused the request" (a guess, shared by FrameProtocol and the
 * socket stand-in).
 */
public class AttributeValue {

    public static final int PUSH = 0x0001;
    public static final int INCREMENTAL = 0x0002;
    public static final int ERROR = 0x8000;

    private final int value;

    public AttributeValue(int value) {
        this.value = value & 0xFFFF;
    }

    public int getValue() {
        return value;
    }

    public byte[] getData() {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public boolean isPush() {
        return (value & PUSH) != 0;
    }

    public boolean isIncremental() {
        return (value & INCREMENTAL) != 0;
    }

    public boolean isError() {
        return (value & ERROR) != 0;
    }

    @Override
    public String toString() {
        return "[attr:0x" + Integer.toHexString(value) + "]";
    }
}
