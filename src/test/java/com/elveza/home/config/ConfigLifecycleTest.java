/*
 * Each test runs against Robolectric's application, which is set as AppContext first. One test
 * compares singleton identity across destroyAll. One writes "me" entries, then cycles destroyAll
 * and initAll. One feeds commonConfig a text holding only a keyValueConfig and reads
 * AppConfigManager.
 */
package com.elveza.home.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.elveza.android.util.AppContext;
import com.elveza.config.AllAppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start-up creates every config singleton at once; the end drops them, and the "me" page's
 * clicked entries survive through its preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLifecycleTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void initAllCreatesTheSingletonsAndDestroyAllDropsThem() {
        ConfigLifecycle.initAll();
        AdConfig ad = AdConfig.getInstance();
        HomeAdConfig homeAd = HomeAdConfig.getInstance();
        // A second getInstance before destroyAll returns the same object, so the assertNotSame
        // checks below show the drop and not a getInstance that always builds anew.
        assertSame(ad, AdConfig.getInstance());

        ConfigLifecycle.destroyAll();

        assertNotSame(ad, AdConfig.getInstance());
        assertNotSame(homeAd, HomeAdConfig.getInstance());
    }

    @Test
    public void clickedMeEntriesAreSavedAcrossTheLifecycle() {
        ConfigLifecycle.initAll();
        MeConfigManager.getInstance().appendClickedItem("points");
        MeConfigManager.getInstance().appendClickedItem("signin");

        ConfigLifecycle.destroyAll();
        ConfigLifecycle.initAll();

        // The entries come back as one concatenated string in click order, "points" then "signin".
        assertEquals("pointssignin", MeConfigManager.getInstance().getClickedItems());
    }

    @Test
    public void aKeyValueConfigWithoutUrlsStillAppliesItsTexts() {
        String before = AllAppConfig.commonConfig.get();
        AllAppConfig.commonConfig.update("{\"keyValueConfig\":{\"CommonText\":"
                + "[{\"Key\":\"em_all_rights_reserved\",\"Value\":\"All rights reserved 2026\"}]}}");
        try {
            assertEquals("All rights reserved 2026", AppConfigManager.getInstance().getRightsReservedText());
        } finally {
            // The earlier commonConfig text is put back and the AppConfigManager instance cleared,
            // so later tests do not see this test's text.
            AllAppConfig.commonConfig.update(before);
            AppConfigManager.getInstance().clearInstance();
        }
    }
}
