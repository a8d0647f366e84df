/*
 * Opens VTabActivity directly with the extras the account list passes, an sId and a capAccount. It
 * then walks the tabs and the pages they swap in, checking the values the stub server returns for
 * accounts 880001 and 880002. Pages are found by fragment tag after idling the main looper, so
 * pending fragment transactions have been applied first. List contents are counted by item type,
 * because the pull list's adapter also holds a header and a footer. Controllers go into
 * VMainActivityTest.OPENED and answers are awaited with its waitFor, so every controller is
 * destroyed after each test.
 */
package com.elveza.android.virtualtrade.activity;

import static com.elveza.android.virtualtrade.activity.VMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.app.VTradeRuleActivity;
import com.elveza.android.virtualtrade.activity.fragment.VFreeStatementFragment;
import com.elveza.android.virtualtrade.activity.fragment.VHistoryDetailFragment;
import com.elveza.android.virtualtrade.activity.fragment.VHistoryFragment;
import com.elveza.android.virtualtrade.activity.fragment.VMoreFragment;
import com.elveza.android.virtualtrade.activity.fragment.VMyAssetFragment;
import com.elveza.android.virtualtrade.activity.fragment.VQueryFragment;
import com.elveza.android.virtualtrade.activity.fragment.VTodayEntrustFragment;
import com.elveza.android.virtualtrade.activity.fragment.VTodayTradeFragment;
import com.elveza.trade.bean.HoldingItem;
import com.elveza.trade.model.HistoryDeal;
import com.elveza.trade.model.TodayEntrust;
import com.elveza.trade.model.TodayTrade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An account's screen, as the account list opens it (extras sId and capAccount): the asset tab
 * with the account's money and holdings, the query tab and the pages it opens (today's deals and
 * orders, the history), and the more tab with the account's details.
 */
@RunWith(RobolectricTestRunner.class)
public class VTabActivityTest {

    @After
    public void tearDown() {
        // destroyed, so its pages leave the event bus
        for (org.robolectric.android.controller.ActivityController<?> controller : VMainActivityTest.OPENED) {
            controller.pause().stop().destroy();
        }
        VMainActivityTest.OPENED.clear();
        // Clears the "eastmoney" preferences so no session value carries into the next test.
        RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static VTabActivity open(String capAccount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VTabActivity.class);
        // The session id is fixed, and the account number picks which stub account's data the
        // pages show.
        intent.putExtra("sId", "s-7001");
        intent.putExtra("capAccount", capAccount);
        org.robolectric.android.controller.ActivityController<VTabActivity> controller = Robolectric.buildActivity(VTabActivity.class, intent).setup();
        VMainActivityTest.OPENED.add(controller);
        return controller.get();
    }

    private static Fragment page(VTabActivity activity, String tag) {
        // Idling first lets committed transactions and posted work run, so the tag lookup sees the
        // page just opened. A tag with no fragment gives null, and the instanceof checks that
        // follow then fail.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Fragment page, int id) {
        // Needs the page's view to exist and to hold the id; otherwise it fails with an exception
        // instead of returning text.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.pull_refresh_list);
    }

    @Test
    public void theAssetTabShowsTheMoneyAndHoldingsOfTheAccount() throws Exception {
        VTabActivity activity = open("880001");
        final Fragment asset = page(activity, "myAssetFragment");
        assertTrue(asset instanceof VMyAssetFragment);
        waitFor(new VMainActivityTest.Condition() {
            public boolean met() {
                // Waits until the holdings answer has put at least one HoldingItem in the list,
                // and only then reads the money fields.
                return rows(list(asset), HoldingItem.class) > 0;
            }
        });

        assertEquals("42150.00", text(asset, R.id.virtual_my_asset_zjye));
        assertEquals("40150.00", text(asset, R.id.virtual_my_asset_kyzj));
        assertEquals("105930.00", text(asset, R.id.virtual_my_asset_zjc));
        // profit is the total less the start money, and its rate of the start money
        assertEquals("5930.00", text(asset, R.id.virtual_my_asset_zyk));
        // For account 880001, 105930.00 less the 100000 start money shown on the more tab is
        // 5930.00. 5930 / 100000 is 5.930%, given with three decimals.
        assertEquals("5.930%", text(asset, R.id.virtual_my_asset_ykbl));
        ListView holdings = list(asset);
        // Counts two holdings, leaving out the header and footer items of the adapter.
        assertEquals(2, rows(holdings, HoldingItem.class));
        assertEquals("贵州茅台", first(holdings, HoldingItem.class, 0).getStockName());
        assertEquals("我的资产", text(asset, R.id.virtual_titile_content_tv));
    }

    @Test
    public void anAccountWithoutHoldingsSaysSo() throws Exception {
        VTabActivity activity = open("880002");
        final Fragment asset = page(activity, "myAssetFragment");
        waitFor(new VMainActivityTest.Condition() {
            public boolean met() {
                // Waits until the empty-holdings message is both visible and set. Account 880002
                // has money but no holdings.
                return asset.getView().findViewById(R.id.virtual_my_asset_tv).getVisibility() == View.VISIBLE
                        && text(asset, R.id.virtual_my_asset_tv).equals("当前没有股票持仓数据");
            }
        });

        assertEquals("当前没有股票持仓数据", text(asset, R.id.virtual_my_asset_tv));
        assertEquals("50000.00", text(asset, R.id.virtual_my_asset_zjye));
    }

