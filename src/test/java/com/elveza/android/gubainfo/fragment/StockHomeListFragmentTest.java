/*
 * Hosts StockHomeListFragment in a plain FragmentActivity with list code 600000 and KIND_ALL, and
 * tracks its progress by the footer text in txt_prg_tip. The first wait ends once the first page
 * is loaded and the footer offers more; the titles are then read in order from the children of
 * ll_root. A click on ll_prg requests the next page, and the test expects the footer's end text
 * with the row count still at 3.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bar's channel of posts (StockHomeListFragment): the bar's posts from the guba server's
 * stand-in, newest first, then a tap on the footer asks for the next page, which has none.
 */
@RunWith(RobolectricTestRunner.class)
public class StockHomeListFragmentTest {

    /**
     * Polls up to 100 rounds of 50 ms; the final assertEquals reports the text that was actually
     * shown if it never arrived.
     */
    private static void idleUntil(TextView tip, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(tip.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, tip.getText().toString());
    }

    @Test
    public void showsTheBarsPostsAndThenNoMore() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockHomeListFragment fragment = new StockHomeListFragment();
        Bundle args = new Bundle();
        // These argument keys must match the ones the fragment reads; 600000 selects the bar whose
        // three posts are expected.
        args.putString("list_code", "600000");
        args.putInt(StockHomeListFragment.TAG_LIST_KIND, StockHomeListFragment.KIND_ALL);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView tip = (TextView) fragment.getView().findViewById(R.id.txt_prg_tip);
        idleUntil(tip, "点击加载更多");
        // Each post is a direct child of ll_root holding its own txt_title, so child order is the
        // order in which the posts are shown.
        LinearLayout rows = (LinearLayout) fragment.getView().findViewById(R.id.ll_root);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        assertEquals(Arrays.asList("新手请教一下", "今天放量了", "银行股估值太低了"), titles);

        fragment.getView().findViewById(R.id.ll_prg).performClick();
        idleUntil(tip, "没有更多了");
        // The empty second page adds no rows.
        assertEquals(3, rows.getChildCount());
    }
}
