/*
 * Opens the HK sell page the way a deep link does. The link goes to TradeHKEntryActivity, and
 * TradeHKEntryActivityTest.nextStarted takes the intent that activity starts. That intent builds
 * HkTradeFrameActivity, and the sell page is picked out of the frame fragment's children.
 * openSellPage does this for 00700 at a price of 350.000 and waits for the sell hint. One test
 * checks that hint's maximum; the other reaches the same page from the holdings tab's sell action.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivityTest;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.fragment.HkSellFragment;
import com.elveza.android.hk.trade.fragment.HkTradeFrameFragment;
import com.elveza.android.hk.trade.fragment.HkTradePositionFragment;
import com.elveza.android.hk.trade.fragment.HkTradePositionSwitchFragment;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * A frame link naming the sell tab and a stock opens the HK sell page on that stock; once a price
 * is given, the most it may sell is the usable amount of the account's holding in it, and a sell
 * over it is refused with the server's text. The sell button of a holding does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class HkSellBaseFragmentTest {

    /**
     * Held so tearDown can take the frame activity through pause, stop and destroy; it is null
     * when a test fails before the frame is built.
     */
    private ActivityController<HkTradeFrameActivity> frame;

    @After
    public void tearDown() throws Exception {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        StubServer.shared().resetHkTradeOrders();
        TradeStandIn.logOut();
    }

    /** Opens the sell page of 00700 as the link does and gives it a price. */
    private HkSellFragment openSellPage() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-" + TradeStandIn.HK_ACCOUNT);
        Intent link = new Intent(RuntimeEnvironment.getApplication(), TradeHKEntryActivity.class)
                .setData(android.net.Uri.parse("dfcft://hktrade?tab_position=1&stock_market=HK&stock_code=00700&stock_name=腾讯控股"));
        ActivityController<TradeHKEntryActivity> entry = Robolectric.buildActivity(TradeHKEntryActivity.class, link).setup();
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        entry.pause().stop().destroy();

        frame = Robolectric.buildActivity(HkTradeFrameActivity.class, started).setup();
        HkTradeFrameFragment page = (HkTradeFrameFragment) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);
        HkSellFragment sellPage = null;
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof HkSellFragment) {
                sellPage = (HkSellFragment) child;
            }
        }
        final HkSellFragment sell = sellPage;
        // The page takes the link's stock asynchronously, so the code is polled until the stock
        // query box holds 00700 before a price is typed.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "00700".equals(sell.stockQueryEdit.getmCurrentCode());
            }
        });
        // Typing the price is what lets the hint appear; the wait that follows returns the page
        // with that hint shown.
        sell.priceEdit.setText("350.000");
        final TextView hint = (TextView) sell.getView().findViewById(R.id.buy_sell_hint);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hint.getVisibility() == View.VISIBLE;
            }
        });
        return sell;
    }

    @Test
    public void theSellTabOfALinkSellsAtMostTheUsableHolding() throws Exception {
        HkSellFragment sell = openSellPage();
        // The usable holding of 00700 in the account is 200, which the trade_stock_sell_max_number
        // text carries.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trade_stock_sell_max_number, "200"),
                sell.hintText.getText().toString());
    }

    @Test
    public void theSellButtonOfAHoldingOpensTheSellTabOnThatStock() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-" + TradeStandIn.HK_ACCOUNT);
        Intent link = new Intent(RuntimeEnvironment.getApplication(), TradeHKEntryActivity.class)
                .setData(android.net.Uri.parse("dfcft://hktrade?tab_position=4"));
        ActivityController<TradeHKEntryActivity> entry = Robolectric.buildActivity(TradeHKEntryActivity.class, link).setup();
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        entry.pause().stop().destroy();
        frame = Robolectric.buildActivity(HkTradeFrameActivity.class, started).setup();
        final HkTradeFrameFragment page = (HkTradeFrameFragment) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);
        // the holdings page: the account's HK market value and its holdings list
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up again on each poll because it may not exist until the
                // holdings page has loaded. The wait needs both the market value 92240.000 and a
                // non-empty holdings list.
                TextView value = (TextView) frame.get().findViewById(R.id.hk_account_zsz);
                android.widget.ListView list = TradeHKEntryActivityTest.findList(page);
                return value != null && "92240.000".equals(value.getText().toString())
                        && list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // The holdings list sits one level deeper, inside HkTradePositionSwitchFragment, so the
        // search walks its children too and keeps the last match.
        HkTradePositionFragment holdings = null;
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof HkTradePositionSwitchFragment) {
                for (Fragment grandChild : child.getChildFragmentManager().getFragments()) {
                    if (grandChild instanceof HkTradePositionFragment) {
                        holdings = (HkTradePositionFragment) grandChild;
                    }
                }
            }
        }

        // Fires the sell action a holding row would, without touching the row's view.
        holdings.actionListener.onSellClick("00700", "腾讯控股");
        // mFragments index 1 is the sell page, matching the sell tab's position in the link test.
        final HkSellFragment sell = (HkSellFragment) page.mFragments.get(1);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "00700".equals(sell.stockQueryEdit.getmCurrentCode());
            }
        });
        // Besides loading the stock, the action must switch the pager to item 1.
        assertEquals(1, page.mPager.getViewPager().getCurrentItem());
    }
}
