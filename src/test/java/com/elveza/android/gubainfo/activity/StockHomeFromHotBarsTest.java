/*
 * Drives the hot-bar path end to end under Robolectric. It starts HomeActivity, opens the guba
 * module's "explore" page through ModuleFacade, builds ExploreActivity from the captured intent,
 * waits for the bar list, clicks the row with the wanted title and returns the intent that the
 * click starts. The stock-page test first polls the stock database until SH600000 is present,
 * because where the tap leads depends on that table. The other two tests skip the explore screen.
 * They open StockHomeActivity directly with its stockbar_code and stockbar_name extras through
 * StockHomeActivityTest's helpers.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.ui.GubaTabBar;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot bars of the guba module ("explore"), whose tap hands the bar to
 * StartActivityUtils.startStockHome: a bar of a stock that the code table holds opens the stock
 * page; a bar's home (StockHomeActivity) shows its newest posts, its head, and its hot posts tab,
 * from the guba server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StockHomeFromHotBarsTest {

    /**
     * Returns the intent started by tapping the row whose title equals barName. It fails if no row
     * has that title or if the tap starts nothing.
     */
    private static Intent tapHotBar(String barName) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // openPage must return true and must queue ExploreActivity as the next started activity.
        assertTrue(ModuleFacade.openPage(home, ModuleNames.gubaModule, "explore", new Bundle()));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ExploreActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the explore screen is
        // built by hand from the recorded intent.
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class, intent).setup().get();
        ListView bars = (ListView) explore.findViewById(R.id.guba_list);
        // Idles up to 100 times until the adapter holds data. If the adapter stays empty, the row
        // search finds nothing and the assert below fails.
        for (int i = 0; i < 100 && bars.getAdapter().isEmpty(); i++) {
            StockHomeActivityTest.idle();
        }
        int row = -1;
        // Each row view is built with a null convertView and its title is compared. If several
        // rows share the title, the last one wins, because row is overwritten.
        for (int i = 0; i < bars.getAdapter().getCount(); i++) {
            View view = bars.getAdapter().getView(i, null, bars);
            if (barName.equals(((TextView) view.findViewById(R.id.guba_tv_row_title)).getText().toString())) {
                row = i;
            }
        }
        assertTrue("the hot bars list " + barName, row >= 0);
        // Drains activities the explore screen queued while opening, so the intent read after the
        // click is the click's own.
        while (shadowOf(explore).getNextStartedActivity() != null) {
            // what the screen itself started on opening
        }
        // The row index serves as both position and id for the click.
        bars.performItemClick(bars.getAdapter().getView(row, null, bars), row, row);
        Intent barIntent = shadowOf(explore).getNextStartedActivity();
        assertNotNull(barIntent);
        return barIntent;
    }

    /**
     * Opens a bar's home the way a bar's extras address it: the code under "stockbar_code" and the
     * display name under "stockbar_name".
     */
    private static StockHomeActivity openHome(String code, String name) {
        return StockHomeActivityTest.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                StockHomeActivity.class).putExtra("stockbar_code", code).putExtra("stockbar_name", name));
    }

    @Test
    public void aHotBarOfAStockInTheCodeTableOpensItsStockPage() throws Exception {
        // the start-up's code-table update brings the quote servers' stocks, 浦发银行 among them
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end
                && com.elveza.stock.stockquery.StockDataBaseHelper.getInstance().queryStockByCode("SH600000") == null) {
            Thread.sleep(100);
        }
        // The target is compared by class-name string rather than by a class literal.
        assertEquals("com.elveza.android.activity.StockActivity", tapHotBar("浦发银行").getComponent().getClassName());
    }

    @Test
    public void aBarsHomeShowsItsNewestPostsAndItsHead() throws Exception {
        StockHomeActivity bar = openHome("600000", "浦发银行");
        List<String> titles = StockHomeActivityTest.titles(bar);
        // Exactly three posts, in newest-first order.
        assertEquals(3, titles.size());
        assertEquals("新手请教一下", titles.get(0));
        assertEquals("今天放量了", titles.get(1));
        assertEquals("银行股估值太低了", titles.get(2));
        // The head title is read through StockHomeActivityTest.waitForText with the partial text
        // "浦发" and must equal the full bar name.
        assertEquals("浦发银行", StockHomeActivityTest.waitForText(bar, R.id.tv_guba_titlename, "浦发"));
        // The post count in the head agrees with the three titles listed.
        assertEquals("3", ((TextView) bar.findViewById(R.id.txt_tiezi_count)).getText().toString());
    }

    @Test
    public void theHotTabShowsTheBarsMostReadPostsFirst() throws Exception {
        StockHomeActivity bar = openHome("600000", "浦发银行");
        // Confirms the default order first, so the later reversal can be attributed to the tab
        // switch.
        assertEquals("新手请教一下", StockHomeActivityTest.titles(bar).get(0));
        ((GubaTabBar) bar.findViewById(R.id.guba_tab_bar)).setItemClicked(1);
        List<String> titles = new ArrayList<>();
        // Re-reads the titles up to 100 times until the most-read post comes first. The asserts
        // then check the whole reversed order.
        for (int i = 0; i < 100 && (titles.isEmpty() || !"银行股估值太低了".equals(titles.get(0))); i++) {
            titles = StockHomeActivityTest.titles(bar);
        }
        assertEquals(3, titles.size());
        assertEquals("银行股估值太低了", titles.get(0));
        assertEquals("今天放量了", titles.get(1));
        assertEquals("新手请教一下", titles.get(2));
    }

}
