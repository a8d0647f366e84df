/*
 * Opens FundPorfolioChartActivity by an explicit intent and checks its sliding tab view: two tabs
 * with the estimate and net-value labels, and which of them is current. open sets the boolean
 * extra isHoursin9to16 only when asked, builds the activity, drains the main looper and returns
 * the tab view. collectTexts gathers the text of every TextView under that view for the label
 * check.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.ui.FundPorfolioSlidingTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-chosen funds' charts on one page (its opener, the self-chosen funds' page, is out of the
 * build, so it opens by intent): a value-estimate tab and a net-value tab; it opens on the
 * net-value chart unless the intent says the market is open (isHoursin9to16).
 */
@RunWith(RobolectricTestRunner.class)
public class FundPorfolioChartActivityTest {

    /**
     * Appends the text of every TextView in the subtree in depth-first order, whether visible or
     * not. A view that is both a TextView and a ViewGroup adds its own text before its children's.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static FundPorfolioSlidingTabView open(boolean marketOpen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, FundPorfolioChartActivity.class.getName());
        // When marketOpen is false the extra is left absent rather than set to false, so that case
        // checks what the activity does by default.
        if (marketOpen) {
            intent.putExtra("isHoursin9to16", true);
        }
        FundPorfolioChartActivity page = Robolectric.buildActivity(FundPorfolioChartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (FundPorfolioSlidingTabView) page.findViewById(R.id.mAbSlidingTabView);
    }

    @Test
    public void itOpensOnTheNetValueChart() {
        FundPorfolioSlidingTabView tabs = open(false);
        List<String> texts = new ArrayList<String>();
        collectTexts(tabs, texts);
        // The collected list is the failure message, so a miss prints every text that was found.
        assertTrue(texts.toString(), texts.contains("估值走势图") && texts.contains("净值走势图"));
        assertEquals(2, tabs.getmFragmentPagerAdapter().getCount());
        // Index 1 is the net-value tab, so with the market closed the pager starts on its second
        // page.
        assertEquals(1, tabs.getViewPager().getCurrentItem());
        assertTrue(tabs.getmFragmentPagerAdapter().getItem(1) instanceof FundPorfolioNetChartFragment);
    }

    @Test
    public void whileTheMarketIsOpenItOpensOnTheValueEstimate() {
        FundPorfolioSlidingTabView tabs = open(true);
        // With the extra set to true, the pager starts on index 0, the estimate tab.
        assertEquals(0, tabs.getViewPager().getCurrentItem());
        assertTrue(tabs.getmFragmentPagerAdapter().getItem(0) instanceof FundPorfolioValueChartFragment);
    }
}
