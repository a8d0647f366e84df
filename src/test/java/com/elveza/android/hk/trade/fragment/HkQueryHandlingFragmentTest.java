package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import skin.lib.BaseSkinActivity;

/**
 * The HK query and handling page: it greets the logged-in account, lays out the HK, US, other and
 * processing entries of the HK trade page config (leaving out the hidden ones), and a web entry
 * opens its page, a relative address on the trade host.
 */
@RunWith(RobolectricTestRunner.class)
public class HkQueryHandlingFragmentTest {

    private static final String CONFIG = "{\"HKStock\":{\"pocket_business_gridmenu\":{"
            + "\"deal_gridmenu\":[{\"name\":\"修改密码\",\"linkurl\":\"/hk/pwd.html\",\"type\":\"h5\",\"status\":\"0\",\"islogin\":\"0\"}],"
            + "\"query_gridmenu\":[],"
            + "\"hk_query_gridmenu\":[{\"name\":\"当日成交\",\"linkurl\":\"dfcft://hktrade?funcid=1\",\"status\":\"0\"},"
            + "{\"name\":\"当日委托\",\"linkurl\":\"dfcft://hktrade?funcid=2\",\"status\":\"1\"},"
            + "{\"name\":\"历史成交\",\"linkurl\":\"dfcft://hktrade?funcid=3\",\"status\":\"0\"}],"
            + "\"usa_query_gridmenu\":[{\"name\":\"美股成交\",\"linkurl\":\"dfcft://usatrade?funcid=1\",\"status\":\"0\"}],"
            + "\"other_query_gridmenu\":[{\"name\":\"资金流水\",\"linkurl\":\"/hk/bank.html\",\"type\":\"h5\",\"status\":\"0\",\"islogin\":\"0\"}]"
            + "}}}";

    private ActivityController<BaseSkinActivity> controller;

    @After
    public void tearDown() {
        // the page's notices (NoticeUtils) are released with it: a late answer shows nothing later
        controller.pause().stop().destroy();
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        HomeHkUsaConfig.getInstance2().destroy();
    }

    @Test
    public void greetsTheAccountListsTheShownEntriesAndOpensAWebEntry() {
        HkUser user = new HkUser();
        user.setUserId("88001234");
        user.setHsUserId("A0012345");
        user.setKhmc("陈港生");
        HkTradeAccountManager.getInstance().addUser(user);
        HkTradeAccountManager.getInstance().setCurrentFundId("88001234");
        // the app's start names its HK/US page config manager to the config service, whose answer
        // (or one to an earlier test's app) may still come: the config goes into a new manager
        HomeHkUsaConfig.getInstance2().destroy();
        HomeHkUsaConfig.getInstance2().saveAndUpdateCurrentConfig(CONFIG);

        controller = Robolectric.buildActivity(BaseSkinActivity.class);
        // the trade pages are hosted by the app's skin activities
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        HkQueryHandlingFragment page = new HkQueryHandlingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("您好,陈港生", ((TextView) activity.findViewById(R.id.text_hk_trade_hand_office_top_tip)).getText().toString());
        assertEquals("A0012345", ((TextView) activity.findViewById(R.id.text_hk_trade_hand_office_account)).getText().toString());
        assertEquals("88001234", ((TextView) activity.findViewById(R.id.text_hk_trade_hand_office_shares)).getText().toString());
        GridView hk = (GridView) activity.findViewById(R.id.hand_office_hk_query_grid_view);
        assertEquals(2, hk.getAdapter().getCount());
        assertEquals(1, ((GridView) activity.findViewById(R.id.hand_office_us_query_grid_view)).getAdapter().getCount());

        GridView other = (GridView) activity.findViewById(R.id.hand_office_other_query_grid_view);
        other.performItemClick(other.getAdapter().getView(0, null, other), 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeAppConfig.hostUrl + "/hk/bank.html", web.getStringExtra("url"));
    }
}
