/*
 * Sends requests through the socket job layer to the quote server that setUp selects, then feeds
 * each answered Job to QuoteResponseParser or TrendResponseParser together with a QuoteData. send
 * blocks the test thread on a latch until the job's success or fail callback runs, and hands back
 * only a job that succeeded. A matching request index makes parsing return true and a different
 * one false. The last trend test parses two replies into the same QuoteData to check where a later
 * batch lands. Each test builds its own QuoteData, so the only shared setup is the server list.
 */
package com.elveza.android.porfolio.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.porfolio.hq.model.PfTimeline;
import com.elveza.android.porfolio.hq.model.QuoteData;
import com.elveza.android.porfolio.hq.request.QuoteRequestBuilder;
import com.elveza.android.porfolio.hq.request.TrendRequestBuilder;
import com.elveza.android.porfolio.hq.response.QuoteResponseParser;
import com.elveza.android.porfolio.hq.response.TrendResponseParser;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The simulated trade page's quote requests (5056 price board, 5066 minute line) sent to the quote
 * socket stand-in, and their parsers' rules: the request index, fields kept from earlier replies,
 * and where a later minute batch is placed.
 */
@RunWith(RobolectricTestRunner.class)
public class PfQuoteParsersTest {

    @Before
    public void pointServerListAtStandIn() throws Exception {
        // Runs before each test: AppContext gets the application, and
        // QuoteStandIn.pointServerListAtIt directs the socket jobs below to its server.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    private static Job send(Converter<DataMap, byte[]> protocol, DataMap param) throws Exception {
        // The count is one, so whichever callback runs first releases the wait. Success stores the
        // job before counting down, while failure only counts down, so after a failure answered
        // stays null.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Job> answered = new AtomicReference<>();
        SocketJobBuilder.create(protocol, "test-pf-quote")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        answered.set(job);
                        done.countDown();
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        done.countDown();
                    }
                })
                .build().start();
        // Fails the test if neither callback runs within 20 seconds; the next check fails it if
        // the job failed.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull("the stand-in answered", answered.get());
        return answered.get();
    }

    @Test
    public void aQuoteReplyOfTheSameIndexFillsPricesAndFiveLevels() throws Exception {
        // Index 7 is requested and 7 is passed to parseQuote, so the reply is accepted.
        Job job = send(new Protocol5056Fields(), QuoteRequestBuilder.newRequest(7, "SH600000", PushType.REQUEST));
        QuoteData data = new QuoteData();
        assertTrue(QuoteResponseParser.parseQuote(job, data, 7));
        // quote/tradeboard.txt: SH600000,2,1010,1023,1012,1030,1005,1024;...,300;...,1023;...,400;...
        assertEquals(2, data.status);
        assertEquals(1010, data.prevClose);
        assertEquals(1023, data.latest);
        assertEquals(1030, data.high);
        assertEquals(1024, data.fivePrices.sell1Price);
        assertEquals(300, data.fivePrices.sell1Volume);
        // Each side's fifth level sits four units from its first: sell goes from 1024 to 1028 and
        // buy from 1023 to 1019.
        assertEquals(1028, data.fivePrices.sell5Price);
        assertEquals(1023, data.fivePrices.buy1Price);
        assertEquals(400, data.fivePrices.buy1Volume);
        assertEquals(1019, data.fivePrices.buy5Price);
    }

    @Test
    public void theChartRangeOfAStockWithoutPriceLimitsSpansTheDayHighAndLow() throws Exception {
        Job job = send(new Protocol5056Fields(), QuoteRequestBuilder.newRequest(7, "SH600000", PushType.REQUEST));
        QuoteData data = new QuoteData();
        assertTrue(QuoteResponseParser.parseQuote(job, data, 7));
        // With zero limits, dealHqData takes the range from the day's high and low, and lastIndex
        // -1 marks a line with no points.
        data.limitUp = 0;
        data.limitDown = 0;
        data.trend = new PfTimeline();
        data.trend.lastIndex = -1;
        QuoteHelper.dealHqData(data, new Stock("SH600000", "浦发银行"));
        // high 1030, low 1005 (quote/tradeboard.txt), no minute points yet
        assertEquals(1030, data.trend.maxPrice);
        assertEquals(1005, data.trend.minPrice);
    }

    @Test
    public void aQuoteReplyOfAnotherIndexChangesNothing() throws Exception {
        Job job = send(new Protocol5056Fields(), QuoteRequestBuilder.newRequest(3, "SH600000", PushType.REQUEST));
        QuoteData data = new QuoteData();
        // Requested with index 3 but parsed as 4, so the result is false and the fresh QuoteData
        // keeps latest 0 and no five levels.
        assertFalse(QuoteResponseParser.parseQuote(job, data, 4));
        assertEquals(0, data.latest);
        assertNull(data.fivePrices);
        // A null QuoteData gives false even when the index matches.
        assertFalse(QuoteResponseParser.parseQuote(job, null, 3));
    }

    @Test
    public void theFirstMinuteReplySizesTheLineAndFillsItInOrder() throws Exception {
        // Index 5, asked from row 0 of the day's minute line.
        Job job = send(new Protocol5066Fields(), TrendRequestBuilder.newRequest(5, "SH600000", 0, PushType.REQUEST));
        QuoteData data = new QuoteData();
        assertTrue(TrendResponseParser.parseTrend(job, data, 5));
        // quote/minute.txt holds 40 rows of SH600000, from 09:30 (price 10.12)
        assertEquals(40, data.trend.pointCount);
        assertEquals(40, data.trend.points.length);
        // Times are hhmm integers (09:30 becomes 930, the next minute 931), and prices are
        // integers (10.12 becomes 1012).
        assertEquals(930, data.trend.points[0].time);
        assertEquals(1012, data.trend.points[0].price);
        assertEquals(931, data.trend.points[1].time);
        // lastIndex is the last filled slot: with 40 points it is 39.
        assertEquals(39, data.trend.lastIndex);
        // The same reply parsed under index 6 is refused.
        assertFalse(TrendResponseParser.parseTrend(job, data, 6));
    }

    @Test
    public void aLaterBatchOverwritesFromThePointOfItsFirstTime() throws Exception {
        QuoteData data = new QuoteData();
        assertTrue(TrendResponseParser.parseTrend(
                send(new Protocol5066Fields(), TrendRequestBuilder.newRequest(5, "SH600000", 0, PushType.REQUEST)), data, 5));
        // Slots 30 and 39 are set to 1 and 2, so a value above 2 there afterwards shows the later
        // batch overwrote them.
        data.trend.points[30].price = 1;
        data.trend.points[39].price = 2;
        // asked from row 30: the stand-in sends rows 30 to 39, whose first time stands in slot 30
        Job later = send(new Protocol5066Fields(), TrendRequestBuilder.newRequest(5, "SH600000", 30, PushType.REQUEST));
        assertTrue(TrendResponseParser.parseTrend(later, data, 5));
        // The array keeps its 40 slots: the second batch writes into it without growing it, and
        // lastIndex stays at 39.
        assertEquals(40, data.trend.points.length);
        assertTrue(data.trend.points[30].price > 2);
        assertTrue(data.trend.points[39].price > 2);
        assertEquals(39, data.trend.lastIndex);
    }
}
