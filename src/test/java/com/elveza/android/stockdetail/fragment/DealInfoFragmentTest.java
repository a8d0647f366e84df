package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.ui.trade.TradeDetails;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The deals tab of the stock's "more" screen, opened as the minute chart's "more" button opens it
 * (the stock, and this fragment as the anchor): over the quote line it asks 5056 for the price
 * decimals and the previous close, then 5058 for the newest 61 deals of quote/ticks.txt, and lists
 * the newest 60, newest first, coloured against the previous close.
 */
@RunWith(RobolectricTestRunner.class)
public class DealInfoFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
        // granted, the base screen asks for none on resume
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_TASKS);
    }

    @Test
    public void listsTheNewestDealsOfTheStock() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockMoreActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("KEY_STOCK", new Stock("SH600000", "Pu Bank"));
        b.putSerializable("KEY_ANCHOR", DealInfoFragment.class.getName());
        intent.putExtras(b);
        ActivityController<StockMoreActivity> controller = Robolectric.buildActivity(StockMoreActivity.class, intent).setup();
        StockMoreActivity activity = controller.get();
        // the tab's jobs live while its view is on the screen: the screen comes back to the front
        // once the tab is shown (the tab is selected in onCreate, before the window is drawn)
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();

        ListAdapter rows = null;
        long end = System.currentTimeMillis() + 45000;
        for (int i = 1; System.currentTimeMillis() < end && (rows == null || rows.getCount() < 62); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("Fragment-tag-1");
            if (tab instanceof DealInfoFragment && tab.getView() != null) {
                DealInfoList list = (DealInfoList) tab.getView().findViewById(R.id.list);
                rows = list.getAdapter();
                // the deals drop a page that comes before the stock's previous close: the user
                // pulls the list down to ask again
                if (i % 30 == 0 && rows.getCount() < 62) {
                    list.startRefresh();
                }
            }
        }
        // the 60 deals, the list's header and its footer
        assertEquals(62, rows.getCount());
        // the newest deal of SH600000 comes first: 09:37:42 at 10.01
        TradeDetails.TradeRecord newest = (TradeDetails.TradeRecord) rows.getItem(1);
        assertEquals("09:37:42", newest.getTimeText());
        assertEquals("10.01", newest.getPriceText());
        assertEquals("199", newest.getVolumeText());

        // at the bottom the list asks 5058 for the deals before the oldest shown (by time): the
        // 15 left of the day's 75 go below
        DealInfoList list = (DealInfoList) activity.getSupportFragmentManager().findFragmentByTag("Fragment-tag-1")
                .getView().findViewById(R.id.list);
        Field field = PullToRefreshListView.class.getDeclaredField("refreshListener");
        field.setAccessible(true);
        ((PullToRefreshListView.OnRefreshListener) field.get(list)).onLoadMore();
        end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && list.getAdapter().getCount() < 77) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TradeDetails.TradeRecord oldest = (TradeDetails.TradeRecord) list.getAdapter().getItem(75);
        assertEquals("09:30:00", oldest.getTimeText());
        assertEquals("10.15", oldest.getPriceText());
    }
}
