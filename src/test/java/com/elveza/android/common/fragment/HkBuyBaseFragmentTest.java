/*
 * Tests the HK buy page by hosting a small subclass of it inside a small subclass of the HK trade
 * frame, both declared here, in a plain FragmentActivity. The frame gives the page a container
 * with id content and a keyboard layout, while the page fixes the trade mode, currency and buy
 * switch. The test asks the page's presenter to query a stock and waits until the usable money
 * shows. It then checks the lot hint and the money, and submits an order with a quantity but no
 * price.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The HK buy page, hosted in an HK trade frame: a stock's info from the stand-in fills the buy
 * unit and shows the usable money; an order without a price is refused before any entrust.
 */
@RunWith(RobolectricTestRunner.class)
public class HkBuyBaseFragmentTest {

    /**
     * Page fills in the hooks HkBuyBaseFragment leaves to subclasses; tabs and the unsupported-buy
     * notice become no-ops so only the buy form is exercised.
     */
    public static class Page extends HkBuyBaseFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // as the HK buy page does
            tradeDict = com.elveza.android.hk.trade.helper.HkTradeHelper.getCurrentTradeMode();
        }

        @Override
        protected boolean isBuyEnabled() {
            return true;
        }

        @Override
        public void initTabs() {
        }

        @Override
        public void showUnsupportedBuy() {
        }

        @Override
        protected String getCurrencyType() {
            return MarketCodes.HK_MARKET_CODE;
        }
    }

    /**
     * Frame supplies what HkTradeFrameBaseFragment needs from its host without real tabs: no pages
     * are created, refreshes do nothing and the user counts as logged in.
     */
    public static class Frame extends HkTradeFrameBaseFragment {
        private LinearLayout keyboard;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            keyboard = new LinearLayout(getContext());
            FrameLayout root = new FrameLayout(getContext());
            // The child page is added into this id, so the root must carry R.id.content for the
            // test's child transaction to find a container.
            root.setId(R.id.content);
            return root;
        }

        @Override
        public LinearLayout getKeyboardLayout() {
            return keyboard;
        }

        @Override
        protected Fragment createPage(int position) {
            return null;
        }

        @Override
        protected void refreshCurrentPage() {
        }

        @Override
        public boolean isLoggedIn() {
            return true;
        }

        @Override
        public void logout() {
        }

        @Override
        protected String getMarketCode() {
            return MarketCodes.HK_MARKET_CODE;
        }

        @Override
        public void onStockSelected(int position, String market, String code, String name) {
        }
    }

    /**
     * Kept on the instance so tearDown can destroy the activity; it stays null if the test fails
     * before building it.
     */
    private org.robolectric.android.controller.ActivityController<FragmentActivity> controller;

    @After
    public void tearDown() {
        // the page's presenter leaves the event bus when the page goes
        if (controller != null) {
            controller.destroy();
        }
        TradeStandIn.logOut();
    }

    @Test
    public void loadsTheStockAndRefusesAnOrderWithoutPrice() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-88001234");
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Frame frame = new Frame();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();
        final Page page = new Page();
        // The page goes into the frame's child fragment manager, so Frame is its parent fragment.
        frame.getChildFragmentManager().beginTransaction().add(R.id.content, page).commitNow();
        // Runs what the two commits posted to the main looper before the page is driven.
        shadowOf(Looper.getMainLooper()).idle();
        final View root = page.getView();

        // Asks the presenter directly for the bid info of HK 00700 instead of choosing the stock
        // in the search box.
        page.presenter.queryBidOrder(new Stock("HK|00700", "腾讯控股"));
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.buy_usable_money).getVisibility() == View.VISIBLE;
            }
        });
        // The lot size of 100 reaches the quantity field's hint through the hk_buy_sell_unit
        // string.
        assertEquals(activity.getString(R.string.hk_buy_sell_unit, "100"), page.amountEdit.getHint().toString());
        assertTrue(((TextView) root.findViewById(R.id.buy_usable_money)).getText().toString().contains("100000.000"));

        // no price: the order is refused before any entrust
        page.amountEdit.setText("100");
        page.submitOrder();
        shadowOf(Looper.getMainLooper()).idle();
        // submitOrder is called on the page directly. The notice it shows is the latest dialog,
        // which is dismissed so it does not outlive the test.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        refused.dismiss();
    }
}
