package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The funds page (资金查询; no file of the app opens it: opened here in the trade frame by
 * its fragment class name) shows the account's funds of the trade socket stand-in (2001): total
 * assets, market value of its positions, available, withdrawable, frozen funds and balance, in
 * the unit of the chosen money type.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAssetsFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void showsTheAccountsFunds() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, TradeAssetsFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof TradeAssetsFragment);
        final View root = page.getView();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"-".equals(text(root, R.id.all_asset)) && text(root, R.id.all_asset).length() > 0;
            }
        });
        assertEquals("张三-资金查询", ((TradeTitleBar) root.findViewById(R.id.frame_titlebar_layout)).getmTitleContent().getText().toString());
        assertEquals("25000.00", text(root, R.id.all_asset));
        // 1000 浦发银行 at 10.85 and 500 平安银行 at 11.40
        assertEquals("16550.00", text(root, R.id.value_total_sz));
        assertEquals("25000.00", text(root, R.id.value_available_asset));
        assertEquals("20000.00", text(root, R.id.value_free_asset));
        assertEquals("0.00", text(root, R.id.value_total_djzj));
        assertEquals("25000.00", text(root, R.id.value_total_zjye));
        assertEquals("单位：元", text(root, R.id.moneytype));

        // the US dollar tab hides the transfer entry and shows its unit
        root.findViewById(R.id.tab_rb2).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "单位：美元".equals(text(root, R.id.moneytype));
            }
        });
        assertEquals(View.GONE, root.findViewById(R.id.trade_switch_btn).getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
