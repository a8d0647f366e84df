/*
 * open builds TCPortfolioActivity with the portfolio's id, a fixed user id "1001", a rate and,
 * optionally, a name. It finds the fragment by the tag "tcPortfolioFragment", and the tests read
 * its adapter and listView fields directly. waitFor polls until the adapter holds at least a given
 * number of rows. The tests cover one portfolio's three changes, with a sell row in second place,
 * another portfolio's single change, and a missing name, which closes the screen before any
 * adapter is set.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.TCPortfolioActivity;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * "All holding changes" of a portfolio (TCPortfolioActivity with the portfolio's id, owner and
 * name as extras): the changes of that portfolio as the portfolio server's stand-in keeps them,
 * newest first, each with the share before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class TCPortfolioFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private TCPortfolioFragment open(String portfolioId, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCPortfolioActivity.class)
                .putExtra("PORTFOLIOID", portfolioId)
                .putExtra("USERID", "1001")
                .putExtra("PORTFOLIO_RATE", "12.50%");
        // Leaving the extra out is how the third test reaches the missing-name case.
        if (name != null) {
            intent.putExtra("PORTFOLIO_NAME", name);
        }
        TCPortfolioActivity activity = Robolectric.buildActivity(TCPortfolioActivity.class, intent).setup().get();
        return (TCPortfolioFragment) activity.getSupportFragmentManager().findFragmentByTag("tcPortfolioFragment");
    }

    private static void waitFor(TCPortfolioFragment fragment, int rows) throws Exception {
        // Waits for at least rows items, about 5 s at most, without failing. It reads
        // fragment.adapter, so it is only used when a name was given and the adapter exists.
        for (int i = 0; i < 100 && fragment.adapter.getCount() < rows; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsThatPortfoliosHoldingChangesNewestFirst() throws Exception {
        TCPortfolioFragment fragment = open("80001000", "稳健一号");
        waitFor(fragment, 3);
        assertEquals(3, fragment.adapter.getCount());
        View first = fragment.adapter.getView(0, null, fragment.listView);
        assertEquals("贵州茅台", ((TextView) first.findViewById(R.id.pf_tv_hold_change_name)).getText().toString());
        View sell = fragment.adapter.getView(1, null, fragment.listView);
        assertEquals("浦发银行", ((TextView) sell.findViewById(R.id.pf_tv_hold_change_name)).getText().toString());
        // The change reads as the share before, an arrow, then the share after, each as a
        // percentage with two decimals.
        assertEquals("30.00% → 10.00%", ((TextView) sell.findViewById(R.id.pf_tv_hold_change_change)).getText().toString());
        assertEquals("8.20", ((TextView) sell.findViewById(R.id.pf_tv_hold_change_price)).getText().toString());
        // Not signed in as the owner: no share or comment on the rows.
        assertEquals(View.GONE, sell.findViewById(R.id.pf_tv_hold_change_share).getVisibility());
    }

    @Test
    public void anotherPortfolioShowsOnlyItsOwnChanges() throws Exception {
        TCPortfolioFragment fragment = open("80001001", "进取二号");
        waitFor(fragment, 1);
        // An extra sleep and idle after the first row arrives, so that any late second row would
        // show up in the exact count below.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, fragment.adapter.getCount());
        // Splitting on " → " and taking index 1 keeps only the share after the change.
        assertEquals("50.00%", ((TextView) fragment.adapter.getView(0, null, fragment.listView)
                .findViewById(R.id.pf_tv_hold_change_change)).getText().toString().split(" → ")[1]);
    }

    @Test
    public void withoutAPortfolioNameTheScreenCloses() throws Exception {
        TCPortfolioFragment fragment = open("80001000", null);
        assertTrue(fragment.getActivity().isFinishing());
        // Without a name the activity finishes before the fragment ever creates its adapter, so
        // the field stays null.
        assertEquals(null, fragment.adapter);
    }
}
