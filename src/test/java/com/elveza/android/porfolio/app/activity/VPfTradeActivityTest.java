/*
 * Robolectric tests of VPfTradeActivity, opened by intent with a portfolio name, fund account,
 * stock code and operate index, plus two tests that deliver a second intent to the running
 * activity. The operate index picks the ViewPager page: buy gives page 0, sell page 1, and both
 * entrust operates page 3. Private fragments are read by reflection, and waitFor pumps the main
 * looper until a page's list holds more than one item. setUp points the quote server list at
 * QuoteStandIn; tearDown resets StubServer's portfolios.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.VPfTradeBuyFragment;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The simulated trade screen (VPfTradeActivity). No file of the app that is in the build
 * opens it (its opener PfNavigator.openVPfTrade is called from the query menu VPfViewFragment and
 * today's entrust rows, which no screen opens either), so it is opened by intent as
 * openVPfTrade builds it: the buy page names the stock from the stock table, the bottom lists the
 * portfolio's holdings from the portfolio stand-in (the quote's parsing: PfQuoteParsersTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VPfTradeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Points the server list at QuoteStandIn before any screen requests quotes.
        QuoteStandIn.pointServerListAtIt();
    }

    @After
    public void tearDown() throws Exception {
        // Portfolio state kept by StubServer is reset after each test.
        StubServer.shared().resetPortfolios();
    }

    private static VPfTradeActivity open(String zjzh, String stock, byte operate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPfTradeActivity.class);
        intent.putExtra("pf_name", "稳健一号");
        intent.putExtra("zjzh", zjzh);
        intent.putExtra("stock_with_market", stock);
        // A byte argument selects the byte overload, so the extra is stored as a byte and must be
        // read back as one.
        intent.putExtra("trade_operate_index", operate);
        return Robolectric.buildActivity(VPfTradeActivity.class, intent).setup().get();
    }

    /**
     * Reads a private field by name, searching the runtime class and then each superclass in turn.
     * Once the chain runs out (null), it throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (type != null) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void waitFor(View root, int listId) throws Exception {
        for (int i = 0; i < 200; i++) {
            // The list is looked up again each round, since the page may inflate it later.
            ListView list = (ListView) root.findViewById(listId);
            // The deals tab's adapter holds one item beyond its data rows (see the -1 below), so a
            // count above 1 there means at least one real row. After 200 rounds the method gives
            // up silently.
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1) {
                return;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theBuyPageShowsTheStockAndTheHoldingsBelow() throws Exception {
        VPfTradeActivity activity = open("80001000", "SH600001", VPfTradeActivity.BUY_TAB_INDEX);
        EMTitleBar titleBar = (EMTitleBar) activity.findViewById(R.id.title_bar);
        // The title is the pf_name extra followed by a fixed suffix.
        assertEquals("稳健一号-模拟", titleBar.getTitleCtv().getText().toString());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());

        // buyFragment is private to the activity, so it is read through field.
        VPfTradeBuyFragment buy = (VPfTradeBuyFragment) field(activity, "buyFragment");
        View page = buy.getView();
        // the stock table (res/raw/stock_info.db) names SH600001
        assertEquals("600001", ((EditText) page.findViewById(R.id.actv_stock_code)).getText().toString());
        assertEquals("Alpha Bank", ((TextView) page.findViewById(R.id.tv_stock_name)).getText().toString());
        // the bottom opens on 我的持仓: portfolio/holdlist.txt of 80001000
        waitFor(page, R.id.lv_trade_list);
        ListView holds = (ListView) page.findViewById(R.id.lv_trade_list);
        // Position 0 is read directly, with no header offset applied.
        View first = holds.getAdapter().getView(0, null, holds);
        assertEquals("股票00", ((TextView) first.findViewById(R.id.pf_item_trade_hold_name)).getText().toString());
        assertEquals("600000", ((TextView) first.findViewById(R.id.pf_item_trade_hold_code)).getText().toString());
    }

    @Test
    public void theSecondEntrustOperateOpensTheEntrustTabOnTodaysDeals() throws Exception {
        // A null stock is accepted when only the entrust page is wanted.
        VPfTradeActivity activity = open("80001000", null, VPfTradeActivity.ENTRUST_OP_SECOND);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        assertEquals(3, pager.getCurrentItem());
        // fragments is read as an Object array, and its fourth element is cast to a support
        // Fragment to reach page 3's view.
        View tab = ((android.support.v4.app.Fragment) ((Object[]) field(activity, "fragments"))[3]).getView();
        waitFor(tab, R.id.lv_trade_list);
        ListView deals = (ListView) tab.findViewById(R.id.lv_trade_list);
        // portfolio/todaytrade.txt: two deals of 80001000 today
        assertEquals(2, deals.getAdapter().getCount() - 1);
        View first = deals.getAdapter().getView(0, null, deals);
        assertEquals("招商银行", ((TextView) first.findViewById(R.id.pf_item_trade_today_deal_name)).getText().toString());
        assertEquals("买入", ((TextView) first.findViewById(R.id.pf_item_trade_today_deal_direction)).getText().toString());
        assertEquals("35.20", ((TextView) first.findViewById(R.id.pf_item_trade_today_deal_price)).getText().toString());
    }

    @Test
    public void aNewIntentTurnsToTheSellTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPfTradeActivity.class);
        intent.putExtra("pf_name", "稳健一号");
        intent.putExtra("zjzh", "80001000");
        ActivityController<VPfTradeActivity> controller = Robolectric.buildActivity(VPfTradeActivity.class, intent).setup();
        VPfTradeActivity activity = controller.get();
        // The second intent carries only the operate index and stock. controller.newIntent hands
        // it to the running activity instead of building a new one.
        Intent again = new Intent(activity, VPfTradeActivity.class);
        again.putExtra("trade_operate_index", VPfTradeActivity.SELL_TAB_INDEX);
        again.putExtra("stock_with_market", "SH600000");
        controller.newIntent(again);
        // The page switch triggered by the new intent runs on the main looper, so it is idled
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void aNewIntentWithAnEntrustOperateTurnsToTheEntrustTab() throws Exception {
        ActivityController<VPfTradeActivity> controller = Robolectric.buildActivity(VPfTradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VPfTradeActivity.class).putExtra("zjzh", "80001000")).setup();
        // An intent with nothing but an entrust operate extra is enough to switch to page 3.
        controller.newIntent(new Intent().putExtra("trade_operate_index", VPfTradeActivity.ENTRUST_OP_FIRST));
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ViewPager) controller.get().findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void withoutAFundAccountTheScreenCloses() {
        // An empty fund account makes the screen finish during setup.
        VPfTradeActivity activity = open("", "SH600000", VPfTradeActivity.BUY_TAB_INDEX);
        assertTrue(activity.isFinishing());
    }
}
