package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund user-info service (an HttpListenerService), started (not from the home) to refresh the user's tokens: with no
 * signed-in user there are no tokens to refresh, so it stops itself without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FundUpdateInfoServiceTest {

    @Test
    public void withoutTokensItStopsItself() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundUpdateInfoService.class).putExtra("fromHome", false);
        FundUpdateInfoService service = Robolectric.buildService(FundUpdateInfoService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
