/*
 * Reaches the sell tab as the holdings do: ActivityNavigator.startForAction records an intent on a
 * plain activity, that intent builds TabFrameActivity, and the EntrustFragment tagged entrust
 * exposes its sellFragment. Quote requests go to the stub server by rewriting
 * NetConfig.backupHost, and the logged-in uid is set to 5001; tearDown puts both back. Polling
 * moves the paused main looper on by 100 ms of simulated time and sleeps 50 ms of real time per
 * round, so answers from background threads can arrive.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.TabFrameActivity;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The sell form of a simulated portfolio's entrust screen, opened by the holdings' sell action
 * (ActivityNavigator.startForAction): the stock's name from the quote stand-in, the most it may
 * sell from the portfolio's holdings at the portfolio stand-in, and the fraction buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrustSellFragmentTest {

    /**
     * NetConfig.backupHost is static and shared by every test in the run, so its earlier value is
     * kept here and restored in tearDown.
     */
    private String quoteHost;
    private String uidBefore;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // the forms lay themselves out again after every layout: frames come as time passes
        ShadowChoreographer.setPaused(true);
        // Each frame needs 16 ms of simulated time, so frames come only as idleFor moves the clock
        // on rather than all at once inside idle().
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        uidBefore = AccountManager.user.getUID();
        AccountManager.user.setUID("5001");
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void tearDown() throws Exception {
        // answers still on their way land here, not in the next test
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AccountManager.user.setUID(uidBefore);
        NetConfig.backupHost = quoteHost;
    }

    /**
     * Gives up silently after 150 rounds, about 7.5 seconds of sleeping; the test's own assertions
     * then report whatever did not arrive.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void theSellFormShowsTheHeldAmountAndATapFillsAThirdInWholeLots() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startForAction(from, "80001000", "稳健成长", "12.50%", "600000");
        TabFrameActivity frame = Robolectric.buildActivity(TabFrameActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EntrustFragment entrust = (EntrustFragment) frame.getSupportFragmentManager().findFragmentByTag("entrust");
        final EntrustSellFragment sell = entrust.sellFragment;
        // Both the quoted name and a non-empty sale limit must be in before asserting, since
        // either may arrive first.
        waitFor(() -> sell != null && "浦发银行".equals(sell.nameText.getText().toString())
                && sell.maxSellNumText.getText().length() > 0);
        assertEquals("浦发银行", sell.nameText.getText().toString());
        // portfolio/holding.txt: 80001000 may sell its 10000 shares of SH600000
        assertEquals("10000", sell.maxSellNumText.getText().toString());
        sell.getView().findViewById(R.id.portfolio_entrust_pay_1_3).performClick();
        // The one-third button: 10000 / 3 = 3333, cut down to whole lots of 100, gives 3300.
        assertEquals("3300", ((TextView) sell.getView().findViewById(R.id.portfolio_entrust_stock_num_edi)).getText().toString());
    }

    @Test
    public void theMaxSellQueryCarriesTheDefaultPrice() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startForAction(from, "80001000", "稳健成长", "12.50%", "600000");
        TabFrameActivity frame = Robolectric.buildActivity(TabFrameActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final EntrustSellFragment sell = ((EntrustFragment) frame.getSupportFragmentManager().findFragmentByTag("entrust")).sellFragment;
        waitFor(() -> sell != null && sell.maxSellNumText.getText().length() > 0);
        // maxSellPresenter is private, so it is read by reflection; its price field must equal the
        // default price already in the price box.
        Object query = field(EntrustSellFragment.class, "maxSellPresenter").get(sell);
        assertEquals(sell.priceEdit.getText().toString(), field(query.getClass(), "price").get(query));
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, so
        // price must be declared on the presenter's runtime class; setAccessible lifts the private
        // access check.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
