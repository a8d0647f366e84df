package com.elveza.android.fund.funduser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A fund login's answer, once stored, tells the push requests the customer (PushRequests.setLogin):
 * their header falls back on this saved customer when the account gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAccountHandleUtilLoginPushTest {

    @Test
    public void aLoginSavesTheCustomerForThePushRequests() {
        Application app = RuntimeEnvironment.getApplication();
        String json = "{\"Success\":true,\"Data\":{\"CustomerNo\":\"c7701\",\"CToken\":\"ct\",\"UToken\":\"ut\",\"Risk\":\"3\"}}";

        assertTrue(FundAccountHandleUtil.handleLoginJson(app, "13800000000", json));
        assertEquals("c7701", PushMessageHelper.getSavedCustomerNo());
    }
}
