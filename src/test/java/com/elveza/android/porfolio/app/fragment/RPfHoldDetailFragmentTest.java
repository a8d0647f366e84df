/*
 * openHoldings builds a shell on PfHomeFragment and drains every intent the home screen started by
 * itself. It then calls PfNavigator.openHoldingDetail, so the next started intent is the holdings
 * one, checks that intent's fragment class and boots a second shell from it. The first test polls
 * until rows appear, reads every row's name and expects exactly three, including the portfolio's
 * stock and cash, and no stock of another portfolio. The second uses an unknown code and gathers
 * the visible text under the loading view until the server's message shows, with the list left
 * empty.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The holdings of a real portfolio, opened the way the portfolio detail opens them
 * (PfNavigator.openHoldingDetail from a portfolio screen): the shell shows the holdings the real
 * portfolio server's stand-in keeps for that portfolio only.
 */
@RunWith(RobolectricTestRunner.class)
public class RPfHoldDetailFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private PfShellActivity openHoldings(String pfCode) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("fragment_class", PfHomeFragment.class);
        PfShellActivity from = Robolectric.buildActivity(PfShellActivity.class, home).setup().get();
        // The body is empty on purpose. Each call pops one recorded intent, so the loop ends when
        // the queue is empty; otherwise the next read below could return an intent the home screen
        // started.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // what the home screen itself started
        }
        PfNavigator.openHoldingDetail(from, pfCode, "稳健一号", "5001");
        Intent started = shadowOf(from).getNextStartedActivity();
        // Guards that the navigator targets the holdings page before the second shell is built
        // from the intent.
        assertEquals(RPfHoldDetailFragment.class, started.getSerializableExtra("fragment_class"));
        return Robolectric.buildActivity(PfShellActivity.class, started).setup().get();
    }

    private static Fragment page(PfShellActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOnlyThatPortfoliosHoldings() throws Exception {
        PfShellActivity activity = openHoldings("90000001");
        assertTrue(page(activity) instanceof RPfHoldDetailFragment);
        ListView list = (ListView) page(activity).getView().findViewById(R.id.v_list);
        // Up to 100 rounds of 50 ms. It stops once the unwrapped adapter has rows, and on timeout
        // it falls through to the assertions.
        for (int i = 0; i < 100 && (rows(list) == null || rows(list).isEmpty()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ListAdapter adapter = rows(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate and bind a fresh row for each position.
            names.add(text(adapter.getView(i, null, list), R.id.pf_tv_hold_name));
        }
        assertEquals(3, names.size());
        assertTrue(names.contains("贵州茅台"));
        assertFalse(names.contains("平安银行"));
        // The cash row is located by its name, so the check does not depend on row order. Its rate
        // is shown, and its gain or loss is "--".
        View cash = adapter.getView(names.indexOf("现金"), null, list);
        assertEquals("24.70%", text(cash, R.id.pf_tv_hold_rate));
        assertEquals("--", text(cash, R.id.pf_tv_hold_yk));
    }

    @Test
    public void aPortfolioTheServerDoesNotKnowShowsItsMessage() throws Exception {
        PfShellActivity activity = openHoldings("99999999");
        View loading = page(activity).getView().findViewById(R.id.v_loading);
        String shown = "";
        // shown starts empty and is rebuilt after each idle. The loop stops once the message is
        // part of it or after about 5 s.
        for (int i = 0; i < 100 && !shown.contains("no such portfolio"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            shown = texts(loading);
        }
        assertTrue(shown, shown.contains("no such portfolio"));
        ListView list = (ListView) page(activity).getView().findViewById(R.id.v_list);
        assertTrue(rows(list).isEmpty());
    }

    /**
     * Concatenates visible TextView text depth-first. A hidden TextView contributes "", a
     * non-visible ViewGroup is skipped with all its children, and any other view contributes
     * nothing. For example, a visible layout holding a gone progress label and a visible message
     * label yields just the message.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
