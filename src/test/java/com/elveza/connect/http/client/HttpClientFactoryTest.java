/*
 * Initialises HttpClientFactory with the test application, takes its ApiService and sends real
 * requests to StubServer, checking status codes and String bodies. The first test posts memo.txt
 * and then queries it, so its steps must run in that order. The second test only takes the service
 * from the factory and expects a missing file to come back as 404.
 */
package com.elveza.connect.http.client;

import static org.junit.Assert.assertEquals;

import com.elveza.sdk.http.ApiService;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * The shared Retrofit of HttpClientFactory, through the app's ApiService, against the servers'
 * stand-in: whole URLs in an encoded path, String replies and String bodies as plain text.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientFactoryTest {

    @Test
    public void getsFilteredPageAndPostsPlainText() throws Exception {
        StubServer server = StubServer.shared();
        HttpClientFactory.init(RuntimeEnvironment.getApplication(), true, false, false);
        ApiService api = HttpClientFactory.getService(ApiService.class);

        Map<String, Object> params = new HashMap<>();
        params.put("q", "market");
        params.put("page", "2");
        params.put("size", "1");
        // q, page and size are sent as query parameters. The expected reply is one JSON line: the
        // single entry on page 2 at a page size of 1.
        Response<String> page = api.getQuery(server.baseUrl() + "/data/notice.txt", params,
                new HashMap<String, String>()).execute();
        assertEquals(200, page.code());
        assertEquals("{\"id\":3,\"title\":\"new fund listed\",\"type\":\"market\"}\n", page.body());

        // The String body is posted as plain text including its newline, and the server
        // acknowledges with status 0.
        Response<String> stored = api.postBody(server.baseUrl() + "/data/memo.txt", "a b\nc d",
                new HashMap<String, String>()).execute();
        assertEquals("{\"status\":0}", stored.body());
        Map<String, Object> q = new HashMap<>();
        q.put("q", "c");
        // Querying the posted file for "c" returns only its second line, "c d", which shows the
        // text was stored as sent.
        assertEquals("c d\n", api.getQuery(server.baseUrl() + "/data/memo.txt", q,
                new HashMap<String, String>()).execute().body());
    }

    @Test
    public void missingFileIsNotSuccessful() throws Exception {
        StubServer server = StubServer.shared();
        ApiService api = HttpClientFactory.getService(ApiService.class);
        Response<String> r = api.getQuery(server.baseUrl() + "/data/none.txt",
                new HashMap<String, Object>(), new HashMap<String, String>()).execute();
        // A missing file comes back as a Response with code 404 rather than as a thrown exception.
        assertEquals(404, r.code());
    }
}
