/*
 * Runs the holdings and adjustment loaders of a portfolio, and reads each result through the
 * Recorder defined in RankItemPagedLoaderTest. Each test registers a loader with a fresh
 * RequestManager and calls a start method. It then polls with await until the Recorder's last
 * field is set, and checks the loader's data list. The paging test sets last back to null between
 * refresh and more, so the second wait cannot return at once on the earlier value. setUp runs
 * AppContext.init before it builds the RequestManager, and tearDown releases the manager after
 * each test.
 */
package com.elveza.android.porfolio.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.display.request.RequestManager;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.PfAdjustItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The loaders of a portfolio's holdings and adjustments, over the portfolio servers' stand-in:
 * holdings page 20 at a time, adjustments can be narrowed to buys or sells, the holdings after one
 * adjustment name the adjusted stock, and an unknown portfolio reaches the error callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldAndAdjustLoadersTest {

    /**
     * One manager per test; each loader has to be added to it with addHandler before its start
     * method is called.
     */
    private RequestManager manager;

    @Before
    public void setUp() {
        // Runs before the RequestManager is built, so the manager and its loaders find the
        // application context already set.
        AppContext.init(RuntimeEnvironment.getApplication());
        manager = new RequestManager();
    }

    @After
    public void tearDown() {
        // Releases the manager and the handlers added to it, so a test's loaders cannot call back
        // into the next test.
        manager.release();
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, about 5 seconds in all, and idles the main looper
     * each round so callbacks posted there are run. On timeout it returns quietly with last still
     * null, and the assertion that follows reports the failure.
     */
    private static void await(RankItemPagedLoaderTest.Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 100 && recorder.last == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void holdingsPageTwentyAtATime() throws Exception {
        RankItemPagedLoaderTest.Recorder recorder = new RankItemPagedLoaderTest.Recorder();
        // The first page of this account's holdings is 20 rows with more to come; the second
        // brings 3, for 23 in all.
        HoldItemPagedLoader loader = new HoldItemPagedLoader("80001000", recorder);
        manager.addHandler(loader);
        loader.startRefresh();
        await(recorder);
        assertEquals("refresh", recorder.last);
        assertTrue(recorder.hasMore);
        assertEquals(20, loader.getDataList().size());

        // Cleared so that await waits for the callback of startMore rather than seeing "refresh"
        // again.
        recorder.last = null;
        loader.startMore();
        await(recorder);
        assertEquals("more", recorder.last);
        assertFalse(recorder.hasMore);
        // The more page is appended to the refresh page, 20 + 3 = 23, and hasMore is false after
        // the last page.
        assertEquals(23, loader.getDataList().size());
    }

    @Test
    public void adjustmentsCanBeNarrowedToOneSide() throws Exception {
        RankItemPagedLoaderTest.Recorder all = new RankItemPagedLoaderTest.Recorder();
        AdjustItemPagedLoader every = new AdjustItemPagedLoader("80001000", all);
        manager.addHandler(every);
        every.startRefresh();
        await(all);
        assertEquals(3, every.getDataList().size());

        RankItemPagedLoaderTest.Recorder sells = new RankItemPagedLoaderTest.Recorder();
        // The "2" filter keeps one of the three adjustments that the unfiltered loader returned
        // above.
        AdjustItemFilteredLoader filtered = new AdjustItemFilteredLoader("80001000", "2", sells);
        manager.addHandler(filtered);
        filtered.startRefresh();
        await(sells);
        assertEquals(1, filtered.getDataList().size());
        PfAdjustItem sell = filtered.getDataList().get(0);
        assertEquals("浦发银行", sell.getStkName());
    }

    @Test
    public void theHoldingsAfterAnAdjustmentNameTheStock() throws Exception {
        RankItemPagedLoaderTest.Recorder recorder = new RankItemPagedLoaderTest.Recorder();
        PfAdjustDetailLoader loader = new PfAdjustDetailLoader(recorder);
        // The four values are stock name, market code, full code and date; the listener below gets
        // the same values back.
        loader.setParams("贵州茅台", "600519", "SH600519", "20261214");
        // A one-slot array, so the anonymous listener can write a result that the test reads after
        // the wait.
        final String[] header = new String[1];
        // The listener is registered before startRefresh, and the header it builds joins name,
        // full code and date with spaces.
        loader.handleEvent(new PfAdjustDetailLoader.OnStockInfoListener() {
            @Override
            public void onStockInfo(String stkName, String stkMktCode, String fullCode, String date) {
                header[0] = stkName + " " + fullCode + " " + date;
            }
        });
        manager.addHandler(loader);
        loader.startRefresh();
        await(recorder);
        assertEquals("refresh", recorder.last);
        assertEquals(2, loader.getDataList().size());
        assertEquals("贵州茅台 SH600519 20261214", header[0]);
    }

    @Test
    public void anUnknownPortfolioReachesTheErrorCallback() throws Exception {
        RankItemPagedLoaderTest.Recorder recorder = new RankItemPagedLoaderTest.Recorder();
        // The account id is set before startRefresh, and the request reaches onError rather than
        // onSuccess for this account.
        HoldItemRequest loader = new HoldItemRequest(recorder);
        loader.setAccountId("99999999");
        manager.addHandler(loader);
        loader.startRefresh();
        await(recorder);
        assertEquals("error", recorder.last);
        // The Recorder keeps the code passed to onError, and this case must give -1.
        assertEquals(-1, recorder.errorCode);
    }
}
