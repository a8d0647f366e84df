package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.NearStockManager;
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
 * The order-book details screen, opened with the stock in the extras: it asks the quote host for
 * the stock's price, detail, deals, levels and signal fields, and shows the latest price, change
 * and limit prices of the detail packet (portfolio/orderquotes.txt); the five levels for a market
 * of type 2.
 */
@RunWith(RobolectricTestRunner.class)
public class PanKouInfoActivityTest {

    private String quoteHost;
    private ActivityController<PanKouInfoActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // granted, the screen stays (without them the fund base sends the user to the fund splash)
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
            NetworkManager.cancel(controller.get());
        }
        NetConfig.backupHost = quoteHost;
    }

    @Test
    public void showsTheDetailOfTheStock() throws Exception {
        LinearLayout container = open(new Stock("SH600000", "Mu Bank"));
        // previous close 10.10, latest 10.23: limits at plus and less 10 %
        assertEquals("最新 10.23|涨幅 1.29%|涨停 11.11|跌停 9.09|", rows(container));
        TextView latest = (TextView) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(1);
        assertEquals(PriceFormatter.COLOR_UP, latest.getCurrentTextColor());
        assertEquals("600000",
                String.valueOf(((TextView) controller.get().findViewById(R.id.titleCode)).getText()));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void aMarketOfTypeTwoShowsTheFiveLevels() throws Exception {
        Stock stock = new Stock("SZ000001", "Nu Bank");
        stock.setmarketType(2);
        LinearLayout container = open(stock);
        // latest 11.50: sell levels from it upwards, buy levels from one step below it downwards
        assertEquals("卖5 11.54  12|卖4 11.53  90|卖3 11.52  33|卖2 11.51  410|卖1 11.50  56|"
                + "买1 11.49  75|买2 11.48  140|买3 11.47  60|买4 11.46  25|买5 11.45  300|", rows(container));
    }

    @Test
    public void withoutAStockTheScreenCloses() {
        NearStockManager.mStock = null;
        controller = Robolectric.buildActivity(PanKouInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PanKouInfoActivity.class)).setup();
        assertTrue(controller.get().isFinishing());
    }

    private LinearLayout open(Stock stock) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanKouInfoActivity.class);
        intent.putExtra("stock", stock);
        controller = Robolectric.buildActivity(PanKouInfoActivity.class, intent).setup();
        LinearLayout container = (LinearLayout) controller.get().findViewById(R.id.container);
        for (int i = 0; i < 150 && container.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return container;
    }

    /** The shown rows as "label value|". */
    private static String rows(LinearLayout container) {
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
