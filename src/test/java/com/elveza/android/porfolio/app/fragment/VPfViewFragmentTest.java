/*
 * A Robolectric test that opens VPfViewFragment in PfShellActivity with an account and a portfolio
 * name, clicks three menu rows in turn and reads the intent each click starts.
 * getNextStartedActivity takes intents off Robolectric's record in order, so each click's intent
 * is read before the next click. The two rows that open the trade screen differ only in the
 * trade_operate_index byte, which is compared with VPfTradeActivity's constants.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.activity.QueryHistorySelectTimeActivity;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The simulated portfolio's query menu (VPfViewFragment). No file opens it, so it is opened by
 * intent in the portfolio shell; its rows open the trade screen at the holdings tab or the entrust
 * tab (today's entrusts or deals), and the date choice of past deals or entrusts.
 */
@RunWith(RobolectricTestRunner.class)
public class VPfViewFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static PfShellActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class);
        intent.putExtra("fragment_class", VPfViewFragment.class);
        intent.putExtra("zjzh", "80001000");
        intent.putExtra("pf_name", "稳健一号");
        // Returns right after setup with no polling, since the menu rows are clicked without
        // waiting for any server reply.
        return Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
    }

    @Test
    public void theMenuRowsOpenTheTradeScreenAndThePastQueries() {
        PfShellActivity shell = open();

        shell.findViewById(R.id.ll_today_entrust).performClick();
        Intent trade = shadowOf(shell).getNextStartedActivity();
        assertEquals(VPfTradeActivity.class.getName(), trade.getComponent().getClassName());
        // The account and name given to the shell are passed on to the trade screen.
        assertEquals("80001000", trade.getStringExtra("zjzh"));
        assertEquals("稳健一号", trade.getStringExtra("pf_name"));
        // The fallback is -1, so a missing extra fails the check.
        assertEquals(VPfTradeActivity.ENTRUST_OP_FIRST, trade.getByteExtra("trade_operate_index", (byte) -1));

        shell.findViewById(R.id.ll_my_hold).performClick();
        assertEquals(VPfTradeActivity.HOLD_DETAIL_INDEX,
                shadowOf(shell).getNextStartedActivity().getByteExtra("trade_operate_index", (byte) -1));

        shell.findViewById(R.id.ll_history_entrust).performClick();
        Intent history = shadowOf(shell).getNextStartedActivity();
        assertEquals(QueryHistorySelectTimeActivity.class.getName(), history.getComponent().getClassName());
        // The past-query screen gets the account under ARG_ID; ACTIVITY_TYPE is checked as 2
        // against a default of 0.
        assertEquals("80001000", history.getStringExtra("ARG_ID"));
        assertEquals(2, history.getIntExtra("ACTIVITY_TYPE", 0));
    }
}
