package com.elveza.android.usa.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A US trade link naming the sell tab and a stock opens the US sell page on it; once a price is
 * given, the most it may sell is the usable amount of the account's US holding in it.
 */
@RunWith(RobolectricTestRunner.class)
public class UsaSellFragmentTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        StubServer.shared().resetHkTradeOrders();
        TradeStandIn.logOut();
    }

    @Test
    public void theSellTabSellsAtMostTheUsableUsHolding() throws Exception {
        // tab_position=1 opens the sell page, with AAPL on the "US" market.
        UsaTradeFrameFragment frame = UsaBuyFragmentTest.openFrame(
                "dfcft://usatrade?tab_position=1&stock_market=US&stock_code=AAPL&stock_name=苹果", controllers);
        final UsaSellFragment sell = UsaBuyFragmentTest.page(frame, UsaSellFragment.class);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sell.getView() != null
                        && "AAPL".equals(((EditTextStockQueryNew) sell.getView().findViewById(R.id.edit)).getmCurrentCode());
            }
        });
        ((EditText) sell.getView().findViewById(R.id.buy_sell_price)).setText("170.000");
        final TextView hint = (TextView) sell.getView().findViewById(R.id.buy_sell_hint);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hint.getVisibility() == View.VISIBLE;
            }
        });
        // The expected text is the resource formatted with "10", the usable amount of the AAPL
        // holding, so the check does not depend on the resource's literal wording.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trade_stock_sell_max_number, "10"),
                hint.getText().toString());
    }
}
