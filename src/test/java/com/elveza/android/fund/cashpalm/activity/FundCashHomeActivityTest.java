/*
 * Checks the cash home as it looks signed out. A blank host activity calls
 * FundNavigator.startCashHome, the recorded intent is checked to target FundCashHomeActivity, and
 * that intent then starts the real page. After the page is set up, the test expects the new-user
 * fragment in the content area and its recharge button text.
 */
package com.elveza.android.fund.cashpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.FundNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The cash account's home as the fund navigator opens it: signed out, it shows the new-user page,
 * whose button asks to recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashHomeActivityTest {

    @Test
    public void signedOutTheNewUserPageShows() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The plain Activity exists only as a context for the navigator call, so that the
        // navigator's own intent is the one tested.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FundNavigator.startCashHome(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FundCashHomeActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<FundCashHomeActivity> controller = Robolectric.buildActivity(FundCashHomeActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashHomeActivity page = controller.setup().get();
        // Advancing the clock 300 ms runs delayed posts, so the fragment chosen for the signed-out
        // state has been committed before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The fragment is read from the s_content container, so the check covers the fragment
        // placed there, not merely one that exists.
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.s_content);
        assertTrue(String.valueOf(shown), shown instanceof FundCashHmNewerFragment);
        assertEquals("点此去充值", ((TextView) page.findViewById(R.id.charge)).getText().toString());
    }
}
