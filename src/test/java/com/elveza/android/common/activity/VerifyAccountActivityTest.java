/*
 * Opens VerifyAccountActivity with the given extras and checks which verify fragment fills
 * R.id.trade_container. sourceType "agu" gives HSVerifyAccountFragment with the passed funcid
 * among its arguments, and no sourceType gives GMVerifyAccountFragment. setUp logs in through
 * TradeStandIn before each test, and tearDown logs out after it.
 */
package com.elveza.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.common.fragment.GMVerifyAccountFragment;
import com.elveza.android.common.fragment.HSVerifyAccountFragment;
import com.elveza.android.common.fragment.TradeStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account check screen shows the A-share page for sourceType "agu" and the HK/US page for any
 * other, handing its extras to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
    }

    @After
    public void tearDown() {
        TradeStandIn.logOut();
    }

    @Test
    public void theSourceTypePicksThePage() {
        // Only the A-share case checks the fragment's arguments.
        Fragment aShare = open(new Intent().putExtra("sourceType", "agu").putExtra("funcid", TradeStandIn.A_ACCOUNT));
        assertTrue(aShare instanceof HSVerifyAccountFragment);
        assertEquals(TradeStandIn.A_ACCOUNT, aShare.getArguments().getString("funcid"));

        // The HK case passes HK_ACCOUNT as funcid and leaves sourceType absent, rather than
        // setting it to some other value.
        Fragment hk = open(new Intent().putExtra("funcid", TradeStandIn.HK_ACCOUNT));
        assertTrue(hk instanceof GMVerifyAccountFragment);
    }

    private static Fragment open(Intent extras) {
        // putExtras copies the bare intent's extras onto one aimed at the activity, so callers
        // only build the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyAccountActivity.class).putExtras(extras);
        VerifyAccountActivity activity = Robolectric.buildActivity(VerifyAccountActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(com.elveza.android.trade.R.id.trade_container);
    }
}
