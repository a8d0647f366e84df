/*
 * Sets the signed-in UID on the shared AccountManager.user to 5001, the same uid the hosted page
 * receives, so the viewer is the portfolio's owner. tearDown puts the previous UID back. The test
 * waits for three adapter items: position 0 is the header row, and 1 and 2 are the adjustments. It
 * lays the list out so that holders exist and checks the date, name, counts and amounts of each
 * side. Tapping the stock area reveals the trade buttons. The detail button must start the shell
 * with RPfAdjustDayDetailFragment and the stock's full code and day.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The adjustments of a real portfolio (RPfAdjustDetailFragment in the portfolio shell): a header
 * row, then one row per stock and day from the portfolio server's stand-in, with the day shown
 * once per run of equal days and the buys or sells of the stock; a tap on the stock shows its
 * trade buttons (real trades for the portfolio's owner), and "detail" opens that day's entrusts.
 */
@RunWith(RobolectricTestRunner.class)
public class RPfAdjustDetailFragmentTest {

    private String uidBefore;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Keeps the previous UID so tearDown can restore it: AccountManager.user is static state
        // shared by every test in the run.
        uidBefore = AccountManager.user.getUID();
        AccountManager.user.setUID("5001");
    }

    @After
    public void tearDown() {
        AccountManager.user.setUID(uidBefore);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks the condition before each round, runs at most 100 rounds of 100 ms looper time
        // plus 50 ms real time, and never fails on its own.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 1600 px of height is enough for all three rows to get bound holders.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAdjustmentsAndOpensTheDaysEntrusts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("fragment_class", RPfAdjustDetailFragment.class)
                .putExtra("uid", "5001")
                .putExtra("zjzh", "90000001");
        PfShellActivity activity = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
        final RecyclerView list = find(activity.findViewById(R.id.fl_container));
        assertNotNull(list);
        // the header row and the two adjustments of portfolio 90000001
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        layout(list);

        // Position 1, because position 0 is the header row.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2026-12-14", text(first, R.id.tv_trade_date));
        assertEquals("贵州茅台", text(first, R.id.tv_stock_name));
        assertEquals("1笔", text(first, R.id.tv_buy_count));
        assertEquals("20.00%", text(first, R.id.tv_buy_rate));
        assertEquals("1650.00元", text(first, R.id.tv_buy_price));
        // A row with only buys hides the sell block, and the second row, with only sells, hides
        // the buy block.
        assertEquals(View.GONE, first.findViewById(R.id.ll_trade_info_sell).getVisibility());
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("2026-12-13", text(second, R.id.tv_trade_date));
        assertEquals("2笔", text(second, R.id.tv_sell_count));
        assertEquals(View.GONE, second.findViewById(R.id.ll_trade_info_buy).getVisibility());

        // a tap on the stock shows its trade buttons: the owner trades for real
        first.findViewById(R.id.ll_stock_info).performClick();
        // The click changes a row's visibility, so the list is laid out again and the holder for
        // position 1 is fetched anew instead of reusing the old reference.
        layout(list);
        first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_operate).getVisibility());
        assertEquals("实盘买入", text(first, R.id.tv_buy));

        first.findViewById(R.id.tv_view_detail).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PfShellActivity.class.getName(), started.getComponent().getClassName());
        // The fragment class travels as a Serializable extra, the same way this test hosts its own
        // page.
        assertEquals(RPfAdjustDayDetailFragment.class, started.getSerializableExtra("fragment_class"));
        assertEquals("SH600519", started.getStringExtra("arg_full_code"));
        assertEquals("20261214", started.getStringExtra("arg_date"));
    }
}
