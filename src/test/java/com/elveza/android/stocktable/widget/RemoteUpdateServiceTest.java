/*
 * Drives RemoteUpdateService's view factory against the manager's self stocks without a real
 * widget host. The test loads the manager, adds two shares and one index, and creates a widget
 * through the shadow AppWidgetManager. It then builds the service with that widget id, creates the
 * factory, which must count three rows, and sends the provider's refresh action. Finally it polls
 * until the share and index rows have prices, reading each row by applying its RemoteViews to a
 * throwaway FrameLayout.
 */
package com.elveza.android.stocktable.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The widget's list service: a refresh tap on the widget makes its rows ask the quote stand-in for
 * the self stocks of the group in use (shares by 5059, an index by the sorted list 5502); each row
 * shows the price and the change rate (quote/quotes.txt), red when up.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteUpdateServiceTest {

    /**
     * Applies the RemoteViews to a fresh FrameLayout and returns the text of the view with the
     * given id; for a price view that text stays empty until the row has its quote.
     */
    private static String text(Application app, RemoteViews row, int id) {
        return ((TextView) row.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    @Test
    public void refreshTapFillsTheRowsFromTheQuoteStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        SelfStockManager manager = SelfStockManager.getInstance();
        // The same load wait as the other tests: up to 100 rounds of 50 ms, with the main looper
        // idled each round.
        for (int waited = 0; waited < 100 && !manager.isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The add results are not asserted here; the count check below catches a stock that was
        // not added.
        manager.addStockByCode("SH600000", "浦发银行", false);
        manager.addStockByCode("SZ000001", "平安银行", false);
        manager.addStockByCode("SH000001", "上证指数", false);
        // The same widget id goes into the service intent and the refresh intent, so both refer to
        // this one widget.
        int id = Shadows.shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(SelfStockWidgetProvider.class, R.layout.widget_self_stock);

        Intent intent = new Intent(app, RemoteUpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteUpdateService service = Robolectric.buildService(RemoteUpdateService.class, intent).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
        factory.onCreate();
        // All three stocks count as rows before any quote has arrived.
        assertEquals(3, factory.getCount());

        new SelfStockWidgetProvider().onReceive(app, new Intent("com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Row positions follow the manager's code order, so they are looked up by code instead of
        // being assumed from the order of the adds.
        int pos = manager.getCodes().indexOf("SH600000");
        int index = manager.getCodes().indexOf("SH000001");
        // Up to 200 rounds of 50 ms (about 10 s); both a share row and the index row are awaited
        // because they are filled by different requests.
        for (int i = 0; i < 200 && ("".equals(text(app, factory.getViewAt(pos), com.elveza.android.stock.R.id.tv_stock_price))
                || "".equals(text(app, factory.getViewAt(index), com.elveza.android.stock.R.id.tv_stock_price))); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        RemoteViews up = factory.getViewAt(pos);
        assertEquals("10.23", text(app, up, com.elveza.android.stock.R.id.tv_stock_price));
        // 10.23 against yesterday's 10.10 (the price less its 1.25 % rise, to the cent)
        assertEquals("1.29%", text(app, up, com.elveza.android.stock.R.id.tv_stock_change_rate));
        TextView price = (TextView) up.apply(app, new FrameLayout(app)).findViewById(com.elveza.android.stock.R.id.tv_stock_price);
        // A rising row gets Color.RED as its price text colour.
        assertEquals(Color.RED, price.getCurrentTextColor());

        RemoteViews down = factory.getViewAt(manager.getCodes().indexOf("SZ000001"));
        assertEquals("11.50", text(app, down, com.elveza.android.stock.R.id.tv_stock_price));
        // As with 1.29% above, the widget's rate differs in the last digit from the rate the
        // self-stock home shows for this stock.
        assertEquals("-0.86%", text(app, down, com.elveza.android.stock.R.id.tv_stock_change_rate));
        RemoteViews sh = factory.getViewAt(index);
        assertEquals("3258.67", text(app, sh, com.elveza.android.stock.R.id.tv_stock_price));
        assertEquals("0.52%", text(app, sh, com.elveza.android.stock.R.id.tv_stock_change_rate));
        // Cleanup is done inside the test because this class has no @After.
        factory.onDestroy();
        manager.clearUserData("eastmoneyAnonymousUid");
    }
}
