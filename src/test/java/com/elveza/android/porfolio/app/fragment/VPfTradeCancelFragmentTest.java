/*
 * Robolectric tests that open VPfTradeCancelFragment in PfShellActivity for an account, wait for
 * its list to load from StubServer, and drive a cancel through two dialogs. open builds the
 * activity and polls as the entrust test does. ok presses the positive button of the latest dialog
 * and idles the main looper so the click's work runs. A cancel shows a confirm dialog first and,
 * once the server answers, a result dialog, so the test waits between its two ok calls. tearDown
 * resets the server's portfolios, because the cancel test removes an order.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cancel tab of the simulated-trade screen (VPfTradeCancelFragment, tab 2 of
 * VPfTradeActivity), opened here by intent in the portfolio shell (PfShellActivity, as
 * PfNavigator opens portfolio pages): it lists the portfolio's orders
 * that can still be cancelled (portfolio/entrust.txt of the stand-in), and a confirmed cancel
 * drops the row.
 */
@RunWith(RobolectricTestRunner.class)
public class VPfTradeCancelFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        StubServer.shared().resetPortfolios();
    }

    private static PfShellActivity open(String zjzh) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class);
        intent.putExtra("fragment_class", VPfTradeCancelFragment.class);
        intent.putExtra("zjzh", zjzh);
        PfShellActivity activity = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
        PfLoadingView loading = (PfLoadingView) activity.findViewById(R.id.v_trade_list_loading);
        // Up to 200 rounds of 50 ms: sleep for the reply, idle the main looper, and stop once
        // loading hides or its no-data child shows.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE && !loading.getChildAt(1).isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Expects the latest dialog to be an AlertDialog; if no dialog has been shown, getButton is
     * called on null and throws.
     */
    private static void ok() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheOrdersThatCanBeCancelledAndCancelsOne() throws Exception {
        PfShellActivity activity = open("80001000");
        ListView list = (ListView) activity.findViewById(R.id.lv_trade_list);
        // The adapter holds one more item than there are orders, because the last item is a footer
        // TextView with the total, so subtracting one gives the 15 order rows.
        int rows = list.getAdapter().getCount() - 1;
        assertEquals(15, rows);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("五粮液", text(first, R.id.pf_item_trade_cancel_name));
        assertEquals("卖出", text(first, R.id.pf_item_trade_cancel_direction));
        assertEquals("11.00", text(first, R.id.pf_item_trade_cancel_wt_price));
        // This footer view object is read again after the cancel, so the adapter has to rewrite
        // its text in place, from 15 to 14.
        TextView more = (TextView) list.getAdapter().getView(rows, null, list);
        assertEquals("共15条可撤委托", more.getText().toString());

        first.findViewById(R.id.pf_item_trade_cancel_cancel).performClick();
        ok();
        // Takes the dialog that is latest right after confirming, then polls until a different
        // dialog becomes latest. That new one is the result dialog shown when the cancel reply
        // arrives, and the second ok dismisses it.
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && result == ShadowDialog.getLatestDialog(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ok();

        // One order fewer, and the former second row now leads the list.
        assertEquals(14, list.getAdapter().getCount() - 1);
        assertEquals("中国平安", text(list.getAdapter().getView(0, null, list), R.id.pf_item_trade_cancel_name));
        assertEquals("共14条可撤委托", more.getText().toString());
    }

    @Test
    public void anAccountWithoutOrdersShowsTheNoDataText() throws Exception {
        PfShellActivity activity = open("89999999");
        PfLoadingView loading = (PfLoadingView) activity.findViewById(R.id.v_trade_list_loading);
        assertTrue(loading.getChildAt(1).isShown());
        assertEquals("暂无可撤委托", ((TextView) loading.getChildAt(1)).getText().toString());
    }
}
