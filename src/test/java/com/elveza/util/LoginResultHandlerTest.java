/*
 * Calls LoginResultHandler.handleLoginResult with an activity built from a chosen intent and a
 * JSON login reply. The test then reads the stored values from AccountManager.user and the
 * activity's result through its Robolectric shadow. AccountManager.user is static, so each test
 * checks only the UID it just stored.
 */
package com.elveza.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.account.AccountManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A login result is stored on the current user; a login asked for by the SDK hands the page it came
 * from back to the caller as the activity's result.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginResultHandlerTest {

    @Test
    public void sdkLoginReturnsTheBackUrlAndKeepsTheTokens() throws Exception {
        Intent intent = new Intent()
                .putExtra("loginRequestFromSDK", true)
                .putExtra("BACK_TO_FLAG", 7)
                .putExtra("EXTRA_URI", "dfcft://quicktrade?stock_code=600000");
        // create() alone is enough here, since the outcome depends only on the launching intent's
        // extras: the loginRequestFromSDK flag and EXTRA_URI.
        Activity activity = Robolectric.buildActivity(Activity.class, intent).create().get();

        LoginResultHandler.handleLoginResult(activity,
                new JSONObject().put("UID", "u-42").put("CToken", "ct-1").put("UToken", "ut-1"));

        assertEquals("u-42", AccountManager.user.getUID());
        assertEquals("ct-1", AccountManager.user.getCToken());
        assertEquals("ut-1", AccountManager.user.getUToken());
        // With the SDK flag set, the result is RESULT_OK, and the result intent carries the
        // original EXTRA_URI unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("dfcft://quicktrade?stock_code=600000",
                shadowOf(activity).getResultIntent().getStringExtra("EXTRA_URI"));
    }

    @Test
    public void loginNotFromSdkSetsNoResult() throws Exception {
        Intent intent = new Intent().putExtra("EXTRA_URI", "dfcft://selfstock");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).create().get();

        // Only UID is given. Without the SDK flag, the result stays RESULT_CANCELED, the
        // activity's default.
        LoginResultHandler.handleLoginResult(activity, new JSONObject().put("UID", "u-7"));

        assertEquals("u-7", AccountManager.user.getUID());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
