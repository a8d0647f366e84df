/*
 * Loads a hand-built trade config and attaches TradeHandOfficeJJFragment with commitNow. It then
 * renders every row of the list adapter and flattens each row's text views into one list of
 * strings. The assertions check membership only, so neither the row order nor which row holds a
 * title matters.
 */
package com.elveza.integration.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader2;
import com.elveza.home.config.TradeConfigFeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The online business hall (网上营业厅) lists the shown entries of the trade config: the content
 * list entries, then the query and deal shortcuts; hidden entries (status not "0") stay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeHandOfficeJJFragmentTest {

    @After
    public void resetConfig() {
        TradeConfigFeed.load("{}");
    }

    private static String entry(String title, String status) {
        return "{\"menuname\":\"m_" + title.length() + "\",\"title\":\"" + title + "\",\"status\":\"" + status
                + "\",\"name\":\"icon.png\",\"linkurl\":\"https://example.invalid/" + title.length()
                + "\",\"type\":\"h5\",\"islogin\":\"0\"}";
    }

    /**
     * Depth-first walk that appends the text of every TextView, including subclasses such as
     * Button, in layout order; other leaf views add nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listsTheShownEntriesOfTheConfig() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // as the app's start-up does (Glide takes its tag id once per process)
        try {
            // The empty catch lets every test make this call: an IllegalArgumentException means
            // the loader was already set up earlier in the same process.
            ImageLoader2.init(RuntimeEnvironment.getApplication(), R.drawable.transparent, R.drawable.transparent);
        } catch (IllegalArgumentException alreadySet) {
        }
        // One shown and one hidden entry under trade_home_listmenu1, plus one shown entry each in
        // the deal and query grids of pocket_business_gridmenu.
        TradeConfigFeed.load("{\"AStock\":{"
                + "\"trade_home_listmenu\":{\"trade_home_listmenu1\":[" + entry("银证转账", "0") + ","
                + entry("已下线业务", "1") + "]},"
                + "\"pocket_business_gridmenu\":{\"deal_gridmenu\":[" + entry("融资融券开通", "0") + "],"
                + "\"query_gridmenu\":[" + entry("资金流水查询", "0") + "]}}}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeHandOfficeJJFragment fragment = new TradeHandOfficeJJFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = (ListView) fragment.getView().findViewById(R.id.more_content);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convert view, so the texts come straight from
            // the adapter and not from what the ListView has laid out.
            collect(list.getAdapter().getView(i, null, list), shown);
        }
        assertTrue(shown.toString(), shown.contains("银证转账"));
        assertTrue(shown.toString(), shown.contains("资金流水查询"));
        assertTrue(shown.toString(), shown.contains("融资融券开通"));
        // The entry with status "1" must appear in no row at all.
        assertTrue(shown.toString(), !shown.contains("已下线业务"));
    }
}
