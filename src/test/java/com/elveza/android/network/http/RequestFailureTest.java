/*
 * Plain JUnit tests on RequestFailure, with no Robolectric runner. The first checks that setting
 * params turns a GET into a POST whose body is the params' UTF-8 bytes. The second passes a UTF-8
 * stream through NetworkResponse.parse and checks which request fields the reply copies.
 */
package com.elveza.android.network.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The guba text request: a form body makes a POST in its encoding, and the reply keeps its type. */
public class RequestFailureTest {

    @Test
    public void formBodyIsSentInTheRequestEncoding() throws Exception {
        RequestFailure req = new RequestFailure("http://localhost/UserCfgSet.aspx?a=1");
        // A query string in the URL is not a body: with no params the request is a GET with null
        // data and length 0.
        assertFalse(req.isPost());
        assertNull(req.getData());
        assertEquals(0, req.getLength());

        req.params = "b=股吧";
        assertTrue(req.isPost());
        assertArrayEquals("b=股吧".getBytes("UTF-8"), req.getData());
        // The Chinese characters make the byte count differ from the character count, so this
        // shows the length counts encoded bytes.
        assertEquals("b=股吧".getBytes("UTF-8").length, req.getLength());
        assertEquals(Request2.TYPE_BINARY, req.getType());
    }

    @Test
    public void replyCarriesTheRequestTypeAndIsReadInTheRequestEncoding() throws Exception {
        RequestFailure req = new RequestFailure("http://localhost/MessageGet.aspx?a=1", true, true);
        req.requestType = 1042;
        NetworkResponse resp = new NetworkResponse(req);
        // parse gets null as its first argument and false as its last. The reply must carry
        // requestType 1042 as both requestId and code.
        resp.parse(null, new ByteArrayInputStream("{\"rc\":1,\"me\":\"股吧\"}".getBytes("UTF-8")), req, false);

        assertEquals(1042, resp.requestId);
        assertEquals(1042, resp.code);
        assertEquals("{\"rc\":1,\"me\":\"股吧\"}", resp.content);
        assertEquals("http://localhost/MessageGet.aspx?a=1", resp.url);
    }
}
