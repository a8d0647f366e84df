/*
 * Opens NativeTradeConfigActivity under a plain Application and drives its save and restore
 * buttons, reading the results from the SharedPreferences file named by
 * BaseConfigManager.SP_TEST_NAME. The input starts with the default address shown on screen. A
 * blank save stores nothing, while a real address is stored under key_test_native_trade_url.
 * Restore removes that key, writes false to the enable flag and puts the default back in the
 * input.
 */
package com.elveza.android.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.BaseConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The native trade server screen keeps a typed address under its own key, refuses an empty one,
 * and restoring drops it and shows its default again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeTradeConfigActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedAddressIsKeptUnderItsOwnKeyAndRestored() {
        NativeTradeConfigActivity activity = Robolectric.buildActivity(NativeTradeConfigActivity.class).setup().get();
        // The default is read from the screen instead of being written into the test, so the
        // checks follow whatever default the screen shows.
        String own = ((TextView) activity.findViewById(R.id.config_default_url)).getText().toString();
        assertEquals("配置服务器", ((TextView) activity.findViewById(R.id.config_title)).getText().toString());
        EditText input = (EditText) activity.findViewById(R.id.config_url_input);
        assertEquals(own, input.getText().toString());

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(BaseConfigManager.SP_TEST_NAME, Context.MODE_PRIVATE);
        // Three spaces count as empty: after the save the key is still absent.
        input.setText("   ");
        activity.findViewById(R.id.config_save).performClick();
        assertNull(prefs.getString("key_test_native_trade_url", null));

        input.setText("localhost:7709");
        activity.findViewById(R.id.config_save).performClick();
        assertEquals("localhost:7709", prefs.getString("key_test_native_trade_url", null));

        activity.findViewById(R.id.config_restore).performClick();
        assertNull(prefs.getString("key_test_native_trade_url", null));
        // The fallback true in getBoolean means a flag that was never written fails this check;
        // restore must write false explicitly.
        assertFalse(prefs.getBoolean("key_test_native_trade_url_enable", true));
        assertEquals(own, input.getText().toString());
    }
}
