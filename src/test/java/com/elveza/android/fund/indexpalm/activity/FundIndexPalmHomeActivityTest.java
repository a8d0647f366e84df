package com.elveza.android.fund.indexpalm.activity;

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
import com.elveza.android.fund.indexpalm.R;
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
 * The index-fund home as its link opens it (LinkRouter: fund://page/indexhome): the link goes to
 * the fund login first (its account key is encrypted by a native library the JVM lacks, so the page
 * is then opened by intent as the login hands on to it), for a logged-in customer (880012345)
 * whose holdings the index-fund server's stand-in keeps (FundIndexStub, fund/indexbags.txt): the
 * head shows the sum of the customer's two holdings' market values.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexPalmHomeActivityTest {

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
    public void theLinkOpensTheHomeWithTheCustomersTotal() throws Exception {
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_INDEX_HOME, null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundIndexPalmHomeActivity.class.getName()));

        ActivityController<FundIndexPalmHomeActivity> controller = Robolectric.buildActivity(FundIndexPalmHomeActivity.class,
                new Intent(app, FundIndexPalmHomeActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexPalmHomeActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView total = (TextView) page.findViewById(R.id.fund_all_asserts);
        String before = total.getText().toString();
        assertEquals("3456.6", awaitText(total, before));
    }

    /** The redeem list, as the trade page opens it by intent: one row a holding of the customer. */
    @Test
    public void theRedeemListShowsTheCustomersHoldings() throws Exception {
        ActivityController<FundIndexPalmRedeemChooseActivity> controller = Robolectric.buildActivity(FundIndexPalmRedeemChooseActivity.class,
                new Intent(app, FundIndexPalmRedeemChooseActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexPalmRedeemChooseActivity page = controller.setup().get();
        TextView name = null;
        for (int i = 0; i < 100 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            name = (TextView) page.findViewById(R.id.tv_fixedfund_fundname_fundcode);
            Thread.sleep(50);
        }
        assertNotNull(name);
        assertTrue(name.getText().toString(), name.getText().toString().contains("示例上证50指数"));
    }
}
