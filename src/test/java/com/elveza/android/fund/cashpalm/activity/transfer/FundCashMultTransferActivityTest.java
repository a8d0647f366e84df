package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.LinkRouter;

import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash account's multi-fund transfer as its link opens it (LinkRouter: fund://page/hqbmultitransfer):
 * without a fund account the link goes to the fund login first (its account key is encrypted by a
 * native library the JVM lacks, so the page is then opened by intent as the login hands on to it);
 * its "说明" opens the transfer help page (q_1055) in the fund's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashMultTransferActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void theLinkOpensTheTransferAndItsHelp() {
        Application app = RuntimeEnvironment.getApplication();
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_HQB_MULTI_TRANSFER, null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", login.getComponent().getClassName());
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundCashMultTransferActivity.class.getName()));

        AccountManager.getInstance().setHasLogined(app, true);
        Intent started = new Intent(app, FundCashMultTransferActivity.class);
        ActivityController<FundCashMultTransferActivity> controller = Robolectric.buildActivity(FundCashMultTransferActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashMultTransferActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView explain = ((GTitleBar) page.findViewById(R.id.titlebar)).getRightButton();
        assertEquals("说明", explain.getText().toString());
        explain.performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertNotNull(help);
        assertTrue(String.valueOf(help.getExtras()), String.valueOf(help.getExtras()).contains("m/q_1055.html?WeixinType="));
    }
}
