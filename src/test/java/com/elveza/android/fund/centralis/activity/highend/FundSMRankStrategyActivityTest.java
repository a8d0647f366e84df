/*
 * Exercises FundSMRankStrategyActivity in two ways. The first test opens the ranking fragment
 * through FundSMRankFragmentTest.open, clicks its more arrow, captures the intent started for
 * result, and builds the editor from that intent to check both channel grids and the tip text. The
 * second builds the editor directly from an intent carrying a currentItem ChannelItem, taps a
 * strategy cell, and checks the result code, the chosen channel, the change flag and that the
 * screen finishes.
 */
package com.elveza.android.fund.centralis.activity.highend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The strategy channel editor, opened as the private-fund ranking opens it (its "more" arrow):
 * it shows the strategy channels and the other channels, and a tapped channel goes back to the
 * ranking as its result.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSMRankStrategyActivityTest {

    @Test
    public void theRankingsMoreArrowOpensTheChannels() throws Exception {
        FundSMRankFragment main = FundSMRankFragmentTest.open();
        ImageView more = (ImageView) main.getView().findViewById(R.id.navbar_more_img);
        more.performClick();
        // The fragment's start is captured on its host activity's shadow, together with the
        // request code it was sent with.
        ShadowActivity.IntentForResult opened = shadowOf(main.getActivity()).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(FundSMRankStrategyActivity.class.getName(), opened.intent.getComponent().getClassName());
        // A fragment's request code goes out with the fragment's index in its upper 16 bits.
        assertEquals(FundSMRankFragment.REQUEST_STRATEGY, opened.requestCode & 0xffff);

        // Building from the captured intent gives the editor exactly the extras the ranking put
        // into it.
        FundSMRankStrategyActivity screen = Robolectric.buildActivity(FundSMRankStrategyActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView strategies = (GridView) screen.findViewById(R.id.strategyGridView);
        GridView others = (GridView) screen.findViewById(R.id.otherGridView);
        assertEquals(5, strategies.getAdapter().getCount());
        assertEquals("股票策略", ((ChannelItem) strategies.getAdapter().getItem(1)).getName());
        assertEquals(3, others.getAdapter().getCount());
        assertEquals("点击切换分类", ((TextView) screen.findViewById(R.id.tip)).getText().toString());
    }

    @Test
    public void aTappedChannelIsTheResult() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("currentItem", new ChannelItem("000", "全部", 1, "1"));
        FundSMRankStrategyActivity screen = Robolectric.buildActivity(FundSMRankStrategyActivity.class, intent).setup().get();
        GridView strategies = (GridView) screen.findViewById(R.id.strategyGridView);
        // performItemClick needs a row view; getView(2, null, strategies) builds one, and position
        // 2 with id 2 selects the third cell.
        strategies.performItemClick(strategies.getAdapter().getView(2, null, strategies), 2, 2);
        assertEquals(FundSMRankFragment.RESULT_STRATEGY, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("宏观策略", ((ChannelItem) result.getSerializableExtra("currentItem")).getName());
        // The default of true makes this check fail if the extra is missing, so it proves that
        // change was sent as false.
        assertFalse(result.getBooleanExtra("change", true));
        assertEquals(true, screen.isFinishing());
    }
}
