/*
 * Opens TradeConfigActivity, saves a test address, turns the test switch on, then restores,
 * reading the test preferences and TradeConfigManager between steps. The own address comes from
 * getConfigUrl(true) before the screen exists. It must appear as the default label on open and in
 * the input after restore. The md5 address is checked while the test switch is on, yet it is still
 * expected to derive from the own address.
 */
package com.elveza.android.activity.configactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.BaseConfigManager;
import com.elveza.home.config.TradeConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trade config screen shows the trade config's own address, stores a typed test address and
 * its switch in the test preferences, and restoring clears both and shows the own address again.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeConfigActivityTest {

    private static final String TEST_URL = "http://config.test/trade_config.txt";

    @Before
    public void setUp() {
        // Runs before the test body, so AppContext is set before TradeConfigManager.getInstance()
        // is called.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void testAddressIsSavedAndRestored() {
        TradeConfigManager manager = TradeConfigManager.getInstance();
        String own = manager.getConfigUrl(true);
        TradeConfigActivity activity = Robolectric.buildActivity(TradeConfigActivity.class).setup().get();
        assertEquals("交易", ((TextView) activity.findViewById(R.id.config_title)).getText().toString());
        // The default label shows the own address as soon as the screen opens.
        assertEquals(own, ((TextView) activity.findViewById(R.id.config_default_url)).getText().toString());

        ((EditText) activity.findViewById(R.id.config_url_input)).setText(TEST_URL);
        activity.findViewById(R.id.config_save).performClick();
        ((Switch) activity.findViewById(R.id.config_test_switch)).setChecked(true);
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(BaseConfigManager.SP_TEST_NAME, Context.MODE_PRIVATE);
        // Save stores the typed address under key_tradeconfig_url, and the switch stores
        // key_tradeconfig_testurl_enable.
        assertEquals(TEST_URL, prefs.getString("key_tradeconfig_url", null));
        assertTrue(prefs.getBoolean("key_tradeconfig_testurl_enable", false));
        // The md5 address of a config file sits beside it, with "_md5" before the extension.
        assertEquals(own.substring(0, own.lastIndexOf('.')) + "_md5.txt", manager.getConfigMD5Url(true));

        activity.findViewById(R.id.config_restore).performClick();
        // Restore removes the address key, so getString returns the null default.
        assertNull(prefs.getString("key_tradeconfig_url", null));
        // The default of true means this passes only if the flag was written false, not merely
        // removed.
        assertFalse(prefs.getBoolean("key_tradeconfig_testurl_enable", true));
        assertEquals(own, ((EditText) activity.findViewById(R.id.config_url_input)).getText().toString());
    }
}
