package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The global-index tab of the quote home (no file of the app opens it; hosted in a plain
 * activity and marked active as the shown tab page is): once every section has answered, the list
 * shows the three main indexes (5068, quote/moneyflowfields.txt) and then each section's board or
 * market (5502, quote/boards.txt members, quote/quotes.txt rows) under its title bar; a tap on a
 * row opens that stock among its section's rows, a tap on a section's bar opens its list page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteGlobalFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsEverySectionAndTapsOpenTheStockAndTheSectionsPage() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        FragmentActivity activity = controller.get();
        QuoteGlobalFragment fragment = new QuoteGlobalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.setActive(true);

        ListView list = (ListView) activity.findViewById(R.id.global_index_listview);
        ListAdapter adapter = list.getAdapter();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && adapter.getCount() == 0) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 3 main indexes, 2 common, 3 western, 2 asian, 2 commodities, 2 exchange, 2 RMB middle prices
        assertEquals(16, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("上证指数", text(first, R.id.tv_index_name));
        assertEquals("3305.12", text(first, R.id.tv_index_value));
        assertEquals("0.86%", text(first, R.id.tv_index_percent));
        assertEquals("常用指数", ((QuoteDividerBar) first.findViewById(R.id.txt_child_type)).getLeftText());
        // the common section's rows follow the main indexes without a bar of their own
        View common = adapter.getView(3, null, list);
        assertEquals("沪深300", text(common, R.id.tv_index_name));
        assertEquals(View.GONE, common.findViewById(R.id.txt_child_type).getVisibility());
        View western = adapter.getView(5, null, list);
        assertEquals("道琼斯", text(western, R.id.tv_index_name));
        assertEquals("39127.55", text(western, R.id.tv_index_value));
        assertEquals("欧美指数", ((QuoteDividerBar) western.findViewById(R.id.txt_child_type)).getLeftText());
        View rmb = adapter.getView(15, null, list);
        assertEquals("欧元人民币中间价", text(rmb, R.id.tv_index_name));
        assertEquals("7.7305", text(rmb, R.id.tv_index_value));
        assertEquals("-0.21%", text(rmb, R.id.tv_index_percent));

        // a row opens its stock among the rows of its section (the main and common indexes)
        list.performItemClick(common, 3, 3);
        Intent stock = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", stock.getComponent().getClassName());
        assertEquals("SH000300", ((Stock) stock.getSerializableExtra("stock")).getStockNum());
        NearStockManager near = (NearStockManager) stock.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        assertEquals(5, near.getCount());
        assertEquals(3, near.getCurrentPosition());

        // the western section's bar opens the western index list
        western.findViewById(R.id.txt_child_type).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/oumeizhishu", page.getStringExtra("target_path"));
        controller.pause().stop().destroy();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
