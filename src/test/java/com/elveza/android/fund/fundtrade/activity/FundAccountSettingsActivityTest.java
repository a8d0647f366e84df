/*
 * Starts the account page the way the web bridge does, then checks what it shows for two
 * customers, for a signed-out user and for an intent without any account. route() drives
 * NativeActionHandler.openAccountSettings through a proxy host and returns the intent it started,
 * and open() builds the page from that intent. Every fact except the masked name arrives later, so
 * await() polls the risk line and the other lines are read once it has its final text. @Before
 * grants permissions and sets a version name; @After restores the user and login state captured
 * when the instance was built.
 */
package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.hybrid.bridge.JsBridgeHost;
import com.elveza.android.fund.hybrid.bridge.NativeActionHandler;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The account page as a fund web page's account-settings link opens it (NativeActionHandler): with
 * a fund account its facts come from the account server's stand-in (FundAccountInfoStub,
 * fund/accountinfo.txt); without one it offers no logout.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAccountSettingsActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** A customer with a current account key (the app keeps these encrypted by a native library). */
    private static class Customer extends FundUser {
        /**
         * The customer number; the tests use two numbers and get different account facts for each.
         */
        private final String no;

        Customer(String no) {
            this.no = no;
        }

        @Override
        public String getCustomerNo(Context context) {
            return no;
        }

        /**
         * Derived from the number, for example K880012345.
         */
        @Override
        public String getCurrentKey(Context context) {
            return "K" + no;
        }

        @Override
        public String getNickName(Context context) {
            return "张三丰";
        }

        @Override
        public String getPassUnifiedId(Context context) {
            return "";
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE);
        // Gives the app's package info a version name, so code that reads it gets 1.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        // The saved flag is assigned last, after setHasLogined(false), so it is what remains.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * As a fund web page's "account-settings" link does (UrlRouter, then the bridge's
     * NativeActionHandler.openAccountSettings, which starts the page by its name).
     */
    private static Intent route() {
        final Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy answers getHostActivity with the plain activity and every other method with
        // null. Any method with a primitive return would throw on that null, so the handler may
        // call only methods returning objects.
        JsBridgeHost host = (JsBridgeHost) Proxy.newProxyInstance(JsBridgeHost.class.getClassLoader(),
                new Class<?>[] {JsBridgeHost.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getHostActivity") ? web : null;
                    }
                });
        new NativeActionHandler(host).openAccountSettings();
        // The intent the handler started from the host activity, or null if it started none.
        return shadowOf(web).getNextStartedActivity();
    }

    private static FundAccountSettingsActivity open(Intent intent) {
        ActivityController<FundAccountSettingsActivity> controller = Robolectric.buildActivity(FundAccountSettingsActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static String await(TextView view, String text) throws Exception {
        // Polls up to 300 times, 50 ms apart, about 15 s in all. It returns whatever is shown at
        // the end, so a mismatch appears in the assertion.
        for (int i = 0; i < 300 && !view.getText().toString().equals(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return view.getText().toString();
    }

    @Test
    public void showsTheCustomersFactsFromTheAccountServer() throws Exception {
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer("880012345"));
        Intent intent = route();
        assertEquals(FundAccountSettingsActivity.class.getName(), intent.getComponent().getClassName());
        FundAccountSettingsActivity page = open(intent);
        // The first character of the name is masked wherever it stands.
        assertEquals("*三丰", ((TextView) page.findViewById(R.id.f_account_name)).getText().toString());
        // The risk line is the only one awaited; the lines checked after it are expected to be
        // filled by then.
        assertEquals("稳健型", await((TextView) page.findViewById(R.id.f_account_risk), "稳健型"));
        assertEquals("普通投资者", ((TextView) page.findViewById(R.id.f_account_investor)).getText().toString());
        assertEquals("已完成", ((TextView) page.findViewById(R.id.f_tax_if_status)).getText().toString());
        assertEquals("证件信息等", ((TextView) page.findViewById(R.id.f_account_idcard)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.f_account_logout).getVisibility());
    }

    @Test
    public void anExpiredRiskSurveyAsksForANewOne() throws Exception {
        AccountManager.getInstance().setHasLogined(app, true);
        // A second customer number, for which the risk survey has expired.
        AccountManager.getInstance().setUser(new Customer("880067890"));
        FundAccountSettingsActivity page = open(route());
        assertEquals("已过期，请重新评测", await((TextView) page.findViewById(R.id.f_account_risk), "已过期，请重新评测"));
        assertEquals("未完成", ((TextView) page.findViewById(R.id.f_tax_if_status)).getText().toString());
        assertEquals("未上传证件照片", ((TextView) page.findViewById(R.id.f_account_idcard)).getText().toString());
    }

    @Test
    public void signedOutTheLinkAsksForTheLoginFirst() {
        // No login was set in this test, so the link starts FundLoginActivity instead.
        Intent intent = route();
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", intent.getComponent().getClassName());
        // The settings page's class name rides along under NavigationHelper.targetKey.
        assertEquals(FundAccountSettingsActivity.class.getName(), intent.getStringExtra(NavigationHelper.targetKey));
    }

    @Test
    public void withoutAFundAccountNoLogoutIsOffered() {
        // Opened by intent, with no fund account signed in.
        Intent intent = new Intent();
        // The page is named by its class name on the application context.
        intent.setClassName(RuntimeEnvironment.getApplication(), FundAccountSettingsActivity.class.getName());
        FundAccountSettingsActivity page = open(intent);
        assertEquals("交易账号未登录", ((TextView) page.findViewById(R.id.f_account_name)).getText().toString());
        // Without an account the logout row is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.f_account_logout).getVisibility());
    }
}
