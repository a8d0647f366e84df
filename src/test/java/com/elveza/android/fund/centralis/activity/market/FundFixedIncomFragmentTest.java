/*
 * Hosts FundFixedIncomFragment in a bare FragmentActivity. It checks the product list after the
 * first load, and that a refused first request ends loading with no rows. Both tests go through
 * open, which waits on the FundRefreshView board's isLoading flag. The second test points the
 * static UrlConfig.marketUrl at an unreachable port, so the Before and After pair saves and
 * restores that shared field around every test.
 */
package com.elveza.android.fund.centralis.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundFixedListBean;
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
 * The fixed-income page's main fragment (its screen, FundFixedIncomeActivity, holds it in its
 * layout), in a plain host: the first page lists the fixed-income products of the
 * fund market server's stand-in (FundFixedIncomeStub, fund/fixedincome.txt); a failed first
 * request leaves the list's loading board on its error.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedIncomFragmentTest {
    private String marketUrl;

    @Before
    public void keepMarketUrl() {
        marketUrl = UrlConfig.marketUrl;
    }

    @After
    public void restoreMarketUrl() {
        UrlConfig.marketUrl = marketUrl;
    }

    private static View open() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FrameLayout frame = new FrameLayout(host);
        // A generated id gives the frame a container id that no layout resource uses, so add() can
        // target it.
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        FundFixedIncomFragment fragment = new FundFixedIncomFragment();
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
        View page = fragment.getView();
        FundRefreshView board = (FundRefreshView) page.findViewById(R.id.loading_list_board);
        // Polls up to 200 rounds of 50 ms while the board still reports loading, idling the main
        // looper each round so the request's callback can post its result.
        for (int i = 0; i < 200 && board.isLoading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after loading ended, before the caller reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theFirstPageListsTheProducts() throws Exception {
        View page = open();
        ListAdapter adapter = ((ListView) page.findViewById(R.id.rv)).getAdapter();
        ListView list = (ListView) page.findViewById(R.id.rv);
        // ListView wraps header and footer rows into its adapter, so they are subtracted to count
        // product rows only. For the same reason, the first product sits at the index just after
        // the headers.
        assertEquals(4, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("稳利定开债券A", ((FundFixedListBean) adapter.getItem(list.getHeaderViewsCount())).getFUNDNAME());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aFailedFirstRequestStopsTheLoading() throws Exception {
        // A loopback port where nothing listens: the connection is refused.
        UrlConfig.marketUrl = StubServer.shared().baseUrl().replaceFirst(":\\d+$", ":1") + "/fundmarket/";
        // open still returns here, because its loop ends once isLoading turns false, not when rows
        // arrive.
        View page = open();
        FundRefreshView board = (FundRefreshView) page.findViewById(R.id.loading_list_board);
        // isLoading is false, which shows the failure path cleared the loading state rather than
        // leaving it running.
        assertFalse(board.isLoading());
        ListView list = (ListView) page.findViewById(R.id.rv);
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
