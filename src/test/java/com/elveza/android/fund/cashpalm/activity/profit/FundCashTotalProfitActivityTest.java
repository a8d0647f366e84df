/*
 * Opens the total-profit page with a home bean parsed from JSON, reads back the three profit
 * texts, then clicks the unpaid row and checks the intent it fires. The login and newcomer flags
 * are static. Their values are saved when the test instance is built and written back after the
 * test, so other tests do not see them changed.
 */
package com.elveza.android.fund.cashpalm.activity.profit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The total-profit page, opened as the cash home opens it (its bean in "cashHomeBean"): total,
 * settled and unpaid profit come from the bean's total, sum and floating benefit, grouped; the
 * unpaid row opens the estimate page with the same bean.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashTotalProfitActivityTest {

    /**
     * JUnit builds a fresh instance for each test method, so this captures the flag just before
     * that test runs.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;

    @After
    public void restore() {
        // Logs out through the manager first, then sets the static flag directly to the value
        // saved before the test.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    @Test
    public void showsTheBeansProfitsAndTheUnpaidRowOpensTheEstimate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        // Only the three benefit fields are set. The page is expected to turn 12345.6 into
        // 12,345.60, 12000 into 12,000.00 and 345.6 into 345.60, grouped and with two decimals.
        FundCashHomeBean home = new Gson().fromJson(
                "{\"TotalBenefit\":\"12345.6\",\"SumBenefit\":\"12000\",\"FloatBenefit\":\"345.6\"}", FundCashHomeBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cashHomeBean", home);
        Intent intent = new Intent(app, FundCashTotalProfitActivity.class).putExtras(bundle);
        ActivityController<FundCashTotalProfitActivity> controller = Robolectric.buildActivity(FundCashTotalProfitActivity.class, intent);
        // The theme is applied to the activity before setup() runs onCreate through onResume, so
        // the layout is inflated under an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashTotalProfitActivity page = controller.setup().get();
        assertEquals("12,345.60", ((TextView) page.findViewById(R.id.total_profit)).getText().toString());
        assertEquals("12,000.00", ((TextView) page.findViewById(R.id.over_profit)).getText().toString());
        assertEquals("345.60", ((TextView) page.findViewById(R.id.nopay_profit)).getText().toString());

        // lastClickTime is static, which is why setLong gets a null target. Setting it to 0 keeps
        // the click below from being judged against a click time left over from earlier work.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // Drops any intents already recorded, so the next one read is the one the click fires.
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.nopay_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FundCashEstimateProfitActivity.class.getName(), next.getComponent().getClassName());
        // The estimate page gets the same bean, so its float benefit is still the raw string 345.6
        // and not the formatted text.
        assertEquals("345.6", ((FundCashHomeBean) next.getExtras().getSerializable("cashHomeBean")).getFloatBenefit());
    }
}
