/*
 * The static mode and range fields of TradeGlobalConfigManager are set directly rather than loaded
 * from a config. They are saved before each test and restored after, since they outlive any
 * instance. isNativeTrade is then called with branch codes of different lengths and prefixes.
 */
package com.elveza.home.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The global trade config decides native or H5 trading by its mode: always native, by the
 * branch code's first two characters within a range, or never.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeGlobalConfigManagerTest {

    private int ownMode;
    private String ownPercent;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ownMode = TradeGlobalConfigManager.nativeOrH5Mode;
        ownPercent = TradeGlobalConfigManager.nativePercent;
    }

    @After
    public void tearDown() {
        TradeGlobalConfigManager.nativeOrH5Mode = ownMode;
        TradeGlobalConfigManager.nativePercent = ownPercent;
    }

    @Test
    public void nativeTradeFollowsModeAndBranchRange() {
        TradeGlobalConfigManager manager = TradeGlobalConfigManager.getInstance();
        TradeGlobalConfigManager.nativeOrH5Mode = 1;
        assertTrue(manager.isNativeTrade("9900"));

        // In mode 2, "10,20" bounds the code's first two characters: "1534" starts with 15, which
        // is inside, while "2534" gives 25, which is outside.
        TradeGlobalConfigManager.nativeOrH5Mode = 2;
        TradeGlobalConfigManager.nativePercent = "10,20";
        assertTrue(manager.isNativeTrade("1534"));
        assertFalse(manager.isNativeTrade("2534"));
        // A one-character code has no two-character prefix to compare, so it is not native.
        assertFalse(manager.isNativeTrade("1"));
        // With a single bound in nativePercent, even the prefix 15 yields false.
        TradeGlobalConfigManager.nativePercent = "10";
        assertFalse(manager.isNativeTrade("1534"));

        TradeGlobalConfigManager.nativeOrH5Mode = 3;
        assertFalse(manager.isNativeTrade("1534"));
    }

    @Test
    public void aBranchWithoutServersStillLetsTheAccountSectionApply() {
        TradeGlobalConfigManager manager = TradeGlobalConfigManager.getInstance();
        // anychatIp is saved and put back in finally, because the singleton keeps the value
        // initData sets.
        String ownIp = manager.anychatIp;
        try {
            manager.initData("{\"yybdm_server_mapping\":[{\"Yybdm\":\"5406\"}],"
                    + "\"AStock_Account_Info\":{\"AnychatIp\":\"198.51.100.7\"}}", false);
            assertEquals("198.51.100.7", manager.anychatIp);
        } finally {
            manager.anychatIp = ownIp;
        }
    }
}
