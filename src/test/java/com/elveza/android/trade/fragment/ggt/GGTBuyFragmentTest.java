/*
 * Opens the trade frame from a quicktrade link in its intent data and checks three things: that
 * the frame chose the HK Connect frame fragment, loaded the holdings, and put the linked stock
 * into the buy page. The test logs in through TradeStandIn and gives the HK account manager's user
 * a session token before building the activity. It polls for the holdings list because that list
 * fills asynchronously. tearDown takes the activity down before logging out.
 */
package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.elveza.android.common.activity.TradeHKEntryActivityTest;
import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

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
 * The HK Connect buy page, tab 0 of the trade frame's "ggt" page, opened by the link of the holding
 * detail's buy button: it takes the stock of the link, and its bottom tabs list the account's holdings
 * from the HK trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTBuyFragmentTest {
    /**
     * Set once the activity is built; it stays null if the test failed earlier, which tearDown
     * checks.
     */
    private ActivityController<TradeFrameActivity> frame;

    /**
     * The activity is paused, stopped and destroyed before the logout, so its fragments have
     * stopped by then.
     */
    @After
    public void tearDown() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        TradeStandIn.logOut();
    }

    @Test
    public void theGgtFrameOpensTheBuyPageWithTheStockAndTheHoldings() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-" + TradeStandIn.HK_ACCOUNT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        // the link the HK Connect holding detail's buy button hands to CustomURL
        intent.setData(Uri.parse("dfcft://quicktrade?tradeflag=ggt&stock_code=00005&stock_name=%E6%B1%87%E4%B8%B0%E6%8E%A7%E8%82%A1"
                + "&stock_market=HK&tab_position=0"));
        // setup() takes the activity through create, start and resume, so the frame has chosen its
        // content fragment from the intent data by the time get() returns.
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        final Fragment ggt = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        // String.valueOf puts the fragment actually found, or null, into the failure message.
        assertTrue(String.valueOf(ggt), ggt instanceof GGTFrameFragment);

        // The list and its adapter may not exist yet, so both are null-checked before rows are
        // counted.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = TradeHKEntryActivityTest.findList(ggt);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        ListView holdings = TradeHKEntryActivityTest.findList(ggt);
        List<String> codes = new ArrayList<String>();
        // Rows that are not Position objects are skipped, so only holdings are collected.
        for (int i = 0; i < holdings.getAdapter().getCount(); i++) {
            Object row = holdings.getAdapter().getItem(i);
            if (row instanceof Position) {
                codes.add(((Position) row).getmZqdm());
            }
        }
        // containsAll ignores order and extra holdings; the message lists the codes found.
        assertTrue(codes.toString(), codes.containsAll(java.util.Arrays.asList("00700", "00005")));

        // The buy page sits in the GGT frame's own child fragment manager, not in the activity's.
        Fragment page = ggt.getChildFragmentManager().findFragmentById(R.id.trade_frame_content);
        assertTrue(String.valueOf(page), page instanceof GGTBuyFragment);
        // The stock input holds the code from the link's stock_code.
        assertEquals("00005", ((EditTextStockQueryNew) page.getView().findViewById(R.id.edit)).getmCurrentCode());
    }
}
