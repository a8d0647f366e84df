package com.elveza.android.gubainfo.network.resp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.gubainfo.network.bean.CommonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The follow reply's code, message and error are read as sent; a reply that is no JSON still
 * gives an empty result, and no reply gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class RespFollowResultTest {

    @Test
    public void replyIsReadIntoTheCommonFrame() {
        CommonResult result = RespFollowResult.getFollowRequestResult("{\"rc\":1,\"me\":\"followed\",\"error\":\"\"}");
        assertEquals(1, result.getRc());
        assertEquals("followed", result.getMe());

        CommonResult broken = RespFollowResult.getFollowRequestResult("<html>");
        assertEquals(0, broken.getRc());
        assertNull(broken.getMe());

        assertNull(RespFollowResult.getFollowRequestResult(""));
    }
}
