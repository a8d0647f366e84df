/*
 * Opens the introduction page by class name, after pushing a back-stack record that points at the
 * home. The test checks that the page holds the new-user fragment, then clicks its back button and
 * expects the page to be finishing. The back stack is static, so it is reset after the test.
 */
package com.elveza.android.fund.cashpalm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash account's introduction, opened by name as the user page's link does: it holds the
 * new-user page, whose back button closes the introduction through the back stack.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashIntroActivityTest {

    @After
    public void restore() {
        // The record pushed below would otherwise stay on the shared static stack for later tests.
        ActivityBackStack.resetStack();
    }

    @Test
    public void itHoldsTheNewUserPageWhoseBackClosesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Bundle from = new Bundle();
        from.putString("back2", FundCashHomeActivity.class.getName());
        // The record's "back2" names the home, giving the back button a stack entry to resolve
        // when the page closes.
        ActivityBackStack.pushRecord(from);

        // Naming the class by string matches how the page's link opens it.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.fund.cashpalm.activity.FundCashIntroActivity");
        ActivityController<FundCashIntroActivity> controller = Robolectric.buildActivity(FundCashIntroActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashIntroActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment is found through the newer_for_intro container, so this is the embedded
        // new-user page.
        Fragment newer = page.getSupportFragmentManager().findFragmentById(R.id.newer_for_intro);
        assertTrue(String.valueOf(newer), newer instanceof FundCashHmNewerFragment);

        page.findViewById(R.id.back).performClick();
        // Idling runs any work the click posts before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
