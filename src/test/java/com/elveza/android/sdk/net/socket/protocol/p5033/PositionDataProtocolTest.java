/*
 * Stores a five-row deal table in the quote socket stub, sends protocol 5033 through
 * SocketJobBuilder, and checks the decoded header and rows. Each stored row reads code, previous
 * settlement, time, price, volume and three more columns that the expected values tie to side,
 * kind and holdings; teardown removes the table since the stub is shared.
 */
package com.elveza.android.sdk.net.socket.protocol.p5033;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.QuoteSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Protocol 5033 (deals of a futures or options code) through the app's socket job chain against
 * the quote socket stand-in: pages of deals, the positions the protocol gives the rows, and the
 * side, kind and volume it splits out of each row's mixed word.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionDataProtocolTest {

    /**
     * Shared stub; the table stored in it here stays until the teardown removes it.
     */
    private QuoteSocketStub stub;

    @Before
    public void pointAtStandIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        stub = QuoteStandIn.pointServerListAtIt();
        // IF01 has four rows, which the tests find at positions 0 to 3, and IO01 one row that IF01
        // requests must not see.
        stub.store("positiondeals.txt", "IF01,3000,93000,3001,4,1,1,4\nIF01,3000,93001,3002,6,1,3,0\n"
                + "IF01,3000,93002,2999,9,2,2,-9\nIF01,3000,93003,2998,1,2,1,1\nIO01,50,93000,51,1,1,1,1\n");
    }

    @After
    public void restoreTable() {
        // Storing null drops the table, so no other test sees these rows.
        stub.store("positiondeals.txt", null);
    }

    /**
     * Returns a two-slot array: slot 0 holds the success response and slot 1 the fail response, so
     * the caller tells which callback ran by which slot is set.
     */
    private static DataMap[] send(String code, int start, int count) throws InterruptedException {
        DataMap param = new DataMap();
        param.put(PositionDataProtocol.code, code);
        param.put(PositionDataProtocol.startPosition, start);
        // The count goes out as a short, so the int is narrowed here, while the start stays an
        // int.
        param.put(PositionDataProtocol.requestCount, (short) count);
        final CountDownLatch done = new CountDownLatch(1);
        // A plain array is enough: countDown happens before the await returns, so the callback's
        // write is seen after it.
        final DataMap[] result = new DataMap[2];
        SocketJobBuilder.create(new PositionDataProtocol(), "test-P5033")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        result[0] = job.getResponse();
                        done.countDown();
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        result[1] = job.getResponse();
                        done.countDown();
                    }
                })
                .build().start();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void theLatestDealsComeWithTheirPositionsAndSplitWords() throws Exception {
        // Start -1 asks for the latest deals: of the four IF01 rows at positions 0 to 3, the last
        // two come back, oldest first.
        DataMap[] result = send("IF01", -1, 2);
        assertNull(result[1]);
        DataMap reply = result[0];
        // prevSettlement is the 3000 in each IF01 row, and dataPosition 3 is the position of the
        // last IF01 row.
        assertEquals(Integer.valueOf(3000), reply.get(PositionDataProtocol.prevSettlement));
        assertEquals(Integer.valueOf(3), reply.get(PositionDataProtocol.dataPosition));
        List<DataRecord> rows = reply.get(PositionDataProtocol.tableData);
        assertEquals(2, rows.size());
        // the last row sits at dataPosition, the one before it just below
        assertEquals(Integer.valueOf(2), rows.get(0).get(PositionDataProtocol.position));
        assertEquals(Integer.valueOf(3), rows.get(1).get(PositionDataProtocol.position));
        DataRecord closing = rows.get(0);
        assertEquals(Integer.valueOf(93002), closing.get(PositionDataProtocol.time));
        assertEquals(Integer.valueOf(2999), closing.get(PositionDataProtocol.dealPrice));
        assertEquals(Integer.valueOf(9), closing.get(PositionDataProtocol.volume));
        // Row 93002 stores 2 in both the side and the kind columns, read as SELL and PING_CANG,
        // and its holdings column is -9.
        assertEquals(MaiMaiType.SELL, closing.get(PositionDataProtocol.maiMaiType));
        assertEquals(PropertyType.PING_CANG, closing.get(PositionDataProtocol.propertyType));
        assertEquals(Integer.valueOf(-9), closing.get(PositionDataProtocol.holdings));
    }

    @Test
    public void aPageFromAPositionOn() throws Exception {
        // Start 1 with count 2 gives positions 1 and 2; dataPosition is then 2, the last row
        // returned, not the last row of the table.
        DataMap reply = send("IF01", 1, 2)[0];
        List<DataRecord> rows = reply.get(PositionDataProtocol.tableData);
        assertEquals(2, rows.size());
        assertEquals(Integer.valueOf(1), rows.get(0).get(PositionDataProtocol.position));
        // Row 93001 stores 1 and 3 in those columns, read as BUY and HUAN_SHOU.
        assertEquals(PropertyType.HUAN_SHOU, rows.get(0).get(PositionDataProtocol.propertyType));
        assertEquals(MaiMaiType.BUY, rows.get(0).get(PositionDataProtocol.maiMaiType));
        assertEquals(Integer.valueOf(2), reply.get(PositionDataProtocol.dataPosition));
    }

    @Test
    public void aCodeTheServerDoesNotHaveIsRefused() throws Exception {
        // No row has code XX99, so the fail callback runs and the success slot stays null.
        DataMap[] result = send("XX99", -1, 5);
        assertNull(result[0]);
        // The error flag sits on the frame status of the fail response.
        assertTrue(result[1].get(FrameProtocol.STATUS).isError());
    }
}
