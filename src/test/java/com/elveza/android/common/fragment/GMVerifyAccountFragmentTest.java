/*
 * Runs a Robolectric test of the HK/US branch of the account-check activity. The intent's
 * sourceType chooses the page, and the password is typed through the shared TradeStandIn helper.
 * Once the activity finishes, the test reads its result code and the state the HK managers kept
 * for the account. The same helper logs in before each test and logs out after it.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HK/US account check: the right trade password opens quick login at the HK trade server's
 * stand-in, keeps its key on the account and the picked session timeout, and the page closes
 * with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class GMVerifyAccountFragmentTest {

    @Before
    public void setUp() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
    }

    @After
    public void tearDown() {
        TradeStandIn.logOut();
    }

    @Test
    public void theRightPasswordOpensHkQuickLoginAndClosesThePage() throws Exception {
        // sourceType "hkUsa" with the HK account as funcid makes the activity host
        // GMVerifyAccountFragment, which the next lines find under that tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyAccountActivity.class)
                .putExtra("sourceType", "hkUsa").putExtra("funcid", TradeStandIn.HK_ACCOUNT);
        final VerifyAccountActivity activity = Robolectric.buildActivity(VerifyAccountActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("GMVerifyAccountFragment");
        assertTrue(page instanceof GMVerifyAccountFragment);

        TradeStandIn.typePassword(page.getView(), "112233");
        // Polls until the activity finishes, because the result code is only meaningful once the
        // page has closed itself.
        TradeStandIn.waitFor(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(HkTradeAccountManager.getInstance().isQuickLoginOpen(TradeStandIn.HK_ACCOUNT));
        assertEquals(3, HkTradeLocalManager.getTradeOnlineTimePosition(activity, TradeStandIn.HK_ACCOUNT));
    }
}
