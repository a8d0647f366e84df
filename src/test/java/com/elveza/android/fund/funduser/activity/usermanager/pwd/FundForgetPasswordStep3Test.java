/*
 * Starts step 3 and discards every intent started so far. It then clicks button_back and scans the
 * intents started afterwards for one naming FundLoginActivity. Other intents started by the click
 * are skipped, not rejected. The back stack is reset after the test, because the login page may be
 * pushed onto it.
 */
package com.elveza.android.fund.funduser.activity.usermanager.pwd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The last step of the forgotten-password flow, as step 2 opens it once the new password is set:
 * its button goes on to the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundForgetPasswordStep3Test {

    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    @Test
    public void itsButtonOpensTheLoginPage() {
        // Granted before the build so permission checks during setup pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundForgetPasswordStep3.class);
        ActivityController<FundForgetPasswordStep3> controller = Robolectric.buildActivity(FundForgetPasswordStep3.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundForgetPasswordStep3 page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the application's queue of started intents, left from setup or from earlier
        // tests.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Pops the page's queue until it is empty, so no intent from setup is mistaken for one
        // from the click.
        while (shadowOf(page).getNextStartedActivity() != null) { }

        page.findViewById(R.id.button_back).performClick();
        // Runs posted work, in case the click starts the next page through the looper.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(page).getNextStartedActivity();
        // The click may start other pages before the login page, and this loop skips them in
        // order. If none matches, next ends as null and the assertion below throws a
        // NullPointerException instead of reporting a mismatch.
        while (next != null && !FundLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(FundLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
