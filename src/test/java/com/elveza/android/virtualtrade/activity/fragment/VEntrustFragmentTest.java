/*
 * Opens VTabActivity for session s-7001 and account 880001 and finds its fragments by tag. Tab
 * index 1 is the entrust tab, and the asset fragment's list supplies the holdings. The entrust
 * fragment's buy, sell and order pages are reached through its child fragment manager. Replies
 * arrive asynchronously, so waitFor idles the main looper until its condition holds or 15 seconds
 * pass. child() idles once so that pending fragment transactions commit before the lookup. The two
 * order tests point NetConfig.backupHost at the local server for quote packets, and quoteHost
 * keeps the old value so tearDown can restore it.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.stub.server.StubServer;
import com.elveza.trade.bean.EntrustItem;
import com.elveza.trade.bean.HoldingItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The entrust tab of an account's screen: it opens on the buy page; a holding tapped on the asset
 * page opens its sell page for that stock; the cancel page lists the orders not yet dealt and
 * cancels the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class VEntrustFragmentTest {

    /**
     * JUnit makes a new instance for each test, so this per-instance list only holds the
     * controllers opened by the current test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /**
     * Stays null unless a test redirected the quote host.
     */
    private String quoteHost;

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE).edit().clear().commit();
        StubServer.shared().resetVirtualTrade();
        // The host is restored only when a test changed it, so tests that never touched it leave
        // the static value alone.
        if (quoteHost != null) {
            NetConfig.backupHost = quoteHost;
        }
    }

    /**
     * The activity reads the session and account from these extras. Account 880001 is the one
     * whose holdings and open orders these tests expect.
     */
    private VTabActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VTabActivity.class);
        intent.putExtra("sId", "s-7001");
        intent.putExtra("capAccount", "880001");
        ActivityController<VTabActivity> controller = Robolectric.buildActivity(VTabActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Lets waitFor poll any check; the anonymous classes below supply it.
     */
    interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the loop runs the work posted by the last reply, such as an adapter
        // refresh, before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts only items of the given type, because these lists also hold rows of other kinds, so
     * getCount alone would count too many.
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

    /**
     * Idling first lets a transaction just queued by a tab switch or button click run; without it
     * findFragmentByTag can return null.
     */
    private static Fragment child(Fragment parent, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theEntrustTabOpensOnTheBuyPage() {
        VTabActivity activity = open();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Switching the tab queues the entrust fragment's transaction, and idling commits it so
        // the lookup by tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment entrust = activity.getSupportFragmentManager().findFragmentByTag("entrustFragment");
        assertTrue(entrust instanceof VEntrustFragment);
        assertEquals("委托", ((TextView) entrust.getView().findViewById(R.id.virtual_titile_content_tv)).getText().toString());

        Fragment buy = child(entrust, "entrustBuyFragment");
        assertTrue(buy instanceof VEntrustBuyFragment);
        assertEquals("买入", ((TextView) buy.getView().findViewById(R.id.virtual_entrust_pay_bnt)).getText().toString());
        assertEquals("可买量", ((TextView) buy.getView().findViewById(R.id.virtual_entrust_stock_num)).getText().toString());
    }

    @Test
    public void aTappedHoldingOpensItsSellPage() throws Exception {
        VTabActivity activity = open();
        // The asset fragment is present right after open(), with no tab switch needed.
        final Fragment asset = activity.getSupportFragmentManager().findFragmentByTag("myAssetFragment");
        final ListView holdings = (ListView) asset.getView().findViewById(R.id.pull_refresh_list);
        waitFor(new Condition() {
            public boolean met() {
                return rows(holdings, HoldingItem.class) > 0;
            }
        });
        // Skips the leading non-holding rows to reach the adapter position of the first holding.
        int row = 0;
        while (!(holdings.getAdapter().getItem(row) instanceof HoldingItem)) {
            row++;
        }
        // the second holding, 000001
        holdings.getAdapter().getView(row + 1, null, holdings).performClick();
        // The click switches to the entrust tab and shows its sell page, and idling lets both
        // transactions run.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment entrust = activity.getSupportFragmentManager().findFragmentByTag("entrustFragment");
        // The entrust fragment being visible shows that the tab really switched.
        assertTrue(entrust.isVisible());
        Fragment sell = child(entrust, "entrustSellFragment");
        assertTrue(sell instanceof VEntrustSellFragment);
        assertEquals("000001", ((EditText) sell.getView().findViewById(R.id.virtual_entrust_code)).getText().toString());
        assertEquals("卖出", ((TextView) sell.getView().findViewById(R.id.virtual_entrust_pay_bnt)).getText().toString());
    }

    @Test
    public void aSellWithinTheHoldingIsOrdered() throws Exception {
        // the quote packets go to the quote host, here the servers' stand-in (as PanKouInfoActivityTest)
        EmNetManager.getInstance();
        // Saved so tearDown can put the old host back.
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        VTabActivity activity = open();
        final Fragment asset = activity.getSupportFragmentManager().findFragmentByTag("myAssetFragment");
        final ListView holdings = (ListView) asset.getView().findViewById(R.id.pull_refresh_list);
        waitFor(new Condition() {
            public boolean met() {
                return rows(holdings, HoldingItem.class) > 0;
            }
        });
        int row = 0;
        while (!(holdings.getAdapter().getItem(row) instanceof HoldingItem)) {
            row++;
        }
        holdings.getAdapter().getView(row + 1, null, holdings).performClick();
        // child() idles first, so the sell page opened by the click is already attached.
        final Fragment sell = child(activity.getSupportFragmentManager().findFragmentByTag("entrustFragment"), "entrustSellFragment");
        // the quote fills the price, then the holding's usable amount is asked for
        waitFor(new Condition() {
            public boolean met() {
                return ((TextView) sell.getView().findViewById(R.id.virtual_entrust_stock_num_tv)).getText().length() > 0;
            }
        });
        // 1000 is the usable amount of 000001, so the sale of 300 below stays within the holding.
        assertEquals("1000", ((TextView) sell.getView().findViewById(R.id.virtual_entrust_stock_num_tv)).getText().toString());
        ((EditText) sell.getView().findViewById(R.id.virtual_entrust_stock_num_edi)).setText("300");
        sell.getView().findViewById(R.id.virtual_entrust_pay_bnt).performClick();
        // The pay button only opens a confirmation dialog, and the order is sent when its confirm
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.virtual_dialog_confirm_bnt).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBuyIsHeldToWhatTheUsableMoneyBuys() throws Exception {
        EmNetManager.getInstance();
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        VTabActivity activity = open();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Index 1 selects the entrust tab, and child() idles so its default buy page can be found.
        final Fragment buy = child(activity.getSupportFragmentManager().findFragmentByTag("entrustFragment"), "entrustBuyFragment");
        ((EditText) buy.getView().findViewById(R.id.virtual_entrust_code)).setText("000001");
        final TextView buyable = (TextView) buy.getView().findViewById(R.id.virtual_entrust_stock_num_tv);
        final EditText priceField = (EditText) buy.getView().findViewById(R.id.virtual_entrust_stock_price_bnt);
        // the buyable amount and the quote's price come in separately
        waitFor(new Condition() {
            public boolean met() {
                return buyable.getText().length() > 0 && priceField.getText().length() > 0;
            }
        });
        // The price comes from the quote, so the expected buyable amount is computed from it
        // instead of being written as a fixed number.
        String price = priceField.getText().toString();
        // the usable 40150.00 in whole lots at the quote's price
        long lots = (long) (40150.00 / Double.parseDouble(price) / 100);
        assertEquals(String.valueOf(lots * 100), buyable.getText().toString());

        EditText amount = (EditText) buy.getView().findViewById(R.id.virtual_entrust_stock_num_edi);
        // One lot above the buyable amount is refused locally. The toast is asserted right after
        // the click, before any dialog.
        amount.setText(String.valueOf(lots * 100 + 100));
        buy.getView().findViewById(R.id.virtual_entrust_pay_bnt).performClick();
        assertEquals("买入股票数量有误", ShadowToast.getTextOfLatestToast());

        // 1000 shares is 10 lots, which stays within the usable money as long as the quote's price
        // is at most 40.15.
        amount.setText("1000");
        buy.getView().findViewById(R.id.virtual_entrust_pay_bnt).performClick();
        // Confirming the dialog sends the buy order.
        ShadowDialog.getLatestDialog().findViewById(R.id.virtual_dialog_confirm_bnt).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCancelPageCancelsTheTappedOrder() throws Exception {
        VTabActivity activity = open();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment entrust = activity.getSupportFragmentManager().findFragmentByTag("entrustFragment");
        // The cancel button replaces the entrust fragment's child with the order page, tagged
        // orderFragment.
        entrust.getView().findViewById(R.id.virtual_entrust_cancel_order_btn).performClick();
        Fragment cancel = child(entrust, "orderFragment");
        assertTrue(cancel instanceof VEntrustCancelOrderFragment);
        final ListView orders = (ListView) cancel.getView().findViewById(R.id.pull_refresh_list);
        waitFor(new Condition() {
            public boolean met() {
                return rows(orders, EntrustItem.class) > 0;
            }
        });
        // the two orders of today not yet dealt
        assertEquals(2, rows(orders, EntrustItem.class));

        int row = 0;
        while (!(orders.getAdapter().getItem(row) instanceof EntrustItem)) {
            row++;
        }
        // Contract 40003 is the first open order listed, and the dialog must name that same
        // contract.
        assertEquals("40003", ((EntrustItem) orders.getAdapter().getItem(row)).getContractNo());
        orders.getAdapter().getView(row, null, orders).performClick();
        // The dialog shows the tapped order's contract number in this text view.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.virtual_dialog_CN);
        assertEquals("合同号：40003", ((TextView) dialog).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.virtual_dialog_confirm_bnt).performClick();
        // The list reloads after the cancel, and waiting for one remaining order shows that the
        // cancelled order is gone.
        waitFor(new Condition() {
            public boolean met() {
                return rows(orders, EntrustItem.class) == 1;
            }
        });

        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(orders, EntrustItem.class));
    }
}
