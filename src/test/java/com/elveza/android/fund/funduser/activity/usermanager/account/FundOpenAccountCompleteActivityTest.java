/*
 * Opens the result page as a succeeded opening would, with "succeed" true and the tip extras set.
 * It checks that the success layout is shown in place of the failure one and reads the login
 * button's label. It then clicks the button, scans the started intents for the login page, and
 * checks that the result page finishes.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The account opening's result page, opened as a succeeded opening opens it: it shows the success
 * layout with the login button titled from the reply's tip, and the button opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountCompleteActivityTest {

    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    @Test
    public void aSucceededOpeningLeadsToTheLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountCompleteActivity.class);
        intent.putExtra("succeed", true);
        // The title "基金账户" becomes the suffix of the button label "立即登录基金账户". The TipMessage below
        // is not asserted.
        intent.putExtra("TipMessageTitle", "基金账户");
        intent.putExtra("TipMessage", "请用身份证号登录");
        ActivityController<FundOpenAccountCompleteActivity> controller =
                Robolectric.buildActivity(FundOpenAccountCompleteActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountCompleteActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.rlSuccess).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rlFailed).getVisibility());
        Button login = (Button) page.findViewById(R.id.btn_success);
        assertEquals("立即登录基金账户", login.getText().toString());

        login.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // Skips any other started intents until the login one. If none was recorded, the loop ends
        // at null and the following assertion fails on it.
        while (next != null && !FundLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(FundLoginActivity.class.getName(), next.getComponent().getClassName());
        // After the click, the result page is expected to be finishing as well as having opened
        // the login page.
        assertTrue(page.isFinishing());
    }
}
