package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The HK Connect holding page (no file of the app opens it: opened here in the trade
 * frame by its fragment class name) shows the account's HK Connect assets that the trade socket
 * stand-in works out (5033), handed up by its holdings child.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTTradeHoldingFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
    }

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void showsTheHkConnectAssets() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, GGTTradeHoldingFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment shown = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(shown instanceof GGTTradeHoldingFragment);
        final View page = shown.getView();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !"-".equals(text(page, R.id.all_asset)) && text(page, R.id.all_asset).length() > 0;
            }
        });
        // RMB funds 25000 + HK Connect funds 12000 + the HK Connect market value 90174.77
        assertEquals("127174.77", text(page, R.id.all_asset));
        // the A-share available funds less the HK Connect ones
        assertEquals("13000.00", text(page, R.id.available_asset));
        // the answer carries no withdrawable cash
        assertEquals("-", text(page, R.id.free_asset));
        // Shanghai link profit 2694.05 less Shenzhen link profit -425.28, as a percent
        assertEquals("311,933.00%", text(page, R.id.value_holding_profit));
        assertEquals(page.getResources().getColor(R.color.direction_buy),
                ((TextView) page.findViewById(R.id.value_holding_profit)).getCurrentTextColor());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
