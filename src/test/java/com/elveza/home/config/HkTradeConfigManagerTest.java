/*
 * The test switch and test address are written straight into the "eastmoney" preferences. After
 * each change, getTradeConfigUrl is called on the same instance. The assertions therefore need the
 * manager to read those preferences on every call.
 */
package com.elveza.home.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HK/US trade config comes from the default address unless the test switch is on; then a
 * saved test address wins, and without one the default is used still.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeConfigManagerTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    }

    @Test
    public void testAddressOnlyCountsWithTheSwitchOn() {
        HkTradeConfigManager manager = HkTradeConfigManager.getInstance();
        // The address is saved while the switch is off, so the first check shows that a saved
        // address alone is ignored.
        prefs.edit().putBoolean(HkTradeConfigManager.HK_TEST_URL_ENABLE_KEY, false).commit();
        prefs.edit().putString(HkTradeConfigManager.HK_TRADE_CONFIG_URL_KEY, "http://cfg.test/hk.txt").commit();
        assertEquals(HkUsConfig.DEFAULT_TRADE_CONFIG_URL, manager.getTradeConfigUrl());

        prefs.edit().putBoolean(HkTradeConfigManager.HK_TEST_URL_ENABLE_KEY, true).commit();
        assertEquals("http://cfg.test/hk.txt", manager.getTradeConfigUrl());

        // Removing only the address while the switch stays on covers the fallback to the default.
        prefs.edit().remove(HkTradeConfigManager.HK_TRADE_CONFIG_URL_KEY).commit();
        assertEquals(HkUsConfig.DEFAULT_TRADE_CONFIG_URL, manager.getTradeConfigUrl());
    }
}
