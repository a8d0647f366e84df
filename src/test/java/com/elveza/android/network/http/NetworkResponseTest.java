package com.elveza.android.network.http;

import static org.junit.Assert.assertEquals;

import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A TextRequest sent by HttpClient2 to the servers' stand-in comes back as a NetworkResponse
 * with the decoded text and the request's requestId in flags.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkResponseTest {

    @Test
    public void textRequestGetsItsReplyAndFlags() throws Exception {
        StubServer server = StubServer.shared();
        TextRequest request = new TextRequest(server.baseUrl() + "/data/notice.txt?q=system");
        request.requestId = 2316;
        request.responseCharset = "UTF-8";

        ResponseHandler handler = new HttpClient2().execute(request);

        NetworkResponse response = (NetworkResponse) handler;
        assertEquals(200, response.responseCode);
        assertEquals(2316, response.flags);
        assertEquals(2316, response.code);
        assertEquals("{\"id\":2,\"title\":\"maintenance tonight\",\"type\":\"system\"}\n", response.content);
    }
}
