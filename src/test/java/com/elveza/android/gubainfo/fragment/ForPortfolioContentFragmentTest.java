/*
 * Opens RealPortfolioDetailActivity with the intent IntentFactory builds for portfolio 80002001.
 * It then searches the whole fragment tree, child managers included, until a
 * PostReplyList4PortfolioFragment is found. After that it checks that a
 * ForPortfolioContentFragment is also somewhere in the tree and reads the reply texts through
 * PostReplyList4GubaFragmentTest.replies.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.elveza.android.util.AppContext;
import com.elveza.android.gubainfo.replylist.PostReplyList4GubaFragmentTest;
import com.elveza.android.gubainfo.replylist.PostReplyList4PortfolioFragment;
import com.elveza.android.porfolio.app.activity.RealPortfolioDetailActivity;
import com.elveza.android.intent.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * A real portfolio's comments (ForPortfolioContentFragment, which the portfolio's detail page loads
 * by class name once the portfolio is read): its reply list (PostReplyList4PortfolioFragment) shows
 * the comments the guba server's stand-in keeps for that portfolio.
 */
@RunWith(RobolectricTestRunner.class)
public class ForPortfolioContentFragmentTest {

    @Before
    public void setUp() {
        // Initialises the application context before the activity is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first, pre-order search that returns the first fragment of the given type, or null. It
     * looks into a fragment's child manager only when the fragment has a host, so fragments that
     * are not attached are skipped.
     */
    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            // Recursion covers nested fragments, such as a reply list inside the content fragment
            // inside the activity.
            Fragment inner = fragment.getHost() == null ? null : find(fragment.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void thePortfolioPageShowsItsCommentsFromTheGuba() throws Exception {
        RealPortfolioDetailActivity activity = Robolectric.buildActivity(RealPortfolioDetailActivity.class,
                IntentFactory.createRealPortfolioIntent("80002001")).setup().get();
        Fragment replies = null;
        // Waits up to 200 × 50 ms, about ten seconds, re-searching the tree after each idle,
        // because the nested fragments appear only after asynchronous work.
        for (int i = 0; i < 200 && replies == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            replies = find(activity.getSupportFragmentManager().getFragments(), PostReplyList4PortfolioFragment.class);
        }
        assertTrue(find(activity.getSupportFragmentManager().getFragments(), ForPortfolioContentFragment.class) != null);
        // Two comments, in the order the reply list shows them.
        assertEquals(Arrays.asList("加仓白酒，等旺季", "组合回撤控制得不错"), PostReplyList4GubaFragmentTest.replies(replies));
    }
}
