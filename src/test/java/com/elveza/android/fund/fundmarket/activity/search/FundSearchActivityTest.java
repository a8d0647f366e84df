/*
 * Checks with Robolectric that the title-bar right button of FundMarketRankActivity starts
 * FundSearchActivity. It also checks that the search page built from that same intent shows its
 * search box and a pager of ten result fragments in a fixed order. The rank activity is set up
 * from an intent that FundMarketRankActivityTest.route builds, and the main looper is drained.
 * findTitleBar then walks the decor view to reach the title bar to click. Before the search
 * activity is built, the upload service is created and its binder is registered with the
 * application shadow, so a bind on that intent gets that binder.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.LinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund search as the ranking screen's search button opens it: it shows the search box and the
 * result pages, one for each kind of result.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSearchActivityTest {

    /**
     * Depth-first search that checks a view before its children and visits the children in index
     * order, returning the first GTitleBar it meets. It returns null when no view in the tree is
     * one, which includes a leaf view that isn't a GTitleBar.
     */
    private static GTitleBar findTitleBar(View view) {
        if (view instanceof GTitleBar) {
            return (GTitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GTitleBar found = findTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRankingSearchButtonOpensTheSearch() throws Exception {
        Intent rankIntent = com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivityTest.route("rankhome?SYLID=Z&FUNDTYPE=all");
        FundMarketRankActivity rank = Robolectric.buildActivity(FundMarketRankActivity.class, rankIntent).setup().get();
        // Drains the tasks posted to the main looper during setup, so the rank page's posted work
        // has run before the title bar is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        GTitleBar titleBar = findTitleBar(rank.getWindow().getDecorView());
        assertNotNull(titleBar);
        titleBar.getRightButton().performClick();
        // The intent the click started; the search activity is built from this very intent, so any
        // extras the rank page put on it reach the search page.
        Intent started = shadowOf(rank).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FundSearchActivity.class.getName(), started.getComponent().getClassName());

        // As on a device, the search's upload service binds with its own binder.
        Intent serviceIntent = new Intent(RuntimeEnvironment.getApplication(), FundSearchUploadService.class);
        FundSearchUploadService service = Robolectric.buildService(FundSearchUploadService.class, serviceIntent).create().get();
        // Registers the service's own onBind result for this intent, so a bindService on it during
        // the search page's setup is answered with that binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new ComponentName(RuntimeEnvironment.getApplication(), FundSearchUploadService.class), service.onBind(serviceIntent));
        FundSearchActivity page = Robolectric.buildActivity(FundSearchActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_edittext).getVisibility());
        // The result pages: all, funds, and the other kinds the search lists.
        assertTrue(((ViewPager) page.findViewById(R.id.f_search_results)).getAdapter().getCount() > 1);
        // The same adapter as on the line above, cast to FragmentPagerAdapter so that getItem can
        // be asked for each page's fragment.
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.f_search_results)).getAdapter();
        java.util.List<Class<?>> kinds = new java.util.ArrayList<Class<?>>();
        for (int i = 0; i < pages.getCount(); i++) {
            kinds.add(pages.getItem(i).getClass());
            // Every page after the first must be a FundSearchFragment; index 0, the all-results
            // page, is exempt from this check.
            assertTrue(i == 0 || pages.getItem(i) instanceof FundSearchFragment);
        }
        // The lists are compared element by element, so adding, dropping or reordering a result
        // page in the activity means changing this list too.
        assertEquals(java.util.Arrays.asList(FundSearchAllFragment.class, FundSearchFundFragment.class, FundSearchCompositeFragment.class,
                FundSearchStockFragment.class, FundSearchBarFragment.class, FundSearchUserInfoFragment.class, FundSearchNewsFragment.class,
                FundSearchTopicFragment.class, FundSearchCaifuhaoFragment.class, FundSearchHighFundFragment.class), kinds);
    }
}
