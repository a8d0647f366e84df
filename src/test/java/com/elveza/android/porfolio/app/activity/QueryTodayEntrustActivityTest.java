/*
 * A Robolectric test of QueryTodayEntrustActivity that loads today's orders for account 80001000,
 * checks a row's texts, then cancels that order through the row's popup. Setup gives
 * AccountManager's user a UID before the activity starts. waitFor pumps the main looper between
 * steps, because both the load and the cancel complete asynchronously.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Today's orders of a simulated portfolio (QueryTodayEntrustActivity with the portfolio's account):
 * the first page of those the portfolio server's stand-in keeps; an open order is cancelled through
 * the popup and then shows as no longer cancellable.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryTodayEntrustActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The shared user gets a UID before any activity is built.
        AccountManager.user.setUID("u-1");
    }

    /**
     * Evaluates the condition up to 100 times, sleeping 50 ms and running pending main-looper
     * tasks each round. On timeout it returns silently, so the following assertion reports the
     * failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Data rows only: the adapter count minus header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheOrdersOfTodayAndCancelsAnOpenOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryTodayEntrustActivity.class).putExtra("ARG_ID", "80001000");
        final QueryTodayEntrustActivity activity = Robolectric.buildActivity(QueryTodayEntrustActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.portfolio_today_trade_listview);
        waitFor(() -> rows(list) > 0);
        // Exactly 20 data rows are expected once loading completes.
        assertEquals(20, rows(list));
        ListAdapter adapter = list.getAdapter();
        View second = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("五粮液", ((TextView) second.findViewById(R.id.pf_tv_history_name)).getText().toString());
        assertEquals("卖出 未成交", ((TextView) second.findViewById(R.id.pf_tv_history_flag)).getText().toString());

        // Clicking the open order's row shows a PopupWindow. The shadow application records the
        // latest one, so its content view can be inspected.
        second.performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("合同号：000101", ((TextView) content.findViewById(R.id.portfolio_dialog_CN)).getText().toString());
        // Confirming sends the cancel request, and success is reported only by a toast, which
        // waitFor watches for.
        content.findViewById(R.id.portfolio_dialog_confirm_bnt).performClick();
        waitFor(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
        // Data list index 1 is the clicked row, since that list has no header offset. It must now
        // report that it cannot be cancelled; adapter is reachable because the test shares the
        // activity's package.
        assertTrue(!activity.adapter.getDataList().get(1).getCanCancel());
    }
}
