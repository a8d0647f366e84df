/*
 * Adds TabSelfNewsFragment instances to a home activity, one per tab index, and checks that each
 * lists only its kind of items for the user's self stocks. open sets mIndex to the index and
 * fromType to the index plus one; for example, index 2 gives fromType 3. It then polls the
 * RecyclerView until the expected rows arrive and lays it out so the rows exist. The test first
 * waits for the self stock manager and adds two stocks, because the lists are filtered by them,
 * and ends by clicking a row and reading the started detail intent.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A self news list as the self news tabs create it ("mIndex", "fromType"): the stand-in's items of
 * the user's self stocks, of the tab's kind.
 */
@RunWith(RobolectricTestRunner.class)
public class TabSelfNewsFragmentTest {

    private static RecyclerView open(HomeActivity host, int index, int expected) throws Exception {
        TabSelfNewsFragment fragment = new TabSelfNewsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("mIndex", index);
        arguments.putInt("fromType", index + 1);
        fragment.setArguments(arguments);
        // Added with no container id and committed at once, and its view is read on the very next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "self" + index).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.news_self_list);
        // Polls up to 100 times, 50 ms apart, until the adapter holds at least expected rows.
        for (int waited = 0; waited < 100 && list.getAdapter().getItemCount() < expected; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Laid out at a fixed 480 by 4000 px so the RecyclerView creates its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void theTabsListTheirKindOfTheSelfStocksAndOpenANews() throws Exception {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the self stocks of the (anonymous) user, once the app's start has loaded them, and two added
        for (int waited = 0; waited < 100 && !SelfStockManager.getInstance().isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Both adds must succeed; the counts below are the items of these two stocks.
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600000", "浦发银行", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000001", "平安银行", false));

        // all kinds: the five items of the two stocks (the SH600519 report is not theirs)
        RecyclerView all = open(host, 0, 5);
        assertEquals(5, all.getAdapter().getItemCount());
        TextView title = (TextView) all.getChildAt(0).findViewById(R.id.listitem_title);
        assertEquals("浦发银行发布三季度经营情况", title.getText().toString());
        TextView stock = (TextView) all.getChildAt(0).findViewById(R.id.listitem_content_left);
        // The left content line is the tag_news string, then the stock name, a space and its code.
        assertEquals(host.getString(R.string.tag_news) + "浦发银行 SH600000", stock.getText().toString());

        // announcements only
        RecyclerView notices = open(host, 2, 2);
        // Index 2, with fromType 3, narrows the list to the two announcement rows.
        assertEquals(2, notices.getAdapter().getItemCount());

        // The all-kinds list opened first is still laid out, so its first row can be clicked; the
        // detail carries its news_id, S0001.
        all.getChildAt(0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S0001", detail.getStringExtra("news_id"));
    }
}
