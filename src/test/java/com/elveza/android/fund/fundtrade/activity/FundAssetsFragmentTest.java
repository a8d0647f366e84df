package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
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
 * The fund root's assets tab. Its host, FundRootActivity, is not in the build, so the tab is
 * opened in a plain fragment host, as the root adds it. Signed in, the amounts come from the
 * account server's stand-in (FundTradeStub, MyAssetMain from fund/myassets.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundAssetsFragmentTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;
    private int tabBefore;

    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            return "K880012345";
        }

        @Override
        public String getNickName(Context context) {
            return "张三丰";
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // The app has its server addresses from its start, before anyone signs in.
        ServerAddressManager.getInstance(app);
        // As FundNavigator.startRootTab(context, 4) chooses the assets tab of the root.
        tabBefore = SharedPrefsHelper.getPreferences(app).getInt("root_tab_id", 0);
        SharedPrefsHelper.getPreferences(app).edit().putInt("root_tab_id", 4).apply();
    }

    @After
    public void logOut() {
        SharedPrefsHelper.getPreferences(app).edit().putInt("root_tab_id", tabBefore).apply();
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static View open() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = controller.setup().get();
        FundAssetsFragment fragment = new FundAssetsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "assets").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Idles the main looper until the view shows the text (the requests run off the main thread). */
    private static String await(View view, String text) throws Exception {
        String shown = "";
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(view);
            if (shown.contains(text)) {
                break;
            }
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void signedInTheTabShowsTheCustomersAssets() throws Exception {
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
        View root = open();
        String shown = await(root, "128650.32");
        assertTrue(shown, shown.contains("128650.32"));
        // The cash-bag and fund cards carry their amounts; the middle products their own.
        assertTrue(shown, shown.contains("20000.00") && shown.contains("108650.32"));
        assertTrue(shown, shown.contains("稳健理财"));
        assertEquals(View.GONE, root.findViewById(R.id.f_assets_login).getVisibility());
    }

    @Test
    public void signedOutTheTabOffersTheLoginAndHidesTheAmounts() {
        View root = open();
        assertEquals(View.VISIBLE, root.findViewById(R.id.f_assets_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.f_assets_total).getVisibility());
        // The two product cards show their tip lines until the customer's amounts arrive.
        String shown = texts(root);
        assertTrue(shown, shown.contains("活期宝") && shown.contains("基金"));
    }
}
