/*
 * Embeds a StockItemNewsFragment in a home activity, loads one stock into it and checks the news
 * list, the report list and, after a second load, the news list again. The list helper looks a
 * tab's child fragment up by tag, "1" for news and "3" for reports as used here. It polls until
 * the list has at least the expected rows. Loading another stock brings the page back to the news
 * tab.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.news.R;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A stock's news page (新闻, 公告, 研报 tabs) as a stock page embeds it: the stand-in's items of that
 * one stock, of the tab's kind.
 */
@RunWith(RobolectricTestRunner.class)
public class StockItemNewsFragmentTest {

    /**
     * Each round idles the looper first, then looks the child up again by tag, because the tab's
     * fragment and its view are made through posted work. A missing child or view counts as not
     * ready. After 100 rounds, about five seconds, a missing view fails assertNotNull, while a
     * short count is left to the caller.
     */
    private static RecyclerView list(StockItemNewsFragment page, String tag, int expected) throws Exception {
        RecyclerView view = null;
        for (int waited = 0; waited < 100; waited++) {
            ShadowLooper.idleMainLooper();
            Fragment shown = page.getChildFragmentManager().findFragmentByTag(tag);
            view = shown == null || shown.getView() == null ? null : (RecyclerView) shown.getView().findViewById(R.id.news_self_list);
            if (view != null && view.getAdapter().getItemCount() >= expected) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull(tag, view);
        // Laid out at a fixed size so the rows exist as child views.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    @Test
    public void theTabsListTheStocksNewsNoticesAndReports() throws Exception {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StockItemNewsFragment page = new StockItemNewsFragment();
        // Added and committed at once, so the page's view exists before load is called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "stock_news").commitNow();
        page.load(new Stock("SH600519", "贵州茅台"));

        // no anchor: the news tab, the stock's two news, newest first
        RecyclerView news = list(page, "1", 2);
        assertTrue(((RadioButton) page.getView().findViewById(R.id.tab_news)).isChecked());
        assertEquals(2, news.getAdapter().getItemCount());
        assertEquals("贵州茅台举行投资者交流会",
                ((TextView) news.getChildAt(0).findViewById(R.id.listitem_title)).getText().toString());

        // the reports: only the stock's own
        page.getView().findViewById(R.id.tab_report).performClick();
        // Clicking the report tab shows the child tagged "3".
        RecyclerView reports = list(page, "3", 1);
        assertEquals(1, reports.getAdapter().getItemCount());
        assertEquals("贵州茅台：渠道改革稳步推进",
                ((TextView) reports.getChildAt(0).findViewById(R.id.listitem_title)).getText().toString());

        // another stock reloads the shown list
        page.load(new Stock("SZ000001", "平安银行"));
        // Posted work from the second load runs before the news tab is checked again.
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) page.getView().findViewById(R.id.tab_news)).isChecked());
        RecyclerView notices = list(page, "1", 1);
        // The helper waits only for at least one row, and the old stock's two rows already satisfy
        // that; this loop re-reads the list until the count is exactly 1, which means the new
        // stock's items have replaced the old ones.
        for (int waited = 0; waited < 100 && notices.getAdapter().getItemCount() != 1; waited++) {
            Thread.sleep(50);
            notices = list(page, "1", 1);
        }
        assertEquals(1, notices.getAdapter().getItemCount());
        assertEquals("平安银行零售业务保持增长",
                ((TextView) notices.getChildAt(0).findViewById(R.id.listitem_title)).getText().toString());
    }
}
