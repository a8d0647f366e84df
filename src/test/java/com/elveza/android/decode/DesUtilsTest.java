/*
 * Round-trips packet bodies through the DesUtils helpers with a random key and with fixed keys,
 * and checks that a wrong key, a missing key or a broken packet does not give the body back.
 */
package com.elveza.android.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.Charset;
import java.util.Arrays;

public class DesUtilsTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Test
    public void aPacketEncryptedWithTheSessionKeyDecryptsWithIt() {
        byte[] key = DesUtils.generateRandomKey();
        // A DES key is 8 bytes.
        assertEquals(8, key.length);
        byte[] body = "trade packet body".getBytes(UTF8);
        byte[] encrypted = DesUtils.encrypt(body, key);
        assertNotNull(encrypted);
        // The ciphertext is padded to whole 8-byte blocks.
        assertEquals(0, encrypted.length % 8);
        // The start of the ciphertext must not be the plain body.
        assertFalse(Arrays.equals(body, Arrays.copyOf(encrypted, body.length)));
        assertArrayEquals(body, DesUtils.decrypt(encrypted, key));
    }

    @Test
    public void anotherKeyDoesNotGiveThePacketBack() {
        byte[] key = "12345678".getBytes(UTF8);
        byte[] other = "87654321".getBytes(UTF8);
        byte[] body = "trade packet body".getBytes(UTF8);
        byte[] wrong = DesUtils.decrypt(DesUtils.encrypt(body, key), other);
        // A wrong key may return null or different bytes; either passes.
        assertFalse(wrong != null && Arrays.equals(body, wrong));
    }

    @Test
    public void noKeyOrABrokenPacketGivesNull() {
        assertNull(DesUtils.encrypt("x".getBytes(UTF8), null));
        // Three bytes are not a whole 8-byte block, so decrypt returns null.
        assertNull(DesUtils.decrypt(new byte[]{1, 2, 3}, "12345678".getBytes(UTF8)));
    }
}
