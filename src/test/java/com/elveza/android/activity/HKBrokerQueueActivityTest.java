/*
 * Drives HKBrokerQueueActivity under Robolectric, with quote requests going to QuoteStandIn's
 * server. Each test builds the screen with a Stock in its extras and then polls: it sleeps and
 * idles the main looper until the broker queue list and the title subtitle have filled in. Only
 * then does it check the rows and the connect-scheme tag. The replies reach the views only when
 * the main looper is idled, so no assertion can come straight after setup(). The @Before step must
 * run before any activity is built.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.ui.HKBrokerQueueList;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The broker queue screen, opened as the Hong Kong minute chart opens it (the stock in the
 * extras): it asks the quote line for the stock's connect flags (5512) and its broker queue (5515)
 * and shows the stand-in's queue of quote/brokerqueue.txt, one ask/bid pair a row.
 */
@RunWith(RobolectricTestRunner.class)
public class HKBrokerQueueActivityTest {

    @Before
    public void standIn() throws Exception {
        // AppContext is initialised with the Robolectric application before every test, so the
        // activity and the quote code find it when setup() runs.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Points the server list at QuoteStandIn before the activity exists, so the requests the
        // screen sends during setup() go there.
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheQueueAndTheConnectTagOfTheStock() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HKBrokerQueueActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", new Stock("HK|00700", "Kappa Holdings"));
        intent.putExtras(bundle);
        ActivityController<HKBrokerQueueActivity> controller =
                Robolectric.buildActivity(HKBrokerQueueActivity.class, intent).setup();
        HKBrokerQueueActivity activity = controller.get();
        HKBrokerQueueList list = (HKBrokerQueueList) activity.findViewById(R.id.list);
        TextView subTitle = (TextView) activity.findViewById(R.id.ctv_em_titlebar_subtitle);

        // Waits up to 45 seconds for two things: four rows in the list, and a space in the
        // subtitle, which the test takes as the connect tag appended after the name. The loop ends
        // as soon as both hold.
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end
                && (rows(list).getCount() < 4 || !String.valueOf(subTitle.getText()).contains(" "))) {
            Thread.sleep(100);
            // Sleeping alone changes nothing in the views, because posted work on the main looper
            // only runs when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // four ask seats and two bid seats: four rows
        ListAdapter adapter = rows(list);
        assertEquals(4, adapter.getCount());
        // Rows are built straight from the adapter rather than read from the list's children, so
        // the checks do not depend on the list having been laid out.
        View first = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("卖1", text(first, R.id.sell_no));
        assertEquals("4978", text(first, R.id.sell_code));
        assertEquals("买1", text(first, R.id.buy_no));
        assertEquals("5338", text(first, R.id.buy_code));
        // Ask seats one to three belong to level 1, so only the first row carries 卖1; the fourth
        // seat opens level 2 with 卖2. With only two bid seats, the bid side is already empty on
        // row three.
        View third = adapter.getView(2, null, new FrameLayout(activity));
        assertEquals("", text(third, R.id.sell_no));
        assertEquals("0123", text(third, R.id.sell_code));
        assertEquals("", text(third, R.id.buy_code));
        View fourth = adapter.getView(3, null, new FrameLayout(activity));
        assertEquals("卖2", text(fourth, R.id.sell_no));
        // member of both connect schemes
        assertTrue(String.valueOf(subTitle.getText()).endsWith(" 港股通"));
        assertFalse(activity.isFinishing());
        // Takes the activity through pause, stop and destroy so its teardown runs before the next
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aShanghaiConnectOnlyStockIsTaggedSoAndAStockOutsideHongKongAsksForNothing() throws Exception {
        // HK|00005 is answered with a single ask seat, so this wait needs only one row.
        HKBrokerQueueActivity hk = open(new Stock("HK|00005", "Lambda Bank"));
        HKBrokerQueueList list = (HKBrokerQueueList) hk.findViewById(R.id.list);
        TextView subTitle = (TextView) hk.findViewById(R.id.ctv_em_titlebar_subtitle);
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end
                && (rows(list).getCount() < 1 || !String.valueOf(subTitle.getText()).contains(" "))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, rows(list).getCount());
        assertEquals("1193", text(rows(list).getView(0, null, new FrameLayout(hk)), R.id.sell_code));
        // 沪港通 alone marks membership of one connect scheme; the first test's 港股通 marks both.
        assertTrue(String.valueOf(subTitle.getText()).endsWith(" 沪港通"));

        // A Shanghai code asks for nothing, so there is no answer to poll for. One second of sleep
        // and one idle are enough, and the list must stay empty.
        HKBrokerQueueActivity sh = open(new Stock("SH600000", "Mu Bank"));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        HKBrokerQueueList shList = (HKBrokerQueueList) sh.findViewById(R.id.list);
        assertEquals(0, rows(shList).getCount());
    }

    /**
     * Builds the screen as the minute chart opens it, with the Stock serialised under "stock", and
     * returns it after setup(). The controller is not kept.
     */
    private static HKBrokerQueueActivity open(Stock stock) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HKBrokerQueueActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(HKBrokerQueueActivity.class, intent).setup().get();
    }

    /** The queue's rows, without the list's pull header and footer. */
    private static ListAdapter rows(HKBrokerQueueList list) {
        // getWrappedAdapter counts queue rows only, so positions 0 to n-1 are queue rows with no
        // header offset.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View row, int id) {
        // String.valueOf turns a null text into "null" instead of throwing, so missing text
        // surfaces as an assertion mismatch.
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }
}
