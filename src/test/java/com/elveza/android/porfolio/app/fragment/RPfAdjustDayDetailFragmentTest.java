/*
 * Opens the day detail through PfNavigator.openAdjustDayDetail with a fixed user and account, a
 * stock's full code and a date, then boots the shell from the started intent. waitFor polls a
 * condition while advancing the main looper's clock. list finds the first RecyclerView inside the
 * fragment container. The first test lays the list out at a fixed size so that row views exist,
 * and checks the header and each row's cells. The second uses a date with no data and waits until
 * the state text no longer shows its loading text.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The entrusts of one adjustment day of a real portfolio (RPfAdjustDayDetailFragment in the
 * portfolio shell, opened the way the adjustment list's detail button opens it): the stock's name
 * and code in the header and one row per entrust with its direction, state, times, deal price and
 * position, from the portfolio server's stand-in; a day without adjustments shows the server's
 * refusal instead of rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RPfAdjustDayDetailFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round. Each round advances looper time by 100 ms
        // and sleeps 50 ms of real time for background work. After 100 rounds the loop ends
        // without failing, and the caller's assertions decide.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The final idle runs whatever is already due, even when the condition held at the first
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PfShellActivity open(String fullCode, String date) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The user "5001" and the account "80001000" are fixed; only the stock code and the date
        // vary per test.
        PfNavigator.openAdjustDayDetail(from, "5001", "80001000", fullCode, date);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PfShellActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PfShellActivity.class, started).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return find(activity.findViewById(R.id.fl_container));
    }

    /**
     * Depth-first and pre-order: returns the first RecyclerView found, or null if there is none,
     * which the callers assert against.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView r = find(group.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEntrustsOfTheAdjustmentDay() throws Exception {
        final PfShellActivity activity = open("SH600519", "20261214");
        final RecyclerView list = list(activity);
        assertNotNull(list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("贵州茅台", ((TextView) activity.findViewById(R.id.tv_title_stock_name)).getText().toString());
        assertEquals("600519", ((TextView) activity.findViewById(R.id.tv_title_stock_code)).getText().toString());

        // RecyclerView creates and binds view holders during layout. Without this pass
        // findViewHolderForAdapterPosition returns null. 800 px of height leaves room for both
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View buy = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("买入", cell(buy, R.id.tv_trade_direction));
        assertEquals("已成", cell(buy, R.id.tv_entrust_state));
        // seven digits: a one-digit hour
        assertEquals("09:30:05", cell(buy, R.id.tv_entrust_time));
        assertEquals("1650.00", cell(buy, R.id.tv_deal_price));
        assertEquals("09:30:10", cell(buy, R.id.tv_deal_time));
        // The position held after the deal, as a percentage with two decimals.
        assertEquals("20.00%", cell(buy, R.id.tv_deal_hold_pos));
        View sell = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("卖出", cell(sell, R.id.tv_trade_direction));
        assertEquals("14:05:12", cell(sell, R.id.tv_entrust_time));
    }

    @Test
    public void aDayWithoutAdjustmentsShowsNoRows() throws Exception {
        final PfShellActivity activity = open("SH600519", "20200101");
        final RecyclerView list = list(activity);
        // The state text is found by its tag "list_state", not by an id.
        final TextView state = (TextView) activity.findViewById(R.id.fl_container).findViewWithTag("list_state");
        // The wait ends as soon as any text other than the loading text appears, whether an error
        // or an empty-list message.
        waitFor(() -> !"加载中...".equals(state.getText().toString()));
        assertEquals(View.VISIBLE, state.getVisibility());
        // Only a non-empty, non-loading message is required, not particular wording, plus an
        // adapter with zero items.
        assertTrue(state.getText().length() > 0);
        assertTrue(!"加载中...".equals(state.getText().toString()));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
