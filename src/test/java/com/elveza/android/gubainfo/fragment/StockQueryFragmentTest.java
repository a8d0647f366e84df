/*
 * Builds the stock search page through ModuleFacade and SearchFactory, passing it a
 * SearchInputView backed by a bare EditText. open() attaches the fragment to a fresh
 * FragmentActivity, drains the main looper, and returns the adapter wrapped inside the list's
 * HeaderViewListAdapter, so the counts exclude header and footer rows. RecentRecords is a
 * singleton shared across tests: its records are copied when the test instance is built and
 * restored afterwards, and recent_search.xml is deleted so a saved file does not leak into the
 * next test.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lifecycle.RecentRecords;
import com.elveza.android.search.SearchInputView;
import com.elveza.android.trade.widget.keyboard.StockQueryKeyBoardView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.RecentSearchSaver;
import com.elveza.search.SearchFactory;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock search page, as a search host gets it from the guba module (SearchFactory's stock
 * search): with no key typed it lists the searches saved by an earlier run (recent_search.xml),
 * the newest first; with a key it lists the stock table's matches, and the stock picked opens
 * its stock page and becomes the newest recent search.
 */
@RunWith(RobolectricTestRunner.class)
public class StockQueryFragmentTest {

    /**
     * JUnit creates a new instance for each test method, so this copy is the list of records as it
     * stood before that test.
     */
    private final List<String[]> saved = new ArrayList<String[]>(RecentRecords.getInstance().getRecords());

    @After
    public void restoreRecords() {
        // Empties the records, then refills them from the snapshot.
        RecentRecords.getInstance().clearRecords();
        RecentRecords.getInstance().getRecords().addAll(saved);
        RuntimeEnvironment.getApplication().deleteFile("recent_search.xml");
    }

    @Test
    public void listsTheSavedSearchesNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        RecentRecords.getInstance().clearRecords();
        RecentRecords.getInstance().addRecord("SH600000", "浦发银行", 2, 1);
        RecentRecords.getInstance().addRecord("SZ000001", "平安银行", 6, 0);
        // The saver persists the two records, and clearing memory right after means the rows shown
        // on open can only come from what was saved.
        new RecentSearchSaver(app).run();
        RecentRecords.getInstance().clearRecords();

        ListAdapter rows = open("");
        assertEquals(2, rows.getCount());
        // SZ000001 was added last and is listed first.
        assertEquals("平安银行", ((Stock) rows.getItem(0)).getStockName());
        assertEquals("浦发银行", ((Stock) rows.getItem(1)).getStockName());
    }

    @Test
    public void aTypedKeyListsTheTableMatchesAndAPickedOneBecomesTheNewestSearch() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        RecentRecords.getInstance().clearRecords();
        // 600002 and 000002 of the packaged table (the start-up's update may rename 000002, adds no match)
        ListAdapter rows = open("00002");
        // Polls against a wall-clock deadline of 20 seconds rather than a fixed number of rounds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getCount() == 0) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getCount());
        Stock first = (Stock) rows.getItem(0);
        // Only the last five digits are checked, not the market prefix of the code.
        assertTrue(first.getCode().endsWith("00002"));

        // The click goes to the row view that the adapter built, so it only has an effect if that
        // row carries its own click listener.
        rows.getView(0, null, list).performClick();
        assertEquals("com.elveza.android.activity.StockActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Picking a stock also finishes the hosting activity.
        assertTrue(activity.isFinishing());
        // Element 0 of the newest record holds the stock number, and the picked stock must now be
        // first.
        assertEquals(first.getStockNum(), RecentRecords.getInstance().getRecords().get(0)[0]);
    }

    @Test
    public void theQueryKeyOpensTheOnlyMatch() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        RecentRecords.getInstance().clearRecords();
        ListAdapter rows = open("600000");
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getCount() == 0) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The key 600000 matches exactly one row.
        assertEquals(1, rows.getCount());

        ((StockQueryKeyBoardView) activity.findViewById(R.id.keyboard)).getMainKeyboardActionListener().onKey(-7, null);
        // Runs the work posted by the key handling before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.elveza.android.activity.StockActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Set by each call to open() and read by the tests afterwards; a second open() would replace
     * both fields.
     */
    private FragmentActivity activity;
    private ListView list;

    /** Opens the page as a search host does, with the text typed so far. */
    private ListAdapter open(String typed) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page reads the search text through getEditText() and writes it through
        // setSearchText, and both go to this one EditText.
        final EditText input = new EditText(activity);
        Fragment page = ModuleFacade.getService(SearchFactory.class).getStockSearch(new SearchInputView() {
            @Override
            public void setSearchText(String text) {
                input.setText(text);
            }

            @Override
            public EditText getEditText() {
                return input;
            }
        }).getSearchFragment(typed);
        // commitNow attaches the page synchronously, and the idle that follows runs its posted
        // start-up work.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) page.getView().findViewById(R.id.lv_search_list);
        // The cast requires the list to have header or footer views, so that ListView wrapped the
        // adapter; getWrappedAdapter returns the page's own rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
