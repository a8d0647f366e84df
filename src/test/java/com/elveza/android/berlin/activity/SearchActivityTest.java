/*
 * Opens SearchActivity by class name, with or without the selectIndex extra, and checks which
 * fragment fills search_content and which tab is selected. The stock test waits for the code table
 * to hold SH600519, types a code, initials and a name in turn, and checks the first result and the
 * recent record that clicking it leaves. RecentRecords is a shared singleton: the field copies its
 * records when the test instance is made, and restoreRecords() puts them back after each test.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.fragment.StockQueryFragment;
import com.elveza.android.lifecycle.RecentRecords;
import com.elveza.android.porfolio.search.PfSearchFragment;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen as the title bars open it by name: stocks first, or the tab "selectIndex" names. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * JUnit makes a new instance per test method, so this copy is taken before that test clears
     * the records.
     */
    private final List<String[]> saved = new ArrayList<String[]>(RecentRecords.getInstance().getRecords());

    @After
    public void restoreRecords() {
        RecentRecords.getInstance().clearRecords();
        RecentRecords.getInstance().getRecords().addAll(saved);
    }

    /**
     * A null selectIndex leaves the extra out, so the default stock tab opens.
     */
    private static SearchActivity open(Integer selectIndex) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.berlin.activity.SearchActivity");
        if (selectIndex != null) {
            intent.putExtra("selectIndex", selectIndex);
        }
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Runs posted main-looper work so the first fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aStockOfTheQuoteServersIsFoundByCodeInitialsOrNameAndOpens() throws Exception {
        // the start-up's code-table update brings the quote servers' stocks into the table
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 seconds for SH600519 to appear in the stock table; on timeout the loop
        // just ends and the searches below fail.
        while (System.currentTimeMillis() < end && StockDataBaseHelper.getInstance().queryStockByCode("SH600519") == null) {
            Thread.sleep(100);
        }
        RecentRecords.getInstance().clearRecords();
        SearchActivity activity = open(null);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.search_content);
        assertTrue(shown instanceof StockQueryFragment);
        assertTrue(activity.findViewById(R.id.search_tab_stock).isSelected());

        EditText input = (EditText) activity.findViewById(R.id.search_input);
        ListView list = (ListView) shown.getView().findViewById(com.elveza.android.gubalib.R.id.lv_search_list);
        // Results are counted on the wrapped adapter, so the list's header views don't count as
        // rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (String typed : new String[]{"600519", "gzmt", "茅台"}) {
            // Clearing the input must empty the results, so each query starts from zero rows and
            // the wait below sees only its own results.
            input.setText("");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows.getCount());
            input.setText(typed);
            // Up to 20 seconds per query, idling the main looper so results reach the adapter.
            end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && rows.getCount() == 0) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The typed text is the failure message, naming the query that missed.
            assertEquals(typed, "贵州茅台", ((Stock) rows.getItem(0)).getStockName());
        }
        // getView builds the row for position 0 and clicks it, which puts the stock at the head of
        // the recent records.
        rows.getView(0, null, list).performClick();
        assertEquals("SH600519", RecentRecords.getInstance().getRecords().get(0)[0]);
    }

    @Test
    public void selectIndexOneOpensOnThePortfolioSearch() {
        SearchActivity activity = open(1);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.search_content);
        assertTrue(shown instanceof PfSearchFragment);
        assertTrue(activity.findViewById(R.id.search_tab_portfolio).isSelected());

        activity.findViewById(R.id.search_tab_stock).performClick();
        assertTrue(activity.findViewById(R.id.search_tab_stock).isSelected());
        // The portfolio fragment is hidden, not removed, when the stock tab is chosen.
        assertTrue(shown.isHidden());
    }
}
