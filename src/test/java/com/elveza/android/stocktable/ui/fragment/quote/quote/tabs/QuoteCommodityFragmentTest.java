package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.CommodityListInQuoteFragment;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;
import com.elveza.android.util.AppContext;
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
 * The commodity tab of the quote home (no file of the app opens it; hosted in a plain
 * activity and marked active as the shown tab page is): its index tabs and quote blocks show the block's quotes from the
 * sorted list protocol (5502: quote/boards.txt members of the block it names, quotes from
 * quote/quotes.txt) — name, price, volume and change rate, dashes where a quote has no volume —
 * and a tap on a block opens that stock with its neighbours.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteCommodityFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheBlocksQuotesAndATapOpensTheStock() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        FragmentActivity activity = controller.get();
        QuoteCommodityFragment fragment = new QuoteCommodityFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // the quote home marks the tab it shows active
        fragment.setActive(true);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_commodity_index);
        HSIndexBlockView.IndexData2 first = ((HSIndexBlockView) tabs.getTabAt(0).getCustomView()).getIndexData();
        HSIndexBlockView crudeRight = (HSIndexBlockView) activity.findViewById(R.id.crude_right);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !("文华商品指数".equals(first.getName())
                && "金属指数".equals(crudeRight.<HSIndexBlockView.IndexData2>getIndexData().getName()))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("文华商品指数", first.getName());
        assertEquals("SPZS|CCI", first.getCode());
        assertEquals("182.35", first.getText3());
        assertEquals("3250.00", first.getText4());
        assertEquals("0.56%", first.getText5());
        assertEquals(1, first.getValue());
        HSIndexBlockView.IndexData2 second = ((HSIndexBlockView) tabs.getTabAt(1).getCustomView()).getIndexData();
        assertEquals("-1.03%", second.getText5());
        assertEquals(-1, second.getValue());
        // no volume: the price, volume and change rate show dashes
        HSIndexBlockView.IndexData2 metal = crudeRight.getIndexData();
        assertEquals("金属指数", metal.getName());
        assertEquals(NumberFormatUtil.DASH, metal.getText3());
        assertEquals(metal.getText3(), metal.getText5());

        activity.findViewById(R.id.gold_middle).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        assertEquals("SPZS|NHCI", ((Stock) started.getSerializableExtra("stock")).getStockNum());
        // ends the blocks' looping requests with the page
        controller.pause().stop().destroy();
    }

    @Test
    public void afterARecreationTheRestoredListsFollowThePage() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new QuoteCommodityFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // a configuration change: the page and its lists come back from the saved state
        android.os.Bundle state = new android.os.Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup(state);
        shadowOf(Looper.getMainLooper()).idle();
        QuoteCommodityFragment restored = (QuoteCommodityFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        CommodityListInQuoteFragment energy = (CommodityListInQuoteFragment) restored.getChildFragmentManager()
                .findFragmentByTag("QuoteCommodityFragment_Energy");

        // the page is no longer the shown tab: its lists stop with it
        restored.setActive(false);
        java.lang.reflect.Field flag = com.elveza.android.base.BaseFragment.class.getDeclaredField("isActive");
        flag.setAccessible(true);
        assertFalse((Boolean) flag.get(energy));
        controller.pause().stop().destroy();
    }
}
