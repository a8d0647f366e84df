/*
 * Each call to posts builds a fresh host activity and a pager adapter set to one fund code. It
 * asks the adapter for one tab's fragment and attaches that fragment with commitNow. It then polls
 * until the fragment's list has items and returns their post ids as a string, so each assert runs
 * on a new page.
 */
package com.elveza.android.fund.fundbar.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.elveza.android.fund.fundbar.adapter.FundBarProductAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A fund's bar tabs as FundBarProductActivity's pager builds them (FundBarProductAdapter): "全部"
 * lists the posts about the fund, "精华" its featured ones, newest first, from the
 * community server's stand-in (FundBarStub, fund/fundbar-posts.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarProductListFragmentTest {

    @Test
    public void theTabsListTheFundsPostsAndItsFeaturedOnes() throws Exception {
        // For 110011, tab 0 lists two posts, and for 000001 it lists one.
        assertEquals("[90010001, 90010004]", posts("110011", 0));
        assertEquals("[90010003]", posts("000001", 0));
        // Tab 1 of 110011 gives the same two ids as tab 0, so in this data both of that fund's
        // posts are featured ones.
        assertEquals("[90010001, 90010004]", posts("110011", 1));
    }

    private static String posts(String fund, int tab) throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        FundBarProductAdapter pager = new FundBarProductAdapter(activity.getSupportFragmentManager(), 0);
        // The code is set before getItem is asked for the tab's fragment.
        pager.setFundCode(fund);
        FundBarProductListFragment list = (FundBarProductListFragment) pager.getItem(tab);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Polls for up to 200 × 50 ms = 10 s. A tab with no posts would use the full wait and
        // return "[]".
        for (int i = 0; i < 200 && list.createAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> posts = new ArrayList<String>();
        for (FundBarListBean bean : list.createAdapter().getItems()) {
            posts.add(bean.getPostId());
        }
        return posts.toString();
    }
}
