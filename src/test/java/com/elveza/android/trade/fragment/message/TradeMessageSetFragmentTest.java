/*
 * Opens the push settings page for two accounts and reads the six UISwitch states in the order of
 * SWITCHES, after waiting for a switch the account's settings turn on. Each expected array follows
 * from mapping items 1 to 6 onto switches 0, 3, 1, 2, 4 and 5.
 */
package com.elveza.android.trade.fragment.message;

import static org.junit.Assert.assertArrayEquals;

import android.support.v4.app.Fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The push settings page shows the account's six switches as the stand-in holds them, each server
 * item on its own switch (items 1..6 on switches 0, 3, 1, 2, 4, 5).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMessageSetFragmentTest {
    /**
     * The position of each id here is its index in the array that states returns.
     */
    private static final int[] SWITCHES = {R.id.switch_jytx, R.id.switch_zjbd, R.id.switch_xgts,
            R.id.switch_xttz, R.id.switch_scts, R.id.switch_other};

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    /**
     * Reads getSwitchState of each switch in SWITCHES order.
     */
    private static boolean[] states(Fragment page) {
        boolean[] on = new boolean[SWITCHES.length];
        for (int i = 0; i < on.length; i++) {
            on[i] = ((UISwitch) page.getView().findViewById(SWITCHES[i])).getSwitchState();
        }
        return on;
    }

    @Test
    public void theSwitchesShowTheAccountsSettings() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        final Fragment page = TradeMessagePages.open(TradeMessagePages.frameIntent(TradeMessageSetFragment.class));
        TradeMessagePages.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Item 6 is on and sits on switch 5, so that switch turning on marks the answer as
                // applied. Example: item 2 on maps to index 3 (true), and item 3 off maps to index
                // 1 (false).
                return states(page)[5];
            }
        });
        // stand-in: item 1 on, 2 on, 3 off, 4 on, 5 off, 6 on
        assertArrayEquals(new boolean[]{true, false, true, true, false, true}, states(page));
    }

    @Test
    public void anAccountWithFewerSettingsGetsEachOnItsOwnSwitch() throws Exception {
        TradeStandInLogin.logIn("540600067890", "246801");
        final Fragment page = TradeMessagePages.open(TradeMessagePages.frameIntent(TradeMessageSetFragment.class));
        TradeMessagePages.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Item 5 maps to switch 4. The untouched switches show their defaults: on for
                // indexes 1 and 2, off for 3 and 5.
                return states(page)[4];
            }
        });
        // stand-in: item 1 off, item 5 on; the other switches keep their defaults
        assertArrayEquals(new boolean[]{false, true, true, false, true, false}, states(page));
    }
}
