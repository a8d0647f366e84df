/*
 * Loads a virtual portfolio's order lists, its charts and its push state through the request
 * classes, after PortfolioConfig.baseUrl has been set to StubServer's base URL. The list loaders
 * report through the shared Recorder and are polled with await. PfPushStateLoader instead takes a
 * DataCallback and is polled on its own result array. Each test adds its loader to a fresh
 * RequestManager before starting it, and tearDown releases that manager.
 */
package com.elveza.android.porfolio.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.display.request.RequestManager;
import com.elveza.android.util.AppContext;
import com.elveza.config.PortfolioConfig;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.PfTodayEntrustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A virtual portfolio's order lists and the stock charts load through PfService from the portfolio
 * server: today's orders page by 20, the cancel list holds only orders still open.
 */
@RunWith(RobolectricTestRunner.class)
public class PfTradeListLoaderTest {

    private RequestManager manager;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Set before any loader is made, so the requests go to this server.
        PortfolioConfig.baseUrl.updateCurrentConfig(StubServer.shared().baseUrl());
        manager = new RequestManager();
    }

    @After
    public void tearDown() {
        manager.release();
    }

    private static void await(RankItemPagedLoaderTest.Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 100 && recorder.last == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void todaysOrdersPageByTwenty() throws Exception {
        RankItemPagedLoaderTest.Recorder recorder = new RankItemPagedLoaderTest.Recorder();
        // Today's orders for this account come back as 20 rows on refresh, then 3 more.
        PfTodayEntrustLoader loader = new PfTodayEntrustLoader("80001000", recorder);
        manager.addHandler(loader);

        loader.startRefresh();
        await(recorder);
        assertEquals("refresh", recorder.last);
        assertTrue(recorder.hasMore);
        assertEquals(20, loader.getDataList().size());

        // Reset so that the wait covers startMore. The callback kind is not asserted after that
        // wait, only hasMore and the size.
        recorder.last = null;
        loader.startMore();
        await(recorder);
        assertFalse(recorder.hasMore);
        // 20 + 3 = 23 rows. Row 0's status text goes with getCanCancel false, and row 1 can be
        // cancelled.
        assertEquals(23, loader.getDataList().size());
        PfTodayEntrustItem first = loader.getDataList().get(0);
        assertEquals("全部成交", first.getZtflag());
        assertFalse(first.getCanCancel());
        assertTrue(loader.getDataList().get(1).getCanCancel());
    }

    @Test
    public void cancelListHoldsOnlyOpenOrdersOfTheAccount() throws Exception {
        RankItemPagedLoaderTest.Recorder recorder = new RankItemPagedLoaderTest.Recorder();
        CancelableOrderRequest request = new CancelableOrderRequest(recorder);
        // The account is set before startRefresh; only this account's open orders are expected.
        request.setAccountId("80001001");
        manager.addHandler(request);

        request.startRefresh();
        await(recorder);
        assertEquals("refresh", recorder.last);
        assertFalse(recorder.hasMore);
        assertEquals(2, request.getDataList().size());
        // Every row carries the same open-order status text, which confirms that filled orders are
        // left out.
        for (PfCancelableOrderItem item : request.getDataList()) {
            assertEquals("未成交", item.getZtflag());
        }
    }

    @Test
    public void chartsListTheHeldStocks() throws Exception {
        RankItemPagedLoaderTest.Recorder recorder = new RankItemPagedLoaderTest.Recorder();
        // Only the data list is checked here: 5 rows, the first of which is stock 600519 with a
        // count of "500".
        ChartsRequest request = new ChartsRequest("164100", recorder);
        manager.addHandler(request);

        request.startRefresh();
        await(recorder);
        assertEquals(5, request.getDataList().size());
        assertEquals("600519", request.getDataList().get(0).getStkCode());
        assertEquals("500", request.getDataList().get(0).getZhCount());
    }

    @Test
    public void pushStateOfThePortfolio() throws Exception {
        // A one-slot holder of an array; it stays null until a callback fires, and that ends the
        // poll below.
        final PfPushState[][] got = new PfPushState[1][];
        PfPushStateLoader loader = new PfPushStateLoader(new DataCallback<PfLDR<PfPushState[]>>() {
            @Override
            public void onSuccess(PfLDR<PfPushState[]> data) {
                got[0] = data.getData();
            }

            @Override
            public void onError(int errorCode, String message) {
                // On error an empty array is stored, so the poll stops and the length check fails
                // with 0 instead of a null pointer.
                got[0] = new PfPushState[0];
            }
        });
        loader.setPfCode("80001001");
        manager.addHandler(loader);
        // This loader is started with startRequest, not startRefresh, and reports once through
        // DataCallback.
        loader.startRequest();
        // Polls got[0] the way await polls the Recorder: up to 100 rounds of 50 ms, idling the
        // main looper.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, got[0].length);
        assertEquals("价值精选", got[0][0].getPfName());
        // The portfolio's one push state is off.
        assertFalse(got[0][0].isOn());
        assertEquals("20240102", got[0][0].getCreateTime());
    }
}
