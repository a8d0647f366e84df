/*
 * Checks ReqPackage's three helpers against each other: createReqUrl joins a base and a map, while
 * getEndUrl and getParams split such an address back. The second test pins the edge rules: only
 * the first "?" and each pair's first "=" split, pairs without a key or without "=" are dropped,
 * and an address with no "?" has no endpoint and no parameters.
 */
package com.elveza.android.gubainfo.network.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A guba request address splits at its first "?" into the endpoint and its parameters, and one
 * built from a map reads back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ReqPackageTest {

    @Test
    public void builtAddressReadsBack() {
        // A LinkedHashMap keeps insertion order, so the joined query is predictable, code before
        // ps.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("code", "600000");
        params.put("ps", "20");
        String url = ReqPackage.createReqUrl("http://guba.test/list", params);
        assertEquals("http://guba.test/list?code=600000&ps=20", url);
        assertEquals("http://guba.test/list", ReqPackage.getEndUrl(url));
        Map<String, Object> read = ReqPackage.getParams(url);
        assertEquals("600000", read.get("code"));
        assertEquals("20", read.get("ps"));
    }

    @Test
    public void onlyTheFirstMarksAndEqualsSplit() {
        // Traced: "k=a=b" gives k mapped to "a=b"; "=x" has an empty key and "flag" has no "=", so
        // neither is kept; "q=1?2" keeps its later "?" in the value, leaving two entries.
        Map<String, Object> read = ReqPackage.getParams("http://guba.test/a?k=a=b&=x&flag&q=1?2");
        assertEquals("a=b", read.get("k"));
        assertEquals("1?2", read.get("q"));
        assertEquals(2, read.size());
        assertNull(ReqPackage.getEndUrl("http://guba.test/a"));
        assertTrue(ReqPackage.getParams("http://guba.test/a").isEmpty());
        // An empty map still gets the "?" appended to the base.
        assertEquals("http://guba.test/a?", ReqPackage.createReqUrl("http://guba.test/a", new java.util.HashMap<String, String>()));
    }
}
