/*
 * Hosts FundZhbPorfolioFragment in a bare FragmentActivity and checks its content state in two
 * cases. With no current user key it shows the sign-in hint and button. With key "u1" and the
 * channel groups loaded, it builds one page per group title. The signed-in test points
 * FundApiUrls.appConfigHost at the StubServer, asks ZhbChannelManager for the CATEGORY modules and
 * waits for its handler before hosting the fragment. It then reads the private pageTitles and
 * pageFragments fields by reflection.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The self-chosen portfolios' page (its host, the self-chosen root page, is out of the build,
 * so it is hosted here as that page hosts it): with no signed-in fund account it hides the tabs and
 * asks to sign in; signed in, each channel group of the config stand-in becomes a tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FundZhbPorfolioFragmentTest {

    @Test
    public void withoutAnAccountItAsksToSignIn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Sets an AppCompat theme on the host before the fragment's view is inflated.
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundZhbPorfolioFragment page = new FundZhbPorfolioFragment();
        // commitNow runs the transaction at once, so the fragment's view exists when
        // refreshContentState is called on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.refreshContentState();
        // Drains whatever refreshContentState posted before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlSelfFundHint).getVisibility());
        assertEquals("登录基金账号，开启实盘", ((TextView) root.findViewById(R.id.textview_hint)).getText().toString());
        assertEquals("立即登录", ((TextView) root.findViewById(R.id.f_login_btn)).getText().toString());
    }

    @Test
    public void signedInEachChannelGroupGetsAPortfolioPage() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The manager is created before appConfigHost is read, so both the saved value and the
        // override come after its creation has run.
        com.elveza.android.fund.util.ServerAddressManager.getInstance(app);
        String configHost = com.elveza.android.fund.util.api.FundApiUrls.appConfigHost;
        com.elveza.android.fund.util.api.FundApiUrls.appConfigHost = com.elveza.stub.server.StubServer.shared().baseUrl() + "/appconfig/";
        // A current key stands for a signed-in user; it is cleared in the finally block so other
        // tests see no current key.
        com.elveza.android.fund.util.usermanager.AccountManager.getInstance().getUser().setCurrentKey(app, "u1");
        try {
            final boolean[] done = new boolean[1];
            // the channel groups the page's tabs are named after, as the page asks for them
            com.elveza.android.fund.util.fundmanager.ZhbChannelManager.getInstance(app).requestModules(new android.os.Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    done[0] = true;
                }
            }, com.elveza.android.fund.util.fundmanager.ZhbChannelManager.OptionalModuleType.CATEGORY);
            // Waits at most 200 rounds of 50 ms, about ten seconds, for the handler. The main
            // looper is drained each round because the handler is bound to it, and its message
            // runs only then.
            for (int i = 0; i < 200 && !done[0]; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            FundZhbPorfolioFragment page = new FundZhbPorfolioFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            page.refreshContentState();
            shadowOf(Looper.getMainLooper()).idle();
            // The page lists are private and read by reflection, so renaming pageFragments or
            // pageTitles breaks this test at run time rather than at compile time.
            java.lang.reflect.Field pagesField = FundZhbPorfolioFragment.class.getDeclaredField("pageFragments");
            pagesField.setAccessible(true);
            java.util.List<?> pages = (java.util.List<?>) pagesField.get(page);
            java.lang.reflect.Field titlesField = FundZhbPorfolioFragment.class.getDeclaredField("pageTitles");
            titlesField.setAccessible(true);
            // "全部" and the server's top group, each a FundZhbPorfolioSubFragment
            assertEquals(java.util.Arrays.asList("全部", "稳健组合"), titlesField.get(page));
            for (Object sub : pages) {
                org.junit.Assert.assertTrue(sub instanceof com.elveza.android.fund.fundmarket.activity.self.typezhb.FundZhbPorfolioSubFragment);
            }
        } finally {
            // appConfigHost is static, so it is put back even when an assertion fails; otherwise
            // later tests would still reach the StubServer.
            com.elveza.android.fund.util.api.FundApiUrls.appConfigHost = configHost;
            com.elveza.android.fund.util.usermanager.AccountManager.getInstance().clearCurrentKey(app);
        }
    }
}
