package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fixed-term fund home as its link opens it (LinkRouter: fund://page/dqbhome): the link goes to
 * the fund login first (its account key is encrypted by a native library the JVM lacks, so the page
 * is then opened by intent as the login hands on to it), for a logged-in
 * customer (880012345) whose holdings the fixed-term server's stand-in keeps (FundFixedStub,
 * fund/fixbags.txt): the head shows the totals of the customer's two holdings.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedHomeActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Application app;

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static String awaitText(TextView view, String unlike) throws Exception {
        for (int i = 0; i < 100 && view.getText().toString().equals(unlike); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return view.getText().toString();
    }

    @Test
    public void theLinkOpensTheHomeWithTheCustomersTotals() throws Exception {
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_DQB_HOME, null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", login.getComponent().getClassName());
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundFixedHomeActivity.class.getName()));

        Intent started = new Intent(app, FundFixedHomeActivity.class);

        ActivityController<FundFixedHomeActivity> controller = Robolectric.buildActivity(FundFixedHomeActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFixedHomeActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView total = (TextView) page.findViewById(R.id.fund_all_asserts);
        String before = total.getText().toString();
        assertEquals("6200.50", awaitText(total, before));
        assertEquals("4200.50 元", ((TextView) page.findViewById(R.id.fixed_content_current_desirable)).getText().toString());
        assertEquals("2000.00 元", ((TextView) page.findViewById(R.id.fixed_content_current_unuseable)).getText().toString());
    }
}
