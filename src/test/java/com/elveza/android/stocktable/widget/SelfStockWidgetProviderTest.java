/*
 * Calls SelfStockWidgetProvider.onReceive directly with the widget's action strings and reads the
 * results back from Robolectric shadows. The refresh test creates a widget and sends the refresh
 * click. It checks the spinner, the last broadcast and the static
 * SelfStockWidgetFactory.updateEnabled flag, then sends the update action and checks that the
 * refresh button and the timestamp come back. The row test sends an item click carrying codes and
 * a position, and reads the intent of the activity that is started.
 */
package com.elveza.android.stocktable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/**
 * The self-stock widget: a refresh tap shows the spinner and sends the list's request; the list's
 * update shows the refresh button again with the time of the update; a row tap opens the stock page
 * with the widget's codes.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockWidgetProviderTest {

    @Test
    public void refreshTapSpinsUntilTheListReportsItsUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SelfStockWidgetProvider.class, R.layout.widget_self_stock);
        SelfStockWidgetProvider provider = new SelfStockWidgetProvider();

        // The request action checked below has this widget id appended, which makes the sent
        // request specific to this widget.
        provider.onReceive(app, new Intent("com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // getViewFor gives the widget's views as last updated, so it is fetched again after each
        // onReceive.
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.progressBar_refreshing).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_force_refresh).getVisibility());
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked; earlier entries in the list are left alone.
        assertEquals("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + id, sent.get(sent.size() - 1).getAction());
        // updateEnabled is static, so the value set here carries over to any later test in the
        // same process.
        assertTrue(SelfStockWidgetFactory.updateEnabled);

        provider.onReceive(app, new Intent("com.elveza.android.widget.selfstock.ACTION_UPDATE_WIDGET")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.progressBar_refreshing).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_force_refresh).getVisibility());
        // Only the shape is checked: two digits, a dash, two digits, a space, then three
        // colon-separated pairs of digits; the actual time is not compared.
        assertTrue(((TextView) widget.findViewById(R.id.tv_timestamp)).getText().toString()
                .matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void rowTapOpensTheStockPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // No widget id is sent here; the codes array and the position are extras, and the position
        // reaches the stock page unchanged.
        new SelfStockWidgetProvider().onReceive(app, new Intent("com.elveza.android.widget.selfstock.ACTION_ITEM_CLICK")
                .putExtra("stockCodes", new String[] {"SH600000", "SZ000001"}).putExtra("position", 1));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", 0));
        // FLAG_ACTIVITY_CLEAR_TOP must be among the flags; other flags may be set as well.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
