/*
 * Opens FundPorfolioManagerAlertActivity the way the app does: an optionremind link is routed
 * through LinkRouter, and the activity is built from the intent that routing starts. The tests
 * then check the fund's net value and the stored alert settings the page shows. open puts one
 * hybrid fund with the given code in FundUserManager's list, routes the link and polls until the
 * price text fills in. The reminder test first stores a rise target on the StubServer with a
 * direct POST. The reminders kept there and the self list are reset after each test.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert settings of a self-selected fund, opened by the app's link "fund://page/optionremind"
 * (LinkRouter) with the fund's code: the fund's latest net value and the settings stored by the
 * market server's stand-in (FundFavorRemindStub, fund/netvalues.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundPorfolioManagerAlertActivityTest {

    private List<FundSelfOperBean> saved;

    @Before
    public void keepSelfList() {
        saved = new ArrayList<FundSelfOperBean>(FundUserManager.getInstance().getSelfFunds());
    }

    @After
    public void forgetSettings() throws Exception {
        // Without this, reminders posted in one test would still be on the server when the next
        // test opens the page.
        StubServer.shared().resetFundReminders();
        FundUserManager.getInstance().setFunds(saved);
    }

    private static FundPorfolioManagerAlertActivity open(String code) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        FundSelfOperBean fund = new FundSelfOperBean();
        fund.setFcode(code);
        fund.setFname("示例成长混合");
        fund.setSelfType(FundConst.FundTypeNames.SELF_TYPE_HYBRID);
        // This fund's reminder flag is set to "1".
        fund.setIsRemind("1");
        List<FundSelfOperBean> self = new ArrayList<FundSelfOperBean>();
        self.add(fund);
        FundUserManager.getInstance().setFunds(self);
        // The other arguments are null; the intent that routing starts is then read from the
        // application's shadow.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "optionremind?fundCode=" + code, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails early if the link resolves to any other page.
        assertEquals(FundPorfolioManagerAlertActivity.class.getName(), intent.getComponent().getClassName());
        FundPorfolioManagerAlertActivity page = Robolectric.buildActivity(FundPorfolioManagerAlertActivity.class, intent).setup().get();
        TextView price = page.findViewById(R.id.fund_price);
        // The price arrives asynchronously. The loop polls up to 200 times at 50 ms, draining the
        // main looper each round so posted results reach the views, and stops once the price is
        // non-empty. If the price never fills, the page is returned anyway and the later asserts
        // fail.
        for (int i = 0; i < 200 && price.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    /** A link for a fund that is not in the self list opens the page without a fund. */
    @Test
    public void aFundOutsideTheSelfListOpensEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // With an empty self list, fund 110011 can't be found there, so the name view stays empty.
        FundUserManager.getInstance().setFunds(new ArrayList<FundSelfOperBean>());
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "optionremind?fundCode=110011", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FundPorfolioManagerAlertActivity page = Robolectric.buildActivity(FundPorfolioManagerAlertActivity.class, intent).setup().get();
        assertEquals("", ((TextView) page.findViewById(R.id.fund_name)).getText().toString());
    }

    @Test
    public void showsTheFundsLatestNetValue() throws Exception {
        FundPorfolioManagerAlertActivity page = open("110011");
        // Expected values as the server's data gives them for fund 110011.
        assertEquals("5.6120", ((TextView) page.findViewById(R.id.fund_price)).getText().toString());
        assertEquals("1.25%", ((TextView) page.findViewById(R.id.fund_rate)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.fund_date)).getText().toString().startsWith("最新净值("));
    }

    @Test
    public void aStoredRiseTargetFillsItsRowAndTurnsItsSwitchOn() throws Exception {
        StubServer stub = StubServer.shared();
        // Stores a reminder for fund 110011 under the current user's uid with Operation=a and
        // REMINDTYPEINFO=UNAV_6. The page later shows 6 in the rise-target box, with that box's
        // switch on.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(
                stub.baseUrl() + "/fundmarket/FundMNewApi/FundMNFavorRemind").openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        post.getOutputStream().write(("Operation=a&Fcode=110011&Uid="
                + FundUserManager.getInstance().getUser().getUid()
                + "&REMINDTYPEINFO=UNAV_6").getBytes("UTF-8"));
        // Reading the response makes the request complete before the page opens; the stream is
        // then closed at once.
        post.getInputStream().close();
        FundPorfolioManagerAlertActivity page = open("110011");
        assertEquals("6", ((EditText) page.findViewById(R.id.et_networthupto)).getText().toString());
        assertTrue(((SwitchButton) page.findViewById(R.id.sw_networthupto)).isChecked());
    }
}
