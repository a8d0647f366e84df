package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.LinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The pass page as its link opens it (LinkRouter: fund://page/eastmoneyjijin). The stock app it
 * looks for (FundConst.STOCK_APP_PACKAGE) is this app itself, which is installed: the page hands
 * on to that app's launcher and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FundEastMoneyPassActivityTest {

    @Test
    public void theLinkOpensThePageWhichHandsOnToTheStockApp() {
        Application app = RuntimeEnvironment.getApplication();
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_EASTMONEY_JIJIN, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FundEastMoneyPassActivity.CLASS_NAME, started.getComponent().getClassName());

        ActivityController<FundEastMoneyPassActivity> controller = Robolectric.buildActivity(FundEastMoneyPassActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundEastMoneyPassActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        // The launch intent of the stock app is among what the page starts.
        android.content.ComponentName stockApp = page.getPackageManager().getLaunchIntentForPackage(FundConst.STOCK_APP_PACKAGE).getComponent();
        boolean handedOn = false;
        for (Intent next = shadowOf(page).getNextStartedActivity(); next != null; next = shadowOf(page).getNextStartedActivity()) {
            handedOn |= stockApp.equals(next.getComponent());
        }
        assertTrue(handedOn);
    }
}
