/*
 * Checks that the fund trade config screen opens with the default address in its input, and that
 * save writes the switch and address under fund-specific keys in the shared preferences file,
 * leaving the trade screen's address key absent.
 */
package com.elveza.android.berlin.h5trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.elveza.android.berlin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5FundTradeConfigActivityTest {

    @Test
    public void theFundTradeAddressIsKeptUnderItsOwnKeys() {
        H5FundTradeConfigActivity activity = Robolectric.buildActivity(H5FundTradeConfigActivity.class).setup().get();
        assertEquals("基金交易", ((TextView) activity.findViewById(R.id.config_title)).getText().toString());
        // With no test address stored, the input is prefilled with the default address.
        assertEquals("http://fundtrade.example?first=true",
                ((EditText) activity.findViewById(R.id.config_url_input)).getText().toString());

        ((Switch) activity.findViewById(R.id.config_test_switch)).setChecked(true);
        ((EditText) activity.findViewById(R.id.config_url_input)).setText("http://localhost:8080/fund");
        activity.findViewById(R.id.config_save).performClick();

        // Mode 0 is Context.MODE_PRIVATE, the same file the save click wrote to.
        SharedPreferences prefs = activity.getSharedPreferences("eastmoney", 0);
        assertTrue(prefs.getBoolean("key_fundtrade_testurl_enable", false));
        assertEquals("http://localhost:8080/fund", prefs.getString("key_test_fundtrade_url", null));
        // The absent trade key shows that saving here writes only the fund keys.
        assertEquals("the trade page's keys are untouched", false, prefs.contains("key_test_trade_url"));
    }
}