    @Test
    public void theQueryTabOpensTodaysDealsAndOrders() throws Exception {
        VTabActivity activity = open("880001");
        ((android.widget.TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Fragment query = page(activity, "queryFragment");
        assertTrue(query instanceof VQueryFragment);

        // Each entry of the query page replaces it with a list page under that page's own tag.
        query.getView().findViewById(R.id.virtual_query_today_trade).performClick();
        final Fragment deals = page(activity, "todayTradeFragment");
        assertTrue(deals instanceof VTodayTradeFragment);
        waitFor(new VMainActivityTest.Condition() {
            public boolean met() {
                return rows(list(deals), TodayTrade.class) > 0;
            }
        });
        assertEquals("当日成交", text(deals, R.id.virtual_titile_content_tv));
        // The second TodayTrade row, counting from 0 among rows of that type only.
        assertEquals("卖出", first(list(deals), TodayTrade.class, 1).getDirection());

        // back to the query page, then today's orders
        deals.getView().findViewById(R.id.virtual_titile_back_bnt).performClick();
        // The back button brings the query page back under its tag, and it is looked up again
        // before the next tap.
        page(activity, "queryFragment").getView().findViewById(R.id.virtual_query_today_entrust).performClick();
        final Fragment orders = page(activity, "todayEntrustFragment");
        assertTrue(orders instanceof VTodayEntrustFragment);
        waitFor(new VMainActivityTest.Condition() {
            public boolean met() {
                return rows(list(orders), TodayEntrust.class) > 0;
            }
        });
        assertEquals("未成", first(list(orders), TodayEntrust.class, 2).getState());
    }

    @Test
    public void theHistoryListsTheDealsBetweenTheChosenDays() throws Exception {
        VTabActivity activity = open("880001");
        ((android.widget.TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        page(activity, "queryFragment").getView().findViewById(R.id.virtual_query_history_trade).performClick();
        Fragment history = page(activity, "historyFragment");
        assertTrue(history instanceof VHistoryFragment);
        // both days start as today; the start is set as its picker does
        history.getView().findViewById(R.id.virtual_history_trade_start_date).setTag("20260201");
        // The right title button submits the chosen days and opens the detail page.
        history.getView().findViewById(R.id.virtual_titile_right_bnt).performClick();

        final Fragment detail = page(activity, "historyDetailFragment");
        assertTrue(detail instanceof VHistoryDetailFragment);
        waitFor(new VMainActivityTest.Condition() {
            public boolean met() {
                return rows(list(detail), HistoryDeal.class) > 0;
            }
        });
        assertEquals("历史成交明细", text(detail, R.id.virtual_titile_content_tv));
        // of the three deals, the one of 20260105 lies before the start
        assertEquals(2, rows(list(detail), HistoryDeal.class));
        assertEquals("20260212", first(list(detail), HistoryDeal.class, 0).getDate());
    }

    @Test
    public void theMoreTabShowsTheAccountAndOpensTheRules() throws Exception {
        VTabActivity activity = open("880001");
        ((android.widget.TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        final Fragment more = page(activity, "moreFragment");
        assertTrue(more instanceof VMoreFragment);
        waitFor(new VMainActivityTest.Condition() {
            public boolean met() {
                // The more page's fields stay empty until the account details arrive, so a
                // non-empty name marks the answer.
                return text(more, R.id.virtual_more_zhmc_tv).length() > 0;
            }
        });

        assertEquals("价值投资", text(more, R.id.virtual_more_zhmc_tv));
        // This is the start money that the asset tab's profit and rate are measured against.
        assertEquals("100000", text(more, R.id.virtual_more_cszj_tv));
        assertEquals("2026-01-05", text(more, R.id.virtual_more_khrq_tv));
        // The trade rules entry starts an activity instead of replacing a fragment.
        more.getView().findViewById(R.id.virtual_more_jygz).performClick();
        assertEquals(VTradeRuleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFreeStatementPageGoesBackToMore() {
        VTabActivity activity = open("880001");
        VFreeStatementFragment statement = new VFreeStatementFragment();
        // commitNow applies the replacement at once, so the page's view exists for the next line
        // without idling.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, statement).commitNow();
        assertEquals("免费声明", text(statement, R.id.virtual_titile_content_tv));

        statement.getView().findViewById(R.id.virtual_titile_back_bnt).performClick();
        // Going back from the statement shows a VMoreFragment under the tag fragmentMoreFragment,
        // a different tag from the moreFragment used when the tab is opened.
        assertTrue(page(activity, "fragmentMoreFragment") instanceof VMoreFragment);
    }

    /**
     * Counts only the adapter items of the given type, so the pull list's header and footer are
     * left out.
     */
    private static int rows(ListView list, Class<?> type) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) {
                count++;
            }
        }
        return count;
    }

    /** The n-th row of the given type (the pull list adds a header and a footer). */
    private static <T> T first(ListView list, Class<T> type, int n) {
        // n is counted down only on items of the type, because && skips the decrement for the
        // others. With n = 1, the second matching item is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item) && n-- == 0) {
                return type.cast(item);
            }
        }
        throw new AssertionError("no row " + n);
    }
}
