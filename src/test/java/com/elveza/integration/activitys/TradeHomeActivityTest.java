package com.elveza.integration.activitys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.integration.fragments.TradeHomeFragment;
import com.elveza.integration.fragments.TradeLogicalTransferFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund trade entry as the trade module opens it ("fundLogical": no title, direct to the fund
 * trade home): it hosts the trade home, which starts the logical transfer page.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeActivityTest {

    @Test
    public void opensTheTradeHomeWithTheLogicalTransferPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeHomeActivity.class);
        intent.putExtra("fund_bundle_enable_title_k", false);
        intent.putExtra("fund_bundle_direct_k", "fund_trade_home");
        TradeHomeActivity activity = Robolectric.buildActivity(TradeHomeActivity.class, intent).setup().get();

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("TradeHomeFragment");
        assertTrue(home instanceof TradeHomeFragment);
        assertNotNull(home.getChildFragmentManager().findFragmentByTag("TradeLogicalTransferFragment"));
        assertTrue(home.getChildFragmentManager().findFragmentByTag("TradeLogicalTransferFragment") instanceof TradeLogicalTransferFragment);
    }
}
