/*
 * Drives TradeFundEntryFragment inside a plain FragmentActivity. Each test seeds the shared
 * UserInfo singleton through loggedIn, attaches the fragment with open, and then reads the header
 * text, the grid adapter or the singleton's state. The trade config and the logged-in users are
 * process-wide, so tearDown empties both after every test; the second test depends on that, since
 * it expects no user left once another fund account is opened.
 */
package com.elveza.integration.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeConfigFeed;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund trade home as TradeLogicalTransferFragment shows it (customer name, fund account and
 * session as arguments): the account is shown masked after the name, and the grid holds the shown
 * entries of the trade config, rewritten for the shortcut route.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeFundEntryFragmentTest {

    @After
    public void tearDown() {
        // An empty JSON object holds no menu entries, so a later test does not inherit the grid
        // configured here.
        TradeConfigFeed.load("{}");
        UserInfo.getInstance().loginOutAllFunc();
    }

    /** The A-share account logged in now (the fund screen opens after the trade login). */
    private static void loggedIn(String account) {
        // Id, key and the setKeyFunc argument all hold the same account number; the second test
        // opens the fragment with a different funcid and expects this user to be gone afterwards.
        User user = new User();
        user.setUserId(account);
        user.setKey(account);
        UserInfo.getInstance().addUser(user);
        UserInfo.getInstance().setKeyFunc(account);
    }

    private static TradeFundEntryFragment open(String name, String fundId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeFundEntryFragment fragment = new TradeFundEntryFragment();
        Bundle args = new Bundle();
        args.putString("customer_name", name);
        args.putString("funcid", fundId);
        args.putString("session", "s-1");
        fragment.setArguments(args);
        // commitNow runs the transaction synchronously, so the fragment's view already exists when
        // this returns and the tests can query it without idling the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String title(GridView grid, int position) {
        // Inflates a fresh item view for the position, with no convert view, and reads its title
        // label, so the check does not depend on the grid having laid out any children.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageTitle)).getText().toString();
    }

    @Test
    public void showsTheMaskedAccountAndTheShownMenuEntries() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Buy and new-stock have status "0" and feedback has "1"; only status-"0" entries are
        // expected, in config order, which gives a count of 2 with buy at 0 and new-stock at 1.
        TradeConfigFeed.load("{\"AStock\":{\"trade_home_gridmenu\":["
                + "{\"menuname\":\"grid_buy\",\"title\":\"买入\",\"status\":\"0\",\"type\":\"native\",\"islogin\":\"1\",\"linkurl\":\"dfcft://quicktrade?tab_position=0\"},"
                + "{\"menuname\":\"grid_feedback\",\"title\":\"意见反馈\",\"status\":\"1\",\"type\":\"native\",\"linkurl\":\"dfcft://feedback\"},"
                + "{\"menuname\":\"grid_newstock\",\"title\":\"新股申购\",\"status\":\"0\",\"type\":\"h5\",\"islogin\":\"1\",\"linkurl\":\"https://trade.test/ipo\"}]}}");

        loggedIn("540600012345");
        TradeFundEntryFragment fragment = open("张三", "540600012345");

        TextView account = (TextView) fragment.getView().findViewById(R.id.fund_account_info);
        // For 540600012345 the first four and last four digits stay and the middle four become
        // asterisks, after the customer name.
        assertEquals("张三(5406****2345)", account.getText().toString());

        GridView grid = (GridView) fragment.getView().findViewById(R.id.fund_home_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("买入", title(grid, 0));
        assertEquals("新股申购", title(grid, 1));
    }

    @Test
    public void anotherFundAccountLogsTheTradeAccountsOut() {
        AppContext.init(RuntimeEnvironment.getApplication());
        loggedIn("540600012345");
        // The logged-in trade account 540600012345 differs from the fund account 540699998888
        // passed as funcid, and opening the fragment alone is expected to clear both the current
        // user and the whole user map.
        open("李四", "540699998888");
        assertNull(UserInfo.getInstance().getUser());
        assertTrue(UserInfo.getInstance().getUserHashMap().isEmpty());
    }
}
