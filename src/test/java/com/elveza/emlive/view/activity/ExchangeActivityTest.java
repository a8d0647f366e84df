/*
 * Drives ExchangeActivity under Robolectric against the stub server: each test signs in an
 * account, opens the page with an int "ticket" extra, then polls the main looper until the offer
 * list and the balance view show the service's answer. The balance view starts at the ticket
 * value, so await treats "no longer equal to the ticket" as the sign that the real balance has
 * arrived. A confirmed exchange goes through confirm, which taps a laid-out row and presses the
 * dialog's positive button. The test then waits again for the balance or the toast to change.
 * AccountManager's sign-in is static, so tearDown logs out to keep tests independent.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The diamond exchange page (its "ticket" extra the count shown until the cash service answers):
 * the balance and the offers from the stand-in's stub-server/live/cash_accounts.txt and
 * exchange_items.txt, and an exchange confirmed in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    @Before
    public void setUp() {
        // Runs before every test so the page's database access finds its tables set up.
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() {
        // The sign-in lives in AccountManager's static state and would otherwise carry into the
        // next test.
        AccountManager.logout();
    }

    @Test
    public void theBalanceAndOffersAreShownAndAConfirmedExchangeIsPaidFromTheBalance() throws Exception {
        login("80030", "live-ctoken-1");
        ExchangeActivity page = open(7);
        // The page hosts its content in a single fragment; index 0 is the only one expected after
        // setup.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof com.elveza.emlive.view.fragment.ExchangeFragment);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_exchangeinfos);
        TextView balance = (TextView) page.findViewById(R.id.ticket_num);
        // Waits for 3 rows and for the balance to leave "7", the ticket value passed to open; if
        // the loop times out it returns silently and the assertions below fail instead.
        await(list, balance, 3, "7");
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows must be measured and laid out before getChildAt returns them; until then the
        // RecyclerView has no child views even with items in its adapter.
        layOut(list);
        assertEquals("10", ((TextView) list.getChildAt(0).findViewById(R.id.tv_exchangeitem_diamondcount)).getText().toString());
        assertEquals("130", ((TextView) list.getChildAt(2).findViewById(R.id.tv_exchangeitem_diamondcount)).getText().toString());
        // Read from the view instead of hard-coded, so the test holds whatever balance the service
        // reports, as long as it covers the 100 the first offer takes.
        int before = Integer.parseInt(balance.getText().toString());
        assertTrue(before >= 100);

        confirm(list.getChildAt(0));

        // Uses the pre-exchange balance as the "old" value, so the wait ends once the deducted
        // balance is shown; with 180 before, the assertion below expects "80".
        await(list, balance, 3, String.valueOf(before));
        assertEquals(String.valueOf(before - 100), balance.getText().toString());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExchangeAboveTheBalanceIsRefusedWithTheServicesMessage() throws Exception {
        login("80031", "live-ctoken-2");
        ExchangeActivity page = open(0);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_exchangeinfos);
        TextView balance = (TextView) page.findViewById(R.id.ticket_num);
        // The ticket is 0 here, so the wait ends when the service's 80 replaces it.
        await(list, balance, 3, "0");
        assertEquals("80", balance.getText().toString());
        layOut(list);

        confirm(list.getChildAt(0));

        // Polls for this exact toast text, not just any toast, so the loop does not stop at an
        // earlier unrelated one; up to 250 rounds of 20 ms.
        for (int i = 0; i < 250 && !"兑换失败:余额不足".equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("兑换失败:余额不足", ShadowToast.getTextOfLatestToast());
        // A refused exchange must leave the shown balance untouched.
        assertEquals("80", balance.getText().toString());
    }

    /**
     * Only uid and ctoken vary between tests; the utoken is the same value for both callers.
     */
    private static void login(String uid, String ctoken) {
        Account account = new Account();
        account.setUid(uid);
        account.setCtoken(ctoken);
        account.setUtoken("live-utoken-1");
        AccountManager.login(account);
    }

    private static ExchangeActivity open(int ticket) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class);
        intent.putExtra("ticket", ticket);
        // buildActivity only constructs the activity; no lifecycle method has run yet, which
        // leaves room for the theme call below.
        ActivityController<ExchangeActivity> controller = Robolectric.buildActivity(ExchangeActivity.class, intent);
        // the manifest's theme for the page (Theme.AppCompat.Light.NoActionBar, as the other live pages)
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setTheme must come before setup, because setup runs onCreate, which inflates the
        // AppCompat layout that needs an AppCompat theme.
        return controller.setup().get();
    }

    /** Taps the offer's row and confirms in the dialog that asks. */
    private static void confirm(View row) {
        row.performClick();
        // Works only if the row click opened its dialog synchronously; getLatestDialog would
        // otherwise return an older dialog or null and the cast or assert fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main thread, such as the request that
        // starts the exchange.
        ShadowLooper.idleMainLooper();
    }

    /** Until the list holds rows and the balance shown is no longer oldBalance. */
    private static void await(RecyclerView list, TextView balance, int rows, String oldBalance) throws InterruptedException {
        // Stops when both conditions hold or after 250 rounds; each round advances the main looper
        // clock by 20 ms and sleeps 20 ms of real time so background responses can arrive.
        for (int i = 0; i < 250 && (list.getAdapter().getItemCount() < rows
                || oldBalance.equals(balance.getText().toString())); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void layOut(RecyclerView list) {
        // An exact 480×2000 box is tall enough for all three rows to be laid out, so getChildAt(2)
        // exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}
