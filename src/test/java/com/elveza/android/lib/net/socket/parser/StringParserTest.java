/*
 * Checks StringParser's two layouts. UTF8 writes a two-byte little-endian byte count followed by
 * the UTF-8 bytes. ofFixedLength writes exactly n bytes, padding with zero bytes or cutting the
 * string, and reads them back untrimmed. The remaining tests check that a zero length is refused
 * and that a stream ending inside a string fails.
 */
package com.elveza.android.lib.net.socket.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class StringParserTest {

    @Test
    public void aVariableStringIsPrefixedWithItsByteLengthLittleEndian() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringParser.UTF8.writeTo("浦发", out);
        byte[] bytes = out.toByteArray();
        // two 3-byte characters: length 6 as 06 00, then the UTF-8 bytes
        assertEquals(8, bytes.length);
        assertEquals(6, bytes[0]);
        assertEquals(0, bytes[1]);
        // Reading uses the byte count, not the character count, to know where the string ends.
        assertEquals("浦发", StringParser.UTF8.readFrom(new ByteArrayInputStream(bytes)));
    }

    @Test
    public void aFixedStringIsPaddedWithZeroBytesOrCut() {
        StringParser fixed = StringParser.ofFixedLength(8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fixed.writeTo("600000", out);
        // Ten characters into an eight-byte field keep only the first eight, and the two values
        // sit back to back with no separator.
        fixed.writeTo("1234567890", out);
        byte[] bytes = out.toByteArray();
        assertArrayEquals(new byte[]{'6', '0', '0', '0', '0', '0', 0, 0, '1', '2', '3', '4', '5', '6', '7', '8'}, bytes);
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // Padding is not stripped on read, so the two zero bytes come back as \0 characters.
        assertEquals("600000\0\0", fixed.readFrom(in));
        assertEquals("12345678", fixed.readFrom(in));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aFixedLengthMustBePositive() {
        StringParser.ofFixedLength(0);
    }

    @Test(expected = RuntimeException.class)
    public void aStreamEndingInsideTheStringFails() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The prefix promises 10 bytes, but only one byte follows it.
        ShortCodec.INSTANCE.writeTo((short) 10, out);
        out.write('a');
        // The reader throws a RuntimeException instead of returning a short string.
        StringParser.UTF8.readFrom(new ByteArrayInputStream(out.toByteArray()));
    }
}
