package com.elveza.android.usa.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeHKEntryActivityTest;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A US trade link naming a stock opens the US frame on its buy page with that stock; the tabs
 * under the page list the account's US holdings from the HK/US trade stand-in, and on their
 * second tab its US deals of the day.
 */
@RunWith(RobolectricTestRunner.class)
public class UsaBuyFragmentTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // The stub server is shared by all tests, so its HK trade orders are reset after each one.
        StubServer.shared().resetHkTradeOrders();
        TradeStandIn.logOut();
    }

    /** Logs the stand-in's account in and opens the US frame as the trade module's "usa" route does for the link. */
    static UsaTradeFrameFragment openFrame(String link, List<ActivityController<?>> controllers) throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-" + TradeStandIn.HK_ACCOUNT);
        ActivityController<TradeUSAEntryActivity> entry = Robolectric.buildActivity(TradeUSAEntryActivity.class,
                TradeHKEntryActivityTest.routeIntent(TradeUSAEntryActivity.class, true, link));
        controllers.add(entry);
        entry.setup();
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        ActivityController<UsaTradeFrameActivity> frame = Robolectric.buildActivity(UsaTradeFrameActivity.class, started);
        controllers.add(frame);
        frame.setup();
        // The frame page is whatever fragment sits in trade_container; the cast throws
        // ClassCastException if it is a different fragment.
        return (UsaTradeFrameFragment) frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
    }

    /** The child page of the given class that the frame shows. */
    public static <T extends Fragment> T page(Fragment frame, Class<T> type) {
        // Only the fragment's direct children are searched, and the first of the type wins; null
        // comes back when none matches. Nested pages need one call per level, as the tabs are
        // found inside the buy page.
        for (Fragment child : frame.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    /** Clicks the view that shows the text, or the first clickable view around it. */
    public static boolean tap(View view, String text) {
        // Depth-first search for a shown TextView whose text equals the given text exactly; hidden
        // matches are skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            View target = view;
            // Climbs to the first clickable ancestor and stops at the root, whose parent is not a
            // View.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            // View.performClick returns true only when a click listener ran; a false result lets
            // the search go on to later siblings.
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // No shown view with this text was clicked anywhere under this view.
        return false;
    }

    /**
     * Waits until the page's list exists and has at least one row whose first item is of rowType.
     * Checking the type matters after a tab switch, when the same list can still show the previous
     * tab's rows, e.g. Position rows before DailyDeal rows.
     */
    public static void waitForRows(final Fragment page, final Class<?> rowType) throws Exception {
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = TradeHKEntryActivityTest.findList(page);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0
                        && rowType.isInstance(list.getAdapter().getItem(0));
            }
        });
    }

    @Test
    public void theLinksStockOpensOnTheBuyPageOverTheUsHoldingsAndDeals() throws Exception {
        // tab_position=0 opens the buy page; the link names AAPL with the market value
        // percent-encoded.
        UsaTradeFrameFragment frame = openFrame("dfcft://usatrade?tab_position=0&stock_market=NASDAQ%7C&stock_code=AAPL&stock_name=苹果", controllers);
        final UsaBuyFragment buy = page(frame, UsaBuyFragment.class);
        // The stock field's current code becomes AAPL only once the link's stock has been applied
        // to the buy page.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buy.getView() != null
                        && "AAPL".equals(((EditTextStockQueryNew) buy.getView().findViewById(R.id.edit)).getmCurrentCode());
            }
        });

        // the tabs under the page: the account's US holdings first
        UsaTradeTabBottomFragment tabs = page(buy, UsaTradeTabBottomFragment.class);
        waitForRows(tabs, Position.class);
        ListView holdings = TradeHKEntryActivityTest.findList(tabs);
        assertEquals(1, holdings.getAdapter().getCount());
        assertEquals("AAPL", ((Position) holdings.getAdapter().getItem(0)).getmZqdm());

        // its second tab: the US deals of the day
        assertTrue(tap(tabs.getView(), RuntimeEnvironment.getApplication().getString(R.string.daily_deal_title)));
        // Waiting for DailyDeal rows ensures the list no longer shows the holdings rows.
        waitForRows(tabs, DailyDeal.class);
        ListView deals = TradeHKEntryActivityTest.findList(tabs);
        assertEquals(1, deals.getAdapter().getCount());
        assertEquals("AAPL", ((DailyDeal) deals.getAdapter().getItem(0)).getmZqdm());
        assertEquals("1500.000", ((DailyDeal) deals.getAdapter().getItem(0)).getmCjje());
    }
}
