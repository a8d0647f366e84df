package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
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

/**
 * The order-book tab of the stock's "more" screen, its first tab: it asks the quote host for the
 * stock's price, detail, deals, levels and signal fields, and shows the latest price, change and
 * limit prices of the detail packet (portfolio/orderquotes.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class PankouInfoFragmentTest {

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
    public void showsTheOrderBookOfTheStock() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockMoreActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("KEY_STOCK", new Stock("SH600000", "Mu Bank"));
        intent.putExtras(b);
        controller = Robolectric.buildActivity(StockMoreActivity.class, intent).setup();
        ViewGroup container = null;
        for (int i = 0; i < 150 && (container == null || container.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = controller.get().getSupportFragmentManager().findFragmentByTag("Fragment-tag-0");
            if (tab instanceof PankouInfoFragment && tab.getView() != null) {
                container = (ViewGroup) tab.getView();
            }
        }
        // previous close 10.10, latest 10.23: limits at plus and less 10 %
        assertEquals("最新 10.23|涨幅 1.29%|涨停 11.11|跌停 9.09|", rows(container));
    }

    /** The shown rows as "label value|". */
    private static String rows(ViewGroup container) {
        StringBuilder out = new StringBuilder();
        ViewGroup view = (ViewGroup) container.getChildAt(0);
        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) view.getChildAt(i);
            out.append(((TextView) row.getChildAt(0)).getText()).append(' ')
                    .append(((TextView) row.getChildAt(1)).getText()).append('|');
        }
        return out.toString();
    }
}
