/*
 * Sends SortedListProtocol requests through SocketJobBuilder to QuoteSocketStub and checks what
 * comes back. Before each test the stub is given a four-row quotes.txt table, and after each test
 * that table is stored as null. request() assembles the parameter map, and send() starts the job
 * and blocks until either callback fires. The tests cover a market list that is sorted and paged,
 * a list of named codes that is filtered and sorted, and a list type the server answers with an
 * error status.
 */
package com.elveza.android.sdk.net.socket.protocol.p5502;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5501.FieldDefinitions;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.QuoteSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Protocol 5502 through the app's socket job chain against the quote socket stand-in, which sorts
 * and pages the rows of its quote table.
 */
@RunWith(RobolectricTestRunner.class)
public class SortedListProtocolTest {

    private QuoteSocketStub stub;

    @Before
    public void pointAtStandIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        stub = QuoteStandIn.pointServerListAtIt();
        // The tests' expectations show that the second column is the market and the fourth is the
        // precision. Three rows are in market 0 and one is in market 1.
        stub.store("quotes.txt", "SZ000002,0,A,2,100,1\nSH600001,1,B,3,200,2\nSZ000001,0,C,4,300,3\n"
                + "SZ300001,0,D,1,400,4\n");
    }

    @After
    public void restoreTable() {
        // Stores null under the same name, so the table written in pointAtStandIn does not carry
        // over past this test.
        stub.store("quotes.txt", null);
    }

    /**
     * Only the code and precision columns are asked for, so each row comes back with just those
     * two fields. The names are the market id for a market list or stock codes for a named list.
     */
    private static DataMap request(RequestType type, int sortField, SortType order, int start, int count, String... names) {
        DataMap param = new DataMap();
        param.put(SortedListProtocol.protocolFlag, (short) 0);
        param.put(SortedListProtocol.sortId, sortField);
        param.put(SortedListProtocol.sortType, order);
        param.put(SortedListProtocol.startPosition, start);
        param.put(SortedListProtocol.requestCount, count);
        param.put(SortedListProtocol.fieldIdList, Arrays.<Packet2<?, ?>>asList(FieldDefinitions.code, FieldDefinitions.precision));
        param.put(SortedListProtocol.requestType, type);
        param.put(SortedListProtocol.requestData, Arrays.asList(names));
        return param;
    }

    /**
     * Slot 0 gets the response on success and slot 1 gets it on failure. The slot whose callback
     * did not run stays null, which the tests check.
     */
    private static DataMap[] send(DataMap param) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final DataMap[] result = new DataMap[2];
        SocketJobBuilder.create(new SortedListProtocol(), "test-P5502")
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
        // A 20-second bound turns a job that never calls back into a failed assertion instead of a
        // hung test.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void aMarketListComesSortedAndPaged() throws Exception {
        // Market "0", sorted on field 1 in descending order, starting at position 1 and asking for
        // up to 5 rows.
        DataMap[] result = send(request(RequestType.T0_SHI_CHANG, 1, SortType.DESC, 1, 5, "0"));
        assertNull(result[1]);
        DataMap reply = result[0];
        // three rows of market 0, by code descending: SZ300001, SZ000002, SZ000001; the page starts at 1
        assertEquals(Short.valueOf((short) 3), reply.get(SortedListProtocol.totalDataCount));
        // Tracing it: the three market-0 rows sorted descending are SZ300001, SZ000002, SZ000001.
        // Starting at 1 skips the first, so 2 rows return even though 5 were asked for, while the
        // total still counts 3.
        assertEquals(Short.valueOf((short) 2), reply.get(SortedListProtocol.returnDataCount));
        List<DataMap> rows = reply.get(SortedListProtocol.tableData);
        assertEquals(2, rows.size());
        assertEquals("SZ000002", rows.get(0).get(FieldDefinitions.code));
        assertEquals(Integer.valueOf(2), rows.get(0).get(FieldDefinitions.precision));
        assertEquals("SZ000001", rows.get(1).get(FieldDefinitions.code));
        assertEquals(Integer.valueOf(4), rows.get(1).get(FieldDefinitions.precision));
    }

    @Test
    public void namedCodesSortByPrecisionAscending() throws Exception {
        // Sorted on field 2 (precision) ascending. SH600001 has 3 and SZ000001 has 4, so SH600001
        // comes first.
        DataMap reply = send(request(RequestType.T1_ZI_XUAN, 2, SortType.ASC, 0, 10,
                "SZ000001", "SH600001", "XX999999"))[0];
        List<DataMap> rows = reply.get(SortedListProtocol.tableData);
        // the unknown code is left out
        assertEquals(2, rows.size());
        assertEquals("SH600001", rows.get(0).get(FieldDefinitions.code));
        assertEquals("SZ000001", rows.get(1).get(FieldDefinitions.code));
    }

    @Test
    public void aListTypeTheServerDoesNotKnowIsRefused() throws Exception {
        // The failure callback's response carries the frame STATUS, and the success slot stays
        // empty.
        DataMap[] result = send(request(RequestType.T3_SELF_STOCK, 0, SortType.DESC, 0, 5, "BK0001"));
        assertNull(result[0]);
        assertTrue(result[1].get(FrameProtocol.STATUS).isError());
    }
}
