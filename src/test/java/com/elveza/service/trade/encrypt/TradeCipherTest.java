package com.elveza.service.trade.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cipher of the saved trade accounts: what one key encrypts it decrypts, the text does not
 * show through, and another key cannot read it.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeCipherTest {

    @Test
    public void aTextComesBackOnlyWithItsKey() throws Exception {
        String saved = "{\"data\":[{\"userId\":\"540600012345\",\"rapidKey\":\"k1\"}]}";
        String cipherText = TradeCipher.StringCipher.encrypt("key one", saved);
        assertFalse(cipherText.contains("540600012345"));
        assertEquals(saved, TradeCipher.StringCipher.decrypt("key one", cipherText));
        try {
            String other = TradeCipher.StringCipher.decrypt("key two", cipherText);
            assertFalse(saved.equals(other));
        } catch (Exception expected) {
            // a wrong key mostly fails on the padding
        }
        try {
            TradeCipher.StringCipher.decrypt("key one", "not base64 !");
            fail("text not made by encrypt");
        } catch (Exception expected) {
        }
    }
}
