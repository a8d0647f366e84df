/*
 * Checks the navigator's intent and then the page that intent opens. startChangeCard is called on
 * the application context, and the started intent is taken from the shadow application's queue and
 * checked for its target class and its business type. That same intent then builds the activity,
 * whose bank line is asserted. Login is set through AccountManager, so the after-method undoes it.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The change-card page as the bank card's detail page opens it (ChangeCardNavigator.startChangeCard,
 * the submit type): it shows the card being replaced, by bank and last four digits.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardActivityTest {

    /**
     * Read when JUnit builds the instance, before the test logs in, so that logOut can put the
     * static flag back as it was.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        // Resets the login through the same call the test used to set it, then restores the static
        // field to its earlier value.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void theChangeCardPageShowsTheCardBeingReplaced() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        BankInfo card = new BankInfo();
        card.setBankCardNo("6222000011112222");
        card.setBankName("示例银行");
        card.setBankCode("001");
        card.setAccountNo("a01");

        ChangeCardNavigator.startChangeCard(RuntimeEnvironment.getApplication(), "ctx1", card);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FundChangeCardActivity.class.getName(), started.getComponent().getClassName());
        // The business type extra must equal the navigator's requestCode; getIntExtra returns 0 if
        // the extra is missing.
        assertEquals(ChangeCardNavigator.requestCode, started.getIntExtra(ChangeCardNavigator.bussTypeKey, 0));

        ActivityController<FundChangeCardActivity> controller = Robolectric.buildActivity(FundChangeCardActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // For the card number 6222000011112222 the last four digits are 2222, so the line is the
        // bank name, then " | ", then 2222.
        assertEquals("示例银行 | 2222", ((TextView) page.findViewById(R.id.f_change_card_bank)).getText().toString());
    }
}
