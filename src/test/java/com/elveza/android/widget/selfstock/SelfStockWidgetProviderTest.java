/*
 * Calls SelfStockWidgetProvider.onReceive directly with click actions, then inspects the
 * broadcasts and activity starts recorded on the application. StockListFactory.refreshing is
 * static and shared by the provider and the list factory, so setUp resets it before each test. The
 * refresh test then builds RemoteUpdateService, takes its views factory and calls
 * onDataSetChanged, which must clear the flag and load one row per self stock.
 */
package com.elveza.android.widget.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.app.Application;
import android.content.Intent;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * A tap on the widget's refresh sends the quote request for that widget and marks the list as
 * refreshing until the list service reloads it; a tap on the app icon opens the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockWidgetProviderTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext is set to the test application before any provider or service code runs.
        AppContext.init(app);
        // The flag is static and outlives each test, so a value left by an earlier test would make
        // the assertions meaningless.
        StockListFactory.refreshing = false;
    }

    @Test
    public void refreshSendsTheWidgetsRequestUntilTheListReloads() {
        // Registers a widget instance with the shadow manager so the provider receives a real
        // widget id.
        int id = Shadows.shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(SelfStockWidgetProvider.class, R.layout.widget_self_stock);
        new SelfStockWidgetProvider().onReceive(app,
                new Intent("com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH")
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

        // Only the last broadcast is checked, because the application's record keeps every
        // broadcast sent so far.
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The widget id is appended to the action, so widget 1 sends "...ACTION_SEND_REQUEST1" and
        // requests for different widgets differ.
        assertEquals("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + id,
                sent.get(sent.size() - 1).getAction());
        assertTrue(StockListFactory.refreshing);

        Intent serviceIntent = new Intent(app, RemoteUpdateService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The service is only created, not started, because only its views factory is needed.
        RemoteUpdateService service = Robolectric.buildService(RemoteUpdateService.class, serviceIntent).create().get();
        android.widget.RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(serviceIntent);
        factory.onDataSetChanged();
        assertFalse(StockListFactory.refreshing);
        // One row a self stock of the default group (other tests may have added some).
        assertEquals(SelfStockManager.getInstance().getCopyStockList(true).size(), factory.getCount());
    }

    @Test
    public void iconTapOpensTheLauncherScreen() {
        // Id 3 was never registered; the provider copies it onto the launch intent as it stands.
        new SelfStockWidgetProvider().onReceive(app,
                new Intent("com.elveza.android.widget.selfstock.ACTION_CLICK_ICON")
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3));

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launcher screen is named by class-name string rather than by class.
        assertEquals("com.elveza.android.berlin.activity.MainActivity", started.getComponent().getClassName());
        assertEquals("widget", started.getStringExtra("from"));
        assertEquals(3, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
