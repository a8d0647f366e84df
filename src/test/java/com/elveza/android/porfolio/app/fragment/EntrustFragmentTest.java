package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.TabFrameActivity;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.QueryCancelOrderListData;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The entrust screen of a simulated portfolio (TabFrameActivity, opened through the portfolio
 * module's "entrust" route as the holdings' buy and sell buttons open it): the buy and sell forms
 * with the stock's quote, five price levels and limit prices from the quote servers' stand-in, the
 * order rules, and orders placed and cancelled at the portfolio server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrustFragmentTest {

    private String quoteHost;
    private String uidBefore;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // the entrust forms set their holdings' height after every layout, which lays them out
        // again: frames come only as time passes, as on a device
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        uidBefore = AccountManager.user.getUID();
        AccountManager.user.setUID("5001");
        // the linux quote host that the quote packets are posted to
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void tearDown() throws Exception {
        // The buy tab asks the most it may buy over HTTP; its answer is let land here, not in the
        // next test.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AccountManager.user.setUID(uidBefore);
        NetConfig.backupHost = quoteHost;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the entrust screen on the buy (sell == false) or sell tab for the code, as the holdings do. */
    private static EntrustFragment open(String code, boolean sell) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (sell) {
            ActivityNavigator.startForAction(from, "80001000", "稳健成长", "12.50%", code);
        } else {
            ActivityNavigator.startForClick(from, "80001000", "稳健成长", "12.50%", code);
        }
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TabFrameActivity.class.getName(), started.getComponent().getClassName());
        TabFrameActivity frame = Robolectric.buildActivity(TabFrameActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (EntrustFragment) frame.getSupportFragmentManager().findFragmentByTag("entrust");
    }

    private static String text(android.support.v4.app.Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aPriceOfZeroIsRefused() throws Exception {
        final EntrustBuyFragment buy = open("600000", false).buyFragment;
        waitFor(() -> "19500".equals(buy.maxBuyText.getText().toString()));
        buy.priceEdit.setText("0");
        // no valid price: nothing can be bought
        assertEquals("0", buy.maxBuyText.getText().toString());
        ((TextView) buy.getView().findViewById(R.id.portfolio_entrust_stock_num_edi)).setText("100");
        buy.getView().findViewById(R.id.portfolio_entrust_pay_bnt).performClick();
        assertEquals("买入股票价格必须大于0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBuyFormFillsTheStocksNameAndFiveLevelsFromTheQuote() throws Exception {
        final EntrustBuyFragment buy = open("600000", false).buyFragment;
        waitFor(() -> "浦发银行".equals(buy.nameText.getText().toString())
                && buy.wdFragment.getView() != null
                && "88".equals(text(buy.wdFragment, R.id.portfolio_wd_buy_num_5)));
        assertEquals("浦发银行", buy.nameText.getText().toString());
        // sell levels one price step above each other from the latest price, buys one step below
        assertEquals("10.23", text(buy.wdFragment, R.id.portfolio_wd_sell_price_1));
        assertEquals("10.27", text(buy.wdFragment, R.id.portfolio_wd_sell_price_5));
        assertEquals("10.22", text(buy.wdFragment, R.id.portfolio_wd_buy_price_1));
        assertEquals("10.18", text(buy.wdFragment, R.id.portfolio_wd_buy_price_5));
        assertEquals("120", text(buy.wdFragment, R.id.portfolio_wd_sell_num_1));
        assertEquals("230", text(buy.wdFragment, R.id.portfolio_wd_buy_num_1));
    }

    @Test
    public void anOpenOrderIsCancelledFromTheCancelTab() throws Exception {
        final EntrustFragment entrust = open("600000", false);
        ((ViewGroup) entrust.getView().findViewById(R.id.portfolio_tabswitchview)).getChildAt(2).performClick();
        final EntrustCancelOrderFragment cancel = entrust.cancelFragment;
        waitFor(() -> row(cancel, "000104") != null);
        ListView list = (ListView) cancel.getView().findViewById(R.id.portfolio_cancel_order_listview);
        int position = cancel.adapter.getDataList().indexOf(row(cancel, "000104"));
        View itemView = cancel.adapter.getView(position, null, list);
        assertEquals("招商银行", ((TextView) itemView.findViewById(R.id.pf_tv_history_name)).getText().toString());
        itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("合同号：000104", ((TextView) dialog.findViewById(R.id.portfolio_dialog_CN)).getText().toString());
        dialog.findViewById(R.id.portfolio_dialog_confirm_bnt).performClick();
        waitFor(() -> row(cancel, "000104") == null);
        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(cancel, "000104") == null);
    }

    @Test
    public void anOrderWithoutItsPortfolioTakesItsProgressDown() throws Exception {
        final EntrustBuyFragment buy = open("600000", false).buyFragment;
        waitFor(() -> "19500".equals(buy.maxBuyText.getText().toString()));
        ((TextView) buy.getView().findViewById(R.id.portfolio_entrust_stock_num_edi)).setText("100");
        buy.getView().findViewById(R.id.portfolio_entrust_pay_bnt).performClick();
        // the portfolio is gone by the time the order is confirmed
        com.elveza.android.porfolio.util.PortfolioManager.getInstance().setCurrentPortfolio(buy.getActivity(), "");
        ShadowDialog.getLatestDialog().findViewById(R.id.portfolio_dialog_confirm_bnt).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        assertFalse(progress.isShowing());
        com.elveza.android.porfolio.util.PortfolioManager.getInstance().setCurrentPortfolio(buy.getActivity(), "80001000");
    }

    private static QueryCancelOrderListData row(EntrustCancelOrderFragment cancel, String wth) {
        if (cancel == null || cancel.adapter == null) {
            return null;
        }
        for (QueryCancelOrderListData data : cancel.adapter.getDataList()) {
            if (wth.equals(data.getWth())) {
                return data;
            }
        }
        return null;
    }
}
