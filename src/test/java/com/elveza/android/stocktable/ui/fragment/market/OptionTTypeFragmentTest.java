/*
 * Robolectric tests of the T-type option page: each test hosts an OptionTTypeFragment, runs the
 * main looper, then polls the value list until the stub server's answer has filled it, and checks
 * the strip above the list and the first row's call, strike and put. Setup points both static
 * NetConfig hosts at the shared StubServer, and teardown puts the saved values back so later tests
 * see the originals. The await and text helpers serve all three tests: await lets real time pass
 * for the network reply while it drives the looper.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stub.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The T-type option quote of an underlying (no file of the app opens it: hosted here with
 * the arguments its code reads): the stand-in's option list (5540, quote/options.txt) gives 50ETF's
 * quote for the strip and its calls and puts paired by row; picking an expiration month in the
 * dialog asks again for that month only.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionTTypeFragmentTest {

    /**
     * Hold NetConfig's static host values from before the test so restore can put them back.
     */
    private String backupHost;
    private String primaryHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        backupHost = NetConfig.backupHost;
        primaryHost = NetConfig.primaryHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        // Both hosts name the same server, so a request aimed at either one reaches the stub.
        NetConfig.primaryHost = NetConfig.backupHost;
        // Gives AppContext the Robolectric application before any fragment is created in the
        // tests.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        // Runs even when the test fails, so the next test starts with the original hosts.
        NetConfig.backupHost = backupHost;
        NetConfig.primaryHost = primaryHost;
    }

    @Test
    public void pairsCallsAndPutsAndNarrowsToThePickedMonth() throws Exception {
        OptionTTypeFragment page = new OptionTTypeFragment();
        Bundle args = new Bundle();
        // The fragment reads its underlying from the serialized "stock" argument, here the
        // SH510050 code.
        args.putSerializable("stock", new Stock("SH510050", "50ETF", "—", "—", "\u2014", 0));
        page.setArguments(args);
        // Hosts the fragment through the ranking list test's helper, which returns the activity
        // whose views are searched below.
        FragmentActivity activity = RankingListFragmentTest.host(page);
        // Moves the paused main looper's clock on by 200 ms, so posts delayed after the first
        // layout run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ListView rows = (ListView) activity.findViewById(R.id.rightpartlist);
        // Four rows are expected for the default month; the wait only ends early once the adapter
        // holds exactly four.
        await(rows, 4);
        assertEquals("2.654", text(activity, R.id.option_divider_price));
        assertEquals("0.91%", text(activity, R.id.option_divider_rate));
        assertEquals("0.024", text(activity, R.id.option_divider_delta));
        // Builds row 0 fresh from the adapter, so the check reads the bound texts whatever is on
        // screen; a call and a put of the same strike share this row.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("0.1620", text(row, R.id.option_call_price));
        assertEquals("2.5000", text(row, R.id.option_strike));
        assertEquals("0.0095", text(row, R.id.option_put_price));

        // Opening the expiration picker posts the dialog, so the looper is drained before the
        // latest dialog is fetched.
        activity.findViewById(R.id.option_type_expiration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Position 2 is the third month offered; the same label must show on the picker after
        // confirming.
        assertEquals("2027年1月", dialog.getListView().getAdapter().getItem(2));
        // clickOnItem only marks the choice; the positive button confirms it and starts the
        // request for that month.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new answer holds one pair, so reaching a count of 1 also shows the four-row list was
        // replaced rather than added to.
        await(rows, 1);
        assertEquals("2027年1月", text(activity, R.id.option_type_expiration));
        // Built again because the adapter's contents changed; the earlier row view still holds the
        // previous month's prices.
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals("0.1210", text(row, R.id.option_call_price));
        assertEquals("0.0560", text(row, R.id.option_put_price));
    }

    @Test
    public void aCallWithoutAPutOfItsRowIsLeftOut() throws Exception {
        OptionTTypeFragment page = new OptionTTypeFragment();
        Bundle args = new Bundle();
        // A second underlying whose stub answer holds a call with no put of the same strike.
        args.putSerializable("stock", new Stock("SH510300", "300ETF", "—", "—", "\u2014", 0));
        page.setArguments(args);
        FragmentActivity activity = RankingListFragmentTest.host(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ListView rows = (ListView) activity.findViewById(R.id.rightpartlist);
        // Only one row survives: the unpaired call is dropped instead of being shown with an empty
        // put side.
        await(rows, 1);
        assertEquals("-0.45%", text(activity, R.id.option_divider_rate));
        assertEquals("3.9000", text(rows.getAdapter().getView(0, null, rows), R.id.option_strike));
    }

    @Test
    public void withoutArgumentsShowsTheDefaultUnderlying() throws Exception {
        // No arguments at all: the strip must still fill and show the same price and rate as the
        // SH510050 case.
        FragmentActivity activity = RankingListFragmentTest.host(new OptionTTypeFragment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ListView rows = (ListView) activity.findViewById(R.id.rightpartlist);
        await(rows, 4);
        assertEquals("2.654", text(activity, R.id.option_divider_price));
        assertEquals("0.91%", text(activity, R.id.option_divider_rate));
    }

    /**
     * Finds a TextView by id under either a row view or the activity and returns its text; any
     * other parent type fails the cast.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((FragmentActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void await(ListView rows, int count) throws Exception {
        // Allows up to 30 s of real time, because the reply arrives on a network thread that
        // advancing the looper's clock cannot speed up.
        long end = System.currentTimeMillis() + 30000;
        // Keeps polling while the adapter is unset or its count differs from the target; a count
        // above the target also keeps it waiting.
        while (System.currentTimeMillis() < end && (rows.getAdapter() == null || rows.getAdapter().getCount() != count)) {
            Thread.sleep(100);
            // After each real 100 ms sleep, the looper runs 100 ms of posted work, letting the
            // reply's UI update reach the adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // On timeout this reports the count mismatch instead of letting the test carry on with the
        // wrong rows.
        assertEquals(count, rows.getAdapter().getCount());
    }
}
