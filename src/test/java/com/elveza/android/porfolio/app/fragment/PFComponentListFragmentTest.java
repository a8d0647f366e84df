/*
 * Builds the component screens from an intent whose Portfolio is parsed from JSON carrying only an
 * account. It takes the first fragment of the screen and polls the adapter count until the wanted
 * rows arrive. The tests cover the first page of 20 and the two rows that get-more adds, and the
 * single row of the other component screen. They also cover the server's reason shown in the
 * loading view for an unknown account, and a screen that finishes when no portfolio is given.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PFComponentListActivity;
import com.elveza.android.porfolio.app.activity.PortfolioComponentActivity;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.Portfolio;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The components (holdings) of a portfolio, in both screens that show them: the first 20 of the
 * portfolio server's stand-in, the next page on get-more, the server's reason for an account it
 * does not know, and a closed screen when no portfolio is given.
 */
@RunWith(RobolectricTestRunner.class)
public class PFComponentListFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static Intent withPortfolio(Class<?> screen, String zjzh) {
        // Only zjzh is set; every other field of the Portfolio keeps Gson's default.
        Portfolio portfolio = new Gson().fromJson("{\"zjzh\":\"" + zjzh + "\"}", Portfolio.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("arg_data_pf", portfolio);
    }

    private static PFComponentListFragment fragmentOf(FragmentActivity activity) {
        // Assumes the component fragment is the first one the screen's manager holds.
        return (PFComponentListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void waitFor(PFComponentListFragment fragment, int rows) throws InterruptedException {
        // Stops once the count reaches rows, or after 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && fragment.componentAdapter.getCount() < rows; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A TextView returns its text whatever its own visibility, while a group that is not VISIBLE
     * adds nothing. For example, a visible group holding TextViews "a" and "b" gives "ab".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void showsTheFirstPageThenTheNextOnGetMore() throws Exception {
        PFComponentListActivity activity = Robolectric.buildActivity(PFComponentListActivity.class,
                withPortfolio(PFComponentListActivity.class, "80001000")).setup().get();
        PFComponentListFragment fragment = fragmentOf(activity);
        waitFor(fragment, 20);
        assertEquals(20, fragment.componentAdapter.getCount());
        View first = fragment.componentAdapter.getView(0, null, fragment.listView);
        assertEquals("持仓00", ((TextView) first.findViewById(R.id.pf_tv_component_name)).getText().toString());
        assertEquals("4.50%", ((TextView) first.findViewById(R.id.pf_tv_component_pos)).getText().toString());

        // Asks for the next page; 20 rows plus 2 gives 22.
        fragment.componentRequest.sendMore();
        waitFor(fragment, 22);
        assertEquals(22, fragment.componentAdapter.getCount());
    }

    @Test
    public void theOtherComponentScreenShowsOnlyThatPortfolio() throws Exception {
        PortfolioComponentActivity activity = Robolectric.buildActivity(PortfolioComponentActivity.class,
                withPortfolio(PortfolioComponentActivity.class, "80001001")).setup().get();
        PFComponentListFragment fragment = fragmentOf(activity);
        waitFor(fragment, 1);
        // Waiting only for one row would pass with more; ten extra rounds of 30 ms let any further
        // rows arrive so the exact count of 1 holds.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, fragment.componentAdapter.getCount());
        assertEquals("贵州茅台", fragment.componentAdapter.getItem(0).getName());
    }

    @Test
    public void anAccountTheServerDoesNotKnowShowsWhy() throws Exception {
        PFComponentListActivity activity = Robolectric.buildActivity(PFComponentListActivity.class,
                withPortfolio(PFComponentListActivity.class, "99999999")).setup().get();
        PFComponentListFragment fragment = fragmentOf(activity);
        // Starts empty so the loop runs at least once.
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("no such portfolio"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // Re-read every round, because the loading view's children change as the error
            // arrives.
            shown = texts(fragment.loadingView);
        }
        // Passing the shown text as the message prints what was displayed when the assert fails.
        assertTrue(shown, shown.contains("no such portfolio"));
    }

    @Test
    public void withoutAPortfolioTheScreenCloses() {
        // Only an unrelated extra and no arg_data_pf, so setup ends with the screen finishing.
        Activity activity = Robolectric.buildActivity(PFComponentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PFComponentListActivity.class).putExtra("other", "x"))
                .setup().get();
        assertTrue(activity.isFinishing());
    }
}
