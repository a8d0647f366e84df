/*
 * Checks that the portfolio news page, opened by intent with fund type "0" and two fund codes
 * separated by a semicolon, fills its first tab with news about just those funds. The test polls
 * the main looper until the first fragment's RecyclerView holds at least two items. It then lays
 * the window out so the rows are bound, gathers every TextView text in the list, and checks that
 * an expected headline and fund name are there and that a headline about another fund is absent.
 */
package com.elveza.android.fund.fundmarket.activity.self.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-chosen funds' news (its opener, the self-chosen funds' index title, is out of the build,
 * so it opens by intent): the first tab lists the news about the named funds that the fund
 * news server's stand-in (FundNewsStub, fund/portfolionews.txt) answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPorfolioNewsActivityTest {

    /**
     * Walks the view tree depth first and appends the text of every TextView it meets; a view that
     * is both a TextView and a ViewGroup gives its own text before its children's.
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

    @Test
    public void theFirstTabListsTheNewsAboutTheNamedFunds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, FundPorfolioNewsActivity.class.getName())
                .putExtra("fundtype", "0")
                .putExtra("porfolio_fundcodes", "110011;161725");
        FundPorfolioNewsActivity page = Robolectric.buildActivity(FundPorfolioNewsActivity.class, intent).setup().get();
        RecyclerView list = null;
        // Polls up to 200 times, 50 ms apart (about 10 s), and stops once the list exists and its
        // adapter reports two or more rows; the sleep gives background loading time to finish, and
        // idling the looper delivers its results on the main thread.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment's view can still be null on early passes, so the list is looked up
            // again on each pass until it appears.
            Fragment first = page.getSupportFragmentManager().getFragments().get(0);
            if (first.getView() != null) {
                list = (RecyclerView) first.getView().findViewById(R.id.item_recycler_view);
            }
        }
        assertTrue(list.getAdapter().getItemCount() >= 2);
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof FundPorfolioNewsFragment);
        // RecyclerView binds item views only during layout, so the window is measured and laid out
        // at a fixed 480 by 800 before the texts are read.
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<String>();
        // Only texts inside the list are gathered, so a matching title elsewhere on the page
        // cannot satisfy the checks.
        collectTexts(list, texts);
        // The newest news about 110011 and 161725 comes first, with its fund and time; the one
        // about 000961 is not asked for.
        assertTrue(texts.toString(), texts.contains("示例成长混合基金经理谈四季度布局"));
        assertTrue(texts.toString(), texts.contains("示例成长混合"));
        assertEquals(false, texts.contains("沪深300指数基金规模创新高"));
    }
}
