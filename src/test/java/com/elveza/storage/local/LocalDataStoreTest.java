/*
 * Round-trips a keyed string through LocalDataStore. A key never written reads as null, and a
 * second write replaces the first. A new store on the same application reads the replaced value,
 * so the data does not live in one instance only.
 */
package com.elveza.storage.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDataStoreTest {

    @Test
    public void storedTextIsReadBackAndReplaced() throws Exception {
        LocalDataStore store = new LocalDataStore(RuntimeEnvironment.getApplication());
        assertNull(store.read("trade_messages"));
        store.write("trade_messages", "[{\"Cno\":\"1\",\"Csummury\":\"委托成交\"}]");
        assertEquals("[{\"Cno\":\"1\",\"Csummury\":\"委托成交\"}]", store.read("trade_messages"));
        store.write("trade_messages", "[]");
        assertEquals("[]", new LocalDataStore(RuntimeEnvironment.getApplication()).read("trade_messages"));
    }
}
