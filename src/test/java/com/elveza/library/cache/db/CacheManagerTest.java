package com.elveza.library.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local cache that the start opens: a newer save under a key replaces the older one, a
 * delete removes it, and another key finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void newerSaveReplacesOlderAndDeleteRemoves() {

        CacheManager.forKey("broker_names").save("first");
        CacheManager.forKey("broker_names").save("second");
        assertEquals("second", CacheManager.forKey("broker_names").getString());
        assertNull(CacheManager.forKey("other").getString());

        CacheManager.forKey("broker_names").delete();
        assertNull(CacheManager.forKey("broker_names").getString());
    }

    @Test
    public void anEntryKeptUnderTheSecondKeyAloneIsFoundAndReplaced() {
        CacheManager.forKey(null).withKey2("broker_logo").save("first");
        CacheManager.forKey(null).withKey2("broker_logo").save("second");
        assertEquals("second", CacheManager.forKey(null).withKey2("broker_logo").getString());
        assertEquals(1, CacheManager.forKey(null).withKey2("broker_logo").queryList(5).size());
    }
}
