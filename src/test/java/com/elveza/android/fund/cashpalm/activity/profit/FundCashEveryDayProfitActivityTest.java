/*
 * Opens the daily-profit page with no extras, as the yesterday-profit tap does. The test checks
 * the title, the list fragment and the explain button's label. It then clicks that button and
 * checks that FundAdActivity starts with the help-centre title, the help URL and html5type 6.
 * Sign-in state and isNewComer are restored afterwards because they are static.
 */
package com.elveza.android.fund.cashpalm.activity.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The cash account's daily-profit page, opened as the home's yesterday-profit tap opens it (no extras):
 * it is titled in yuan, and its explain button opens the help centre on the profit question.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashEveryDayProfitActivityTest {

    /**
     * Snapshots from before this test, taken when the instance is constructed.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;

    @After
    public void restore() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    @Test
    public void theExplainButtonOpensTheHelpCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The page is opened as a signed-in customer.
        AccountManager.getInstance().setHasLogined(app, true);
        Intent intent = new Intent(app, FundCashEveryDayProfitActivity.class);
        ActivityController<FundCashEveryDayProfitActivity> controller = Robolectric.buildActivity(FundCashEveryDayProfitActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashEveryDayProfitActivity page = controller.setup().get();
        // Pending main-thread work runs before the page's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        GTitleBar titleBar = (GTitleBar) page.findViewById(R.id.tittlebar);
        assertEquals("每日收益（元）", titleBar.getTitleName());
        // The page's layout holds its list fragment.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof FundCashEveryDayProfitFragment);
        assertEquals("说明", titleBar.getRightButton().getText().toString());

        // The static lastClickTime is set to zero through reflection, so no recent click is
        // recorded when performClick runs below.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // Clears starts recorded during setup, so the next started activity is the one the click
        // caused.
        shadowOf(app).clearNextStartedActivities();
        titleBar.getRightButton().performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", help.getComponent().getClassName());
        assertEquals("帮助中心", help.getStringExtra("title"));
        // The help address is helpMobUrl followed by the q_973 page.
        assertEquals(FundApiUrls.helpMobUrl + "m/q_973.html", help.getStringExtra("url"));
        // 0 is the default when the extra is missing, so an intent without html5type fails this
        // check instead of passing.
        assertEquals(6, help.getIntExtra("html5type", 0));
    }
}
