package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import skin.lib.BaseSkinActivity;

/**
 * The holdings tab with the account's assets on top, after a login at the trade socket stand-in:
 * its holdings list asks the holdings with assets (2000) and the tab shows the assets the
 * stand-in works out (available funds and the market value of the RMB holdings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeHoldingSwitchTabFragmentTest {

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void showsTheAccountsAssetsAboveItsHoldings() throws Exception {
        BaseSkinActivity activity = Robolectric.buildActivity(BaseSkinActivity.class).setup().get();
        TradeHoldingSwitchTabFragment fragment = new TradeHoldingSwitchTabFragment();
        fragment.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.refresh();
        TextView total = (TextView) fragment.getView().findViewById(R.id.all_asset);
        long end = System.currentTimeMillis() + 15000;
        while (!"41550.00".equals(total.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // 25000.00 available + 1000 x 10.85 + 500 x 11.40 of the RMB holdings
        assertEquals("41550.00", total.getText().toString());
        assertEquals("16550.00", ((TextView) fragment.getView().findViewById(R.id.value_total_sz)).getText().toString());
        assertEquals("25000.00", ((TextView) fragment.getView().findViewById(R.id.value_available_asset)).getText().toString());
    }
}
