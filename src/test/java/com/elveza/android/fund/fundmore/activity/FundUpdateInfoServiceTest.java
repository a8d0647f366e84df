package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.fund.base.HttpListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fund update service (an HttpListenerService) started off the home page first refreshes the
 * user's tokens; with nobody signed in there are no tokens to refresh, so it stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FundUpdateInfoServiceTest {

    @Test
    public void withoutASignedInUserTheTokenRefreshStopsTheService() {
        HttpListenerService service = Robolectric.buildService(FundUpdateInfoService.class, new Intent())
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
