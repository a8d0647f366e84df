/*
 * Has two tests. The first routes the recharge link while logged out and checks that the login
 * activity is started and carries the target page's class name. It then logs in, opens the page
 * directly, and polls until the top tips show a notice read from the config server on StubServer.
 * The second sends the config request to a port with nothing listening, passes the cash-bag
 * extras, and checks the tip that the page sets itself. The config URL and the login flag are
 * static, so restore puts both back.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.ui.FundTopTipsView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash account's fund-select page as its link opens it (LinkRouter: fund://page/hqbcharge):
 * without a fund account the link goes to the fund login first (not in the build), so the page
 * is then opened by intent as the login hands on to it. The page asks the config server for its notices (ProductType HQBSelector) and shows them in its top tips.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashTransferInActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    /**
     * Saved so restore can return UrlConfig.appConfigUrl, which both tests point elsewhere, to its
     * value before the test.
     */
    private final String configUrl = UrlConfig.appConfigUrl;

    @After
    public void restore() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        UrlConfig.appConfigUrl = configUrl;
    }

    /**
     * Walks the view tree depth first and joins the text of each TextView, each followed by '|'.
     * Views that are neither a TextView nor a group add nothing. For example, a group holding a
     * title "A" and an empty tip gives "A||".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void theLinkOpensThePageWithTheConfiguredNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Config requests now go to the StubServer's /appconfig/ path.
        UrlConfig.appConfigUrl = StubServer.shared().baseUrl() + "/appconfig/";
        // Routed while still logged out, so the router starts the login activity and not the page.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_HQB_CHARGE, null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", login.getComponent().getClassName());
        // The extras are turned into a string and must contain the page's class name, which the
        // login carries on. The extras are also the failure message, so a failure shows them.
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundCashTransferInActivity.class.getName()));

        AccountManager.getInstance().setHasLogined(app, true);
        // The intent has no extras, the same way the login hands on to the page.
        Intent started = new Intent(app, FundCashTransferInActivity.class);

        ActivityController<FundCashTransferInActivity> controller = Robolectric.buildActivity(FundCashTransferInActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashTransferInActivity page = controller.setup().get();
        FundTopTipsView tips = (FundTopTipsView) page.findViewById(R.id.fundTopTipsView);
        // The config reply arrives off the main thread, so each round sleeps and then idles the
        // main looper to deliver it. The loop stops once the notice text shows up or after 200 ×
        // 50 ms = 10 s.
        for (int i = 0; i < 200 && !texts(tips).contains("净值"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("选择充值基金", ((GTitleBar) page.findViewById(R.id.tittlebar)).getTitleName());
        // One row (its title, an empty tip): the notice for another app (dqb) is left out.
        assertEquals("转入当日15:00前提交的申请按当日净值计算||", texts(tips));
    }

    @Test
    public void theCashBagTypeShowsItsOwnStateTipWithoutAsking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing listens on port 1: a request would fail, so the tip comes from the page itself.
        UrlConfig.appConfigUrl = StubServer.shared().baseUrl().replaceFirst(":\\d+$", ":1") + "/appconfig/";
        AccountManager.getInstance().setHasLogined(app, true);
        Intent started = new Intent(app, FundCashTransferInActivity.class)
                .putExtra("selected_type", 4).putExtra("isNormalToCashBag", true);
        ActivityController<FundCashTransferInActivity> controller = Robolectric.buildActivity(FundCashTransferInActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashTransferInActivity page = controller.setup().get();
        // One idle is enough and no polling is needed, because this tip does not wait on a reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择充值基金", ((GTitleBar) page.findViewById(R.id.tittlebar)).getTitleName());
        assertEquals("友情提示：本列表显示的状态为基金T+2日状态，基金品种页显示的为T日状态。||",
                texts(page.findViewById(R.id.fundTopTipsView)));
    }
}
