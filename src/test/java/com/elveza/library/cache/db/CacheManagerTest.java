package com.elveza.library.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local cache that the start opens: a newer save under a key replaces the older one, a
 * delete removes it, and another key finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void newerSaveReplacesOlderAndDeleteRemoves() {
        Application app = RuntimeEnvironment.getApplication();
        // The ORM looks for its tables in the manifest's DOMAIN_PACKAGE_NAME only.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle meta = info.applicationInfo.metaData == null ? new Bundle() : info.applicationInfo.metaData;
        meta.putString("DOMAIN_PACKAGE_NAME", "com.elveza.library.cache.db");
        info.applicationInfo.metaData = meta;
        AppContext.init(app);
        CacheManager.init(app);

        CacheManager.forKey("broker_names").save("first");
        CacheManager.forKey("broker_names").save("second");
        assertEquals("second", CacheManager.forKey("broker_names").getString());
        assertNull(CacheManager.forKey("other").getString());

        CacheManager.forKey("broker_names").delete();
        assertNull(CacheManager.forKey("broker_names").getString());
    }
}
