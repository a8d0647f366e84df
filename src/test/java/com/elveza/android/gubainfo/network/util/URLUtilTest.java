package com.elveza.android.gubainfo.network.util;

import static org.junit.Assert.assertEquals;

import com.elveza.android.gubainfo.network.req.ReqFollowUser;
import com.elveza.android.gubainfo.network.req.ReqPackage;
import com.elveza.android.gubainfo.network.req.ReqSearchUser;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.AppContext;
import com.elveza.config.GubaConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Guba endpoints follow the configured guba address at the moment they are read, with "http://"
 * added to an address without a scheme; requests built on them carry their message type and form
 * body.
 */
@RunWith(RobolectricTestRunner.class)
public class URLUtilTest {

    private String own;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        own = GubaConfig.baseUrl.get();
    }

    @After
    public void tearDown() {
        GubaConfig.baseUrl.updateCurrentConfig(own);
    }

    @Test
    public void endpointFollowsConfiguredAddress() {
        GubaConfig.baseUrl.updateCurrentConfig("guba.test/v3");
        assertEquals("http://guba.test/v3/follow_user", "" + URLUtil.FOLLOW_USER_URL);
        GubaConfig.baseUrl.updateCurrentConfig("https://guba2.test");
        assertEquals("https://guba2.test/follow_user", "" + URLUtil.FOLLOW_USER_URL);
    }

    @Test
    public void requestCarriesTypeAndFormBody() {
        GubaConfig.baseUrl.updateCurrentConfig("guba.test");
        RequestFailure follow = ReqFollowUser.createRequest("u1");
        assertEquals("http://guba.test/follow_user", follow.url);
        assertEquals(2012, follow.requestType);
        assertEquals("followuid=u1", follow.params);

        // The search builds its parameters into the address and sends no form body.
        RequestFailure search = ReqSearchUser.createRequest(20, 1, "abc");
        assertEquals("http://guba.test/guba_search_by_name_newurl", ReqPackage.getEndUrl(search.url));
        assertEquals(null, search.params);
    }
}
