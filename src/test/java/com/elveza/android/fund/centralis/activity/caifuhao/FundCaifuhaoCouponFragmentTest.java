/*
 * Hosts FundCaifuhaoCouponFragment in a plain FragmentActivity and waits, by turns of real sleep
 * and main-looper idling, for its first request to settle. It then inspects the list rows, the
 * loading board, or the refresh state. One test points the static UrlConfig.appNewsUrl at a closed
 * port, so the field is saved before each test and restored after it.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The caifuhao coupon column (no file of the app opens this fragment), in a plain host:
 * its first page lists column 19's articles from the fund news server's stand-in
 * (FundColumnNewsStub, fund/columnnews.txt); a failed first request shows the board's error, and a
 * reply that reports no success ends the refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCaifuhaoCouponFragmentTest {
    /**
     * Holds the news address as it was before the test, because UrlConfig.appNewsUrl is static and
     * a change made in one test would otherwise carry into later tests.
     */
    private String newsUrl;

    @Before
    public void keepNewsUrl() {
        newsUrl = UrlConfig.appNewsUrl;
    }

    @After
    public void restoreNewsUrl() {
        UrlConfig.appNewsUrl = newsUrl;
    }

    private static View open(boolean untilAdapter) throws InterruptedException {
        return open(new FundCaifuhaoCouponFragment(), untilAdapter);
    }

    /**
     * The fragment is committed with commitNow, so its view exists when the method reads it just
     * below.
     */
    private static View open(FundCaifuhaoCouponFragment fragment, boolean untilAdapter) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The host gets an AppCompat theme before its content is set, because support widgets in
        // the fragment's layout may need AppCompat theme attributes.
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
        View page = fragment.getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        FundRefreshView board = (FundRefreshView) page.findViewById(R.id.loading_board);
        // Advancing the looper clock by 600 ms runs tasks posted with a delay up to that long, for
        // example a deferred first load.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The reply arrives off the main thread, so each turn sleeps 50 ms and then runs posted
        // work, for at most 200 turns (about 10 s). It stops when an adapter appears or, with
        // untilAdapter false, when the board stops loading. On a timeout it returns anyway, and
        // the caller's assertions then fail.
        for (int i = 0; i < 200 && (untilAdapter ? list.getAdapter() == null : board.isLoading()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Creating and binding a holder by hand yields the view for any position, whether or not the
     * RecyclerView has laid it out.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theFirstPageListsTheColumnsArticles() throws Exception {
        View page = open(true);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        assertNotNull(list.getAdapter());
        // Column 19's three articles, and the list's load-more footer.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // The first article's title, its comment count with the 评论 suffix, and its label come from
        // the reply's first entry.
        assertEquals("申购费一折券本周可领", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("12评论", ((TextView) first.findViewById(R.id.share)).getText().toString());
        assertEquals("福利", ((TextView) first.findViewById(R.id.label)).getText().toString());
        // No reviews: the count is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.share).getVisibility());
    }

    @Test
    public void aFailedFirstRequestShowsTheError() throws Exception {
        // A loopback port where nothing listens: the connection is refused.
        UrlConfig.appNewsUrl = StubServer.shared().baseUrl().replaceFirst(":\\d+$", ":1") + "/fundnews/api/AppService/";
        // With untilAdapter false, the wait ends as soon as the board stops loading, which happens
        // on the refused connection.
        View page = open(false);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        FundRefreshView board = (FundRefreshView) page.findViewById(R.id.loading_board);
        // A failed first request leaves the list without an adapter, and the board is no longer in
        // its loading state.
        assertNull(list.getAdapter());
        assertTrue(!board.isLoading());
    }

    @Test
    public void aReplyThatFailsEndsTheRefresh() throws Exception {
        FundCaifuhaoCouponFragment fragment = new FundCaifuhaoCouponFragment();
        // The fragment is kept so its dataCallback can be called directly once the first page has
        // loaded.
        View page = open(fragment, true);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.refresh_layout);
        // The spinner is turned on by hand so the test can see whether a failing reply turns it
        // off.
        refresh.setRefreshing(true);
        // A reply whose Succeed flag is false.
        fragment.dataCallback.onSuccess(new BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean>());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
    }
}
