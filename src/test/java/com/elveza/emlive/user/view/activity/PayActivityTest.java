/*
 * Tests that PayActivity, started by intent with the caller's page name in the "name" extra, hosts
 * a PayFragment in main_pay_layout. It also checks that the fragment fills its offers list and the
 * diamond count from StubServer. setUp initialises the databases and logs account 80030 in.
 * tearDown logs out and resets StubServer's live-cash state.
 */
package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.view.fragment.PayFragment;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The user package's copy of the recharge page ("我的浪花"), which no file opens: opened by intent
 * with the caller's page name, it hosts the recharge fragment, which shows the offers and the
 * caller's diamonds from the recharge service's stand-in (stub-server/live/pay_page.txt,
 * LiveCashStub).
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80030");
        account.setCtoken("live-ctoken-1");
        AccountManager.login(account);
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.logout();
        StubServer.shared().resetLiveCash();
    }

    @Test
    public void theRechargeFragmentShowsTheOffersAndTheDiamonds() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("name", "page.me");
        // setup() takes the activity through create, start and resume, so the fragment is already
        // attached when it is looked up.
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertNotNull(page.getSupportFragmentManager().findFragmentById(R.id.main_pay_layout));
        assertEquals(PayFragment.class, page.getSupportFragmentManager().findFragmentById(R.id.main_pay_layout).getClass());
        RecyclerView offers = (RecyclerView) page.findViewById(R.id.recycleview_payinfos);
        // The offers load asynchronously. The loop idles the main looper 20 ms at a time, up to
        // 250 rounds, until the adapter exists and has at least three items.
        for (int i = 0; i < 250 && (offers.getAdapter() == null || offers.getAdapter().getItemCount() < 3); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(3, offers.getAdapter().getItemCount());
        // The diamond count is read as the text "30" for this account.
        assertEquals("30", ((TextView) page.findViewById(R.id.pay_coin)).getText().toString());
    }
}
