package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The trade query page (no file of the app opens it: opened here in the trade frame by
 * its fragment class name, with the query type the frame also reads from a link) hosts the
 * holdings by currency for type 0: one tab for each currency the signed-in account's holders of
 * the trade socket stand-in hold.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void holdingsTypeShowsOneTabPerHeldCurrency() throws Exception {
        TradeStandInLogin.logIn("540600067890", "246801");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, TradeQueryFragment.class.getName());
        intent.putExtra("KEY_QUERY_TYPE", 0);
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof TradeQueryFragment);
        TradeTitleBar title = (TradeTitleBar) page.getView().findViewById(R.id.frame_titlebar_layout);
        assertEquals(String.format(page.getString(R.string.display_name_holding_prefix), "李四"),
                title.getmTitleContent().getText().toString());
        Fragment holdings = page.getChildFragmentManager().findFragmentByTag("TradeHoldingSwitchFragment");
        assertTrue(holdings instanceof TradeHoldingSwitchFragment);
        // the account's only holder is an RMB one: the USD and HKD tabs are dropped
        AbSlidingTabViewV2 tabs = (AbSlidingTabViewV2) holdings.getView().findViewById(R.id.tabSwitchView);
        assertEquals(1, tabs.getmFragmentPagerAdapter().getCount());
        assertEquals(View.GONE, holdings.getView().findViewById(R.id.pointTips).getVisibility());
        assertTrue(tabs.getmFragmentPagerAdapter().getItem(0) instanceof TradeHoldingSwitchTabFragment);
        assertEquals("RMB", tabs.getmFragmentPagerAdapter().getItem(0).getArguments().getString("TYPE_CURRENCY"));
    }
}
