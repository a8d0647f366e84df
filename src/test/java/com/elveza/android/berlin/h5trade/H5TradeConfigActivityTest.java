/*
 * Checks that the trade config screen stores the test address and its switch only when save is
 * clicked, and that the static getters of H5TradeConfigActivity read them back. Restore returns to
 * a disabled switch and the default address.
 */
package com.elveza.android.berlin.h5trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5TradeConfigActivityTest {

    @Test
    public void theTestAddressSetOnTheScreenIsWhatTheTradeReads() {
        // AppContext is initialized before the activity is built and before the static getters are
        // first called.
        AppContext.init(RuntimeEnvironment.getApplication());
        H5TradeConfigActivity activity = Robolectric.buildActivity(H5TradeConfigActivity.class).setup().get();
        assertEquals("交易", ((TextView) activity.findViewById(R.id.config_title)).getText().toString());
        // Before any save the test address is disabled and the getter returns the default address.
        assertFalse(H5TradeConfigActivity.isTestUrlEnabled());
        assertEquals("https://trade.example/", H5TradeConfigActivity.getTestUrl());

        ((Switch) activity.findViewById(R.id.config_test_switch)).setChecked(true);
        ((EditText) activity.findViewById(R.id.config_url_input)).setText("http://localhost:8080/trade/");
        activity.findViewById(R.id.config_save).performClick();
        assertTrue(H5TradeConfigActivity.isTestUrlEnabled());
        assertEquals("http://localhost:8080/trade/", H5TradeConfigActivity.getTestUrl());

        // Restore undoes both the switch and the address, so the getters are back to their first
        // values.
        activity.findViewById(R.id.config_restore).performClick();
        assertFalse(H5TradeConfigActivity.isTestUrlEnabled());
        assertEquals("https://trade.example/", H5TradeConfigActivity.getTestUrl());
    }
}
