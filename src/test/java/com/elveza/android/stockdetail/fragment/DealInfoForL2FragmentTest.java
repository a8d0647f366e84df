package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.monkeyflow.DealRecord;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The tick-by-tick deals tab of the stock's "more" screen (its third tab, opened by its anchor): it
 * asks the quote host for the stock's five levels and newest 61 deals of quote/ticks.txt, lists the
 * newest 60, and at the bottom adds the older ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DealInfoForL2FragmentTest {

    private String quoteHost;
    private ActivityController<StockMoreActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_TASKS);
        // the network manager picks its own quote hosts when first made: made before the host is set
        EmNetManager.getInstance();
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        NetConfig.backupHost = quoteHost;
    }

    @Test
    public void listsTheNewestTicksAndLoadsOlderOnes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockMoreActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("KEY_STOCK", new Stock("SH600000", "Mu Bank"));
        b.putSerializable("KEY_ANCHOR", DealInfoForL2Fragment.class.getName());
        intent.putExtras(b);
        controller = Robolectric.buildActivity(StockMoreActivity.class, intent).setup();
        DealInfoList list = null;
        for (int i = 0; i < 150 && (list == null || rows(list).getCount() < 60); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = controller.get().getSupportFragmentManager().findFragmentByTag("Fragment-tag-2");
            if (tab instanceof DealInfoForL2Fragment && tab.getView() != null) {
                list = (DealInfoList) tab.getView().findViewById(R.id.list);
            }
        }
        // 75 deals of SH600000 in the file: the newest 60, newest first
        assertEquals(60, rows(list).getCount());
        DealRecord newest = (DealRecord) rows(list).getItem(0);
        assertEquals("09:37:42", newest.getTimeText());
        assertEquals("10.01", newest.getPriceText());
        // the bottom asks for the deals before the oldest shown: the 15 left
        Field field = PullToRefreshListView.class.getDeclaredField("refreshListener");
        field.setAccessible(true);
        ((PullToRefreshListView.OnRefreshListener) field.get(list)).onLoadMore();
        for (int i = 0; i < 150 && rows(list).getCount() == 60; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(75, rows(list).getCount());
        assertEquals("09:30:00", ((DealRecord) rows(list).getItem(74)).getTimeText());
    }

    /** The deals, without the list's pull header and footer. */
    private static ListAdapter rows(DealInfoList list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
